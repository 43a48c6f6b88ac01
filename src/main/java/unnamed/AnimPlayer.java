/*
 * Plays frame sequences from a sprite sheet. setSequence picks a strip from the sheet's sequence
 * table, update spends elapsed time on step durations to choose frame, and paint draws that frame.
 * A sequence set without immediate waits until the current one wraps or reaches its end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimPlayer {
   public SpriteSheet sprite;
   private int elapsed;
   public int originX;
   public int originY;
   public int frame;
   public boolean animated;
   public int loopMode;
   public int nextLoopMode;
   public int strip;
   public int nextSequence;
   public int step;
   public int nextStep;
   public int direction;
   public boolean finished;

   /**
    * With animated true, frame is used as a strip index and played looping (mode 1) from step 0.
    * The sheet's data is read at once, so sprite must be non-null. With animated false, frame
    * stays fixed, strip is -1 and update does nothing.
    */
   public AnimPlayer(SpriteSheet sprite, int frame, boolean animated) {
      this.sprite = sprite;
      this.animated = animated;
      if(this.animated) {
         this.setSequence(frame, 1, 0, true);
      } else {
         this.strip = -1;
         this.frame = frame;
      }

      if(sprite != null) {
         this.setOrigin(0, 0);
      }

      this.finished = false;
   }

   public final void setOrigin(int x, int y) {
      this.originX = x;
      this.originY = y;
   }

   /**
    * Modes 0 and 1 step forward and mode 3 steps backward. Any other mode holds the step, which
    * update treats as an immediate wrap point.
    */
   public final void setLoopMode(int mode) {
      this.loopMode = mode;
      switch(mode) {
      case 0:
      case 1:
         this.direction = 1;
         break;
      case 3:
         this.direction = -1;
         break;
      default:
         this.direction = 0;
      }

   }

   /**
    * Without immediate only the request is recorded; nextSequence -1 means none is queued.
    */
   public final void setSequence(int strip, int mode, int step, boolean immediate) {
      this.finished = false;
      if(immediate) {
         this.nextSequence = -1;
         this.strip = strip;
         this.step = step;
         this.elapsed = 0;
         this.setLoopMode(mode);
         // Each sequence entry holds the offset of its step list and its step count;
         // each step holds a frame index and a duration.
         short[] data = this.sprite.getData();
         int tableOffset = SpriteSheet.sequenceTableOffset(data);
         int entry = tableOffset + this.strip * 2 + 0;
         this.frame = data[data[entry] + step * 2 + 0];
      } else {
         this.nextSequence = strip;
         this.nextLoopMode = mode;
         this.nextStep = step;
      }
   }

   public final void paint(Graphics g, int x, int y) {
      this.sprite.drawFrame(g, this.frame, -1, x, y);
   }

   /**
    * Example: durations 100 and 200, at step 0 with elapsed 0, and a delta of 250. Since 250 ≥ 100
    * the player moves to step 1 with elapsed 150, which is under 200, so step 1 shows.
    */
   public final void update(int delta) {
      if(this.animated) {
         this.elapsed += delta;
         short[] data = this.sprite.getData();
         int tableOffset = SpriteSheet.sequenceTableOffset(data);
         int entry = tableOffset + this.strip * 2;
         short stepCount = data[entry + 1];
         short firstStep = data[entry + 0];
         int current = this.step;

         while(true) {
            short duration = data[firstStep + current * 2 + 1];
            if(this.elapsed < duration) {
               this.step = current;
               this.frame = data[data[tableOffset + this.strip * 2 + 0] + current * 2 + 0];
               return;
            }

            current += this.direction;
            boolean wrapped = false;
            // Modes 0 and 3 clamp at the last or first step and set finished, so the end frame
            // holds while its duration keeps being subtracted. Mode 1 wraps to step 0.
            switch(this.loopMode) {
            case 0:
               if(current >= stepCount) {
                  current = stepCount - 1;
                  wrapped = true;
                  this.finished = true;
               }
               break;
            case 1:
               if(current >= stepCount) {
                  current = 0;
                  wrapped = true;
               }
               break;
            case 3:
               if(current < 0) {
                  current = 0;
                  wrapped = true;
                  this.finished = true;
               }
               break;
            default:
               wrapped = true;
            }

            // A queued sequence takes over only at such a wrap or clamp, so a looping strip first
            // finishes its cycle.
            if(wrapped && this.nextSequence != -1) {
               this.setSequence(this.nextSequence, this.nextLoopMode, this.nextStep, true);
               return;
            }

            this.elapsed -= duration;
         }
      }

   }
}
