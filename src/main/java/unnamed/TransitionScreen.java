/*
 * Runs a menu screen that shows one page (a FrameSequence) at a time and animates between pages. A
 * page either comes from createState through setState or is built in order by beginState, any
 * number of addPendingEntry calls, then commitState. updateMenu runs each tick. It moves the
 * selection, routes select and soft-key presses to a new screen or a subclass hook, fires the
 * timeout and tick hooks, and advances the reveal animation that setTransition starts.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TransitionScreen extends AnimatedValueStack {
   public FrameSequence state;
   /**
    * Holds the page being built by beginState. It is null outside a build, so addPendingEntry and
    * commitState need beginState first.
    */
   private FrameSequence pendingState;
   public int screenId;
   /**
    * Holds the time added since the last timeout or page change; animTimer does the same for the
    * animation tick.
    */
   private long stateTimer;
   private long animTimer;
   /**
    * Stores flat pairs: wrapped entry text at each even index and an int[]{value, target} at the
    * next odd index.
    */
   private Vector pendingEntries;
   public int listRevealY;
   public int overlayRevealHeight;
   private int transitionTime;
   public int transitionType;

   /**
    * setTransition(6) calls getOverlay and getContentHeight, so the subclass must already answer
    * them here.
    */
   public final void initState() {
      this.state = new FrameSequence();
      this.reset();
      this.setTransition(6);
   }

   public final void clearState() {
      this.pendingEntries = null;
      this.screenId = 0;
      this.state.setPageType(-1);
      this.state.setTitleLines(null);
      this.state.setLeftSoftKey(null, -3);
      this.state.setRightSoftKey(null, -3);
      this.state.setLimit(-1);
      this.state.setTickInterval(-1);
      this.state.reset();
   }

   /**
    * An index of -3 means no soft key and is stored as -2. screenId is only passed on to wrapText,
    * with the header flag true.
    */
   public final void beginState(int screenId, int pageType, char[] text, int firstIndex, int secondIndex, Object firstHandle, Object secondHandle) {
      this.pendingState = new FrameSequence();
      this.pendingState.setPageType(pageType);
      this.pendingState.setTitleLines(text == null?null:this.wrapText(text, null, pageType, screenId, true));
      if(firstIndex != -3) {
         this.pendingState.setLeftSoftKey(firstHandle, firstIndex);
      } else {
         this.pendingState.setLeftSoftKey(null, -2);
      }

      if(secondIndex != -3) {
         this.pendingState.setRightSoftKey(secondHandle, secondIndex);
      } else {
         this.pendingState.setRightSoftKey(null, -2);
      }

      this.pendingState.setLimit(-1);
      this.pendingState.setTickInterval(-1);
      this.pendingState.reset();
      this.pendingState.setOwner(null);
   }

   public final void addPendingEntry(int screenId, int value, char[] text, char[][] args, int target) {
      char[][] wrapped = this.wrapText(text, args == null?null:args, this.pendingState.getPageType(), screenId, false);
      if(this.pendingEntries == null) {
         this.pendingEntries = new Vector(2);
      }

      this.pendingEntries.addElement(wrapped);
      this.pendingEntries.addElement(new int[]{value, target});
   }

   /**
    * Entry i takes pair i of pendingEntries, so four stored elements give two entries. Unlike
    * setState, this makes the page current without resetting the timers or the soft-key fields.
    */
   public final FrameSequence commitState(int screenId) {
      if(this.pendingEntries != null) {
         this.pendingState.allocate(this.pendingEntries.size() / 2);

         for(int index = 0; index < this.pendingEntries.size(); index += 2) {
            int[] params = (int[])this.pendingEntries.elementAt(index + 1);
            this.pendingState.setEntryAt(index / 2, (char[][])this.pendingEntries.elementAt(index + 0), params[0]);
            this.pendingState.setTargetAt(index / 2, params[1]);
         }

         this.pendingEntries = null;
      }

      this.state = this.pendingState;
      this.pendingState = null;
      return this.state;
   }

   /**
    * Both timers restart, and the soft-key fields are refreshed from slots 4 and 5 of the new
    * page. createState also receives the previous screen id.
    */
   public final synchronized void setState(int screenId) {
      int previous = this.screenId;
      this.screenId = screenId;
      this.stateTimer = 0L;
      this.animTimer = 0L;
      this.state = this.createState(screenId, previous);
      this.leftSoftKey = this.state.getSlot(4);
      this.rightSoftKey = this.state.getSlot(5);
   }

   public final void render(Graphics g) {
      this.drawState(g, this.state, this.screenId);
   }

   /**
    * Page type -2 skips the inherited update. Types -4 and -5 send input to the text or numeric
    * handler, while other pages move the selection with keys 16 and 15.
    */
   public final void updateMenu(int delta) {
      if(this.state.getPageType() != -2) {
         this.update(delta);
      }

      if(this.state.getPageType() == -4) {
         this.handleTextInput(delta);
      } else if(this.state.getPageType() == -5) {
         this.handleNumericInput(delta);
      } else if(this.state.getPageType() != -4 && this.state.getPageType() != -5 && this.wasJustPressed(16)) {
         this.state.next();
      } else if(this.state.getPageType() != -4 && this.state.getPageType() != -5 && this.wasJustPressed(15)) {
         this.state.previous();
      }

      // On screen 5, select and soft keys are ignored until the transition rests at type 6.
      if(this.screenId != 5 || this.transitionType == 6) {
         Object key;
         int target;
         if(this.wasJustPressed(14)) {
            this.advanceState();
         } else if(this.wasJustPressed(21)) {
            if((key = this.leftSoftKey) != null) {
               target = this.state.getSoftKeyTarget(key);
               // A target of -2 acts like select, -1 hands the key to onSoftKey, and any other
               // value opens that screen.
               if(target == -2 && key != null) {
                  this.advanceState();
               } else if(target == -1) {
                  this.onSoftKey(this.state, this.screenId, key);
               } else {
                  this.setState(target);
               }
            }
         } else if(this.wasJustPressed(22) && (key = this.rightSoftKey) != null) {
            target = this.state.getSoftKeyTarget(key);
            if(target == -2 && key != null) {
               this.advanceState();
            } else if(target == -1) {
               this.onSoftKey(this.state, this.screenId, key);
            } else {
               this.setState(target);
            }
         }
      }

      this.stateTimer += delta;
      this.animTimer += delta;
      int interval;
      // Slot 0 is an int[] whose elements 5 and 6 hold the timeout and tick intervals, and -1
      // turns either off. Example: an interval of 2000 with deltas of 300 fires on the seventh
      // tick at 2100. The timer then restarts from 0, dropping the extra 100.
      if((interval = ((int[])this.state.getSlot(0))[5]) != -1 && this.stateTimer >= interval) {
         this.onScreenTimeout(this.state, this.screenId);
         this.stateTimer = 0L;
      }

      if((interval = ((int[])this.state.getSlot(0))[6]) != -1 && this.animTimer >= interval) {
         this.animTimer = 0L;
         this.onAnimTick(this.state, this.screenId);
      }

      this.getAnimator().update(delta);
      // Types 6 and 7 are resting states and are not advanced.
      if(this.transitionType != 6 && this.transitionType != 7) {
         this.updateTransition(delta);
      }

   }

   /**
    * Slot 3 holds one target per entry, indexed by the current selection. A target of -1 calls
    * onEntryChosen, -4 does nothing, and any other value opens that screen.
    */
   private void advanceState() {
      int target;
      if((target = ((int[])this.state.getSlot(3))[this.state.getCurrent()]) == -1) {
         this.onEntryChosen(this.state, this.screenId);
      } else if(target != -4) {
         this.setState(target);
      }
   }

   private void updateTransition(int delta) {
      this.transitionTime += delta;
      // Example: a getContentHeight of 203 gives travel 200, so type 1 at transitionTime 250 sets
      // listRevealY to 200 * 250 / 1000 = 50. Multiplying before dividing keeps integer precision.
      int travel = this.getContentHeight() - 3;
      switch(this.transitionType) {
      // Type 0 grows the overlay up to 500, then starts type 1, which moves the list down up to
      // 1000 and rests at 6. Type 2 moves the list back up, then type 3 shrinks the overlay and
      // calls replaceState(10).
      case 0:
         if(this.transitionTime >= 500) {
            this.setTransition(1);
            return;
         }

         this.overlayRevealHeight = this.getOverlay().getHeight() * this.transitionTime / 500;
         break;
      case 1:
         if(this.transitionTime >= 1000) {
            this.setTransition(6);
            return;
         }

         this.listRevealY = travel * this.transitionTime / 1000;
         break;
      case 2:
         if(this.transitionTime >= 1000) {
            this.setTransition(3);
            return;
         }

         this.listRevealY = travel - travel * this.transitionTime / 1000;
         break;
      case 3:
         if(this.transitionTime >= 500) {
            this.setTransition(6);
            this.replaceState(10);
            return;
         }

         this.overlayRevealHeight = this.getOverlay().getHeight() - this.getOverlay().getHeight() * this.transitionTime / 500;
         break;
      case 4:
      case 5:
         // Types 4 and 5 only wait until 300 before resting; falling into case 6 just breaks.
         if(this.transitionTime >= 300) {
            this.setTransition(6);
            return;
         }
      case 6:
      default:
         break;
      }

   }

   /**
    * Resets transitionTime and sets each type's starting reveal values. Type 6 shows the full
    * overlay with the list at getContentHeight. Type 7 zeroes both and stays that way, since
    * updateMenu never advances it.
    */
   public final void setTransition(int type) {
      this.transitionTime = 0;
      this.transitionType = type;
      switch(this.transitionType) {
      case 0:
         this.overlayRevealHeight = this.listRevealY = 0;
         return;
      case 1:
         this.overlayRevealHeight = this.getOverlay().getHeight();
         this.listRevealY = 0;
         return;
      case 2:
         this.overlayRevealHeight = this.getOverlay().getHeight();
         this.listRevealY = this.getContentHeight();
         return;
      case 3:
         this.overlayRevealHeight = this.getOverlay().getHeight();
         this.listRevealY = 0;
         return;
      case 4:
      case 5:
      case 6:
         this.overlayRevealHeight = this.getOverlay().getHeight();
         this.listRevealY = this.getContentHeight();
         return;
      case 7:
         this.overlayRevealHeight = this.listRevealY = 0;
      default:
      }
   }

   /**
    * header is true for page titles from beginState and false for entries from addPendingEntry,
    * which also passes args.
    */
   public abstract char[][] wrapText(char[] text, char[][] args, int pageType, int screenId, boolean header);

   public abstract void onEntryChosen(FrameSequence state, int screenId);

   public abstract void onSoftKey(FrameSequence state, int screenId, Object handle);

   public abstract void onScreenTimeout(FrameSequence state, int screenId);

   public abstract void onAnimTick(FrameSequence state, int screenId);

   public abstract FrameSequence createState(int screenId, int previousScreenId);

   public abstract void drawState(Graphics g, FrameSequence state, int screenId);

   public abstract int drawWrapped(Graphics g, GraphicFont font, char[][] lines, int x, int y, int width, int height, int anchor, boolean clip);

   public abstract Image getOverlay();

   public abstract int getContentHeight();

   public abstract void replaceState(int event);

   public abstract AnimPlayer getAnimator();
}
