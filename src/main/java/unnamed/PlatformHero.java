/*
 * Runs a platform hero each frame. Each call of stepPhysics reads the keys and grants moves from
 * the numeric heroState. It then starts scripted moves or timed waits, applies gravity and
 * velocity through sweepMove, and finally picks an animation. The body is six points in segX and
 * segY, laid out by setQuadVertices as a 24576 by 45056 box (22528 tall when crouched), and
 * playerX and playerY sit at segX[0] + 12288 and segY[0] + 22528. Every state change goes through
 * setHeroState, which clears every allow flag except allowStandUp, so once one branch starts a
 * move or wait, the later allow-gated branches of that step do nothing. Animation bits build up in
 * pendingFlags during the step, and setAnimation plays the sequence for the highest set bit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tile tests, font, outcome, shake and cheat checks are left to subclasses. Members used here but
 * not declared here, such as focusIndex, flags, width and the fire, probe and tile calls, come
 * from the superclass chain.
 */
public abstract class PlatformHero extends TargetSelector {

   /**
    * Set to -1 at the start of every stepPhysics, and only markHit sets another id. A landing or a
    * crouched slide later in the same step passes that id to onHit or hitObject.
    */
   private int trackedId;
   public int playerX;
   public int playerY;
   private int destX;
   private int destY;
   /**
    * Sum of downward movement while heroState is 2 or 3. It is zeroed in every other state and
    * after each landing, where it is compared with 143360 (3.5 tiles) and 327680 (8 tiles).
    */
   private int fallDistance;
   /**
    * Velocities are scaled by 1000. A step moves velX / 1000 * ticks units, so 204800 gives 204
    * units per tick and 16384 gives 16, with integer truncation.
    */
   public int velX;
   public int velY;
   /**
    * Kept between 0 and 100 by setHealth and the regeneration in stepPhysics.
    */
   public int energy;
   /**
    * X of the six body points, rebuilt by setQuadVertices. Index 0 is the anchor for playerX,
    * index 2 (with segY[2]) picks the floor tile and detects landing, and index 4 is the spawn
    * base for shots.
    */
   public int[] segX;
   public int[] segY;
   /**
    * segY[2] when the jump began. State 3 only turns gravity back on once segY[2] is at or below
    * this value again.
    */
   public int jumpStartY;
   /**
    * Ticks spent in state 3, 13 or 15. setHeroState zeroes it on entry to those states and
    * compares it with the fire windows of 300, 450 and 375.
    */
   private int stateTimer;
   /**
    * Both flags are cleared on entry to states 3, 13 and 15. An action key pressed inside the
    * window queues a shot, the shot fires when the timer reaches the window, and actionDone then
    * blocks a second shot.
    */
   private boolean actionDone;
   private boolean actionQueued;
   private boolean midJump;
   /**
    * A new jump needs more than 600 ticks since the last one. A resetting respawnAt stores 601 so
    * a jump is allowed at once.
    */
   public int timeSinceJump;
   public SpriteSheet sheet;
   public AnimPlayer anim;
   /**
    * Frame drawn by paintHero when anim is null, that is, when playAnim was given a fixed frame
    * instead of a sequence.
    */
   public int fallbackFrame;
   public int heroState;
   /**
    * False while crouched. It selects the 22528-tall box, the stand-up test, shot offsets and
    * crouched animation variants.
    */
   private boolean upright;
   private boolean sprinting;
   /**
    * Reset to 0 on each step a run key is held past 150 ticks, then increased by ticks while the
    * sprint continues. It measures time since the run key was last held.
    */
   private int sprintStopTimer;
   /**
    * The single bit that setAnimation last chose from pendingFlags; continueMove compares it
    * against moveMask.
    */
   public int animMask;
   /**
    * OR of the animation bits requested during one step. It is reset at the top of stepPhysics
    * with bit 1 always added, so findAnimBit never receives zero there.
    */
   private int pendingFlags;
   /**
    * Ticks a horizontal key has been held. Past 150 the hero sprints instead of stepping, and
    * releasing both keys resets it.
    */
   private int holdTimer;
   public boolean heroFacingLeft;
   /**
    * Eighteen contact flags. stepPhysics replaces the array with an empty one right before each
    * sweepMove, so no flag survives from the previous step unless it is set again after that
    * point.
    */
   public boolean[] contacts;
   /**
    * The allow flags are granted once per step by resetActionFlags(false) from the state the step
    * began in, and are cleared again whenever setHeroState runs.
    */
   private boolean allowJump;
   private boolean allowCrouch;
   private boolean allowRun;
   private boolean allowStandUp;
   private boolean allowLadderMove;
   private boolean allowGravity;
   private boolean allowClimbDown;
   private boolean allowHangMoves;
   private boolean allowGrabLadder;
   private boolean allowAction;
   private boolean allowGapJump;
   private boolean allowZipWire;
   /**
    * Effective keys for this step: raw presses copied in stepPhysics, or values forced during
    * bullet time. When input is locked outside bullet time they keep their old values.
    */
   public boolean keyUp;
   public boolean keyDown;
   public boolean keyLeft;
   public boolean keyRight;
   public boolean keyAction;
   public boolean keyRat;
   /**
    * Raw key state, true while a key is down and not just released.
    */
   private boolean upPressed;
   private boolean downPressed;
   private boolean leftPressed;
   private boolean rightPressed;
   private boolean firePressed;
   private boolean targetKeyPressed;
   private boolean ratKeyPressed;
   /**
    * Charge state shared by releaseCharge, updateCharge and resetCharge. chargeActive means a
    * charge is running, chargeLatched stops further accumulation, and chargeDone stops a second
    * release within one move.
    */
   private boolean chargeLatched;
   private boolean chargeDone;
   private boolean chargeActive;
   private boolean inputLocked;
   public int chargeTime;
   /**
    * While set, stepPhysics ignores raw movement keys and forces direction keys instead.
    */
   private boolean bulletTime;
   /**
    * Set in bullet time when standing up was blocked, so the hero stands automatically once
    * canStand becomes true.
    */
   private boolean waitingToStand;
   private boolean goingDown;
   private boolean climbingUp;
   /**
    * Facing captured when bullet time was toggled; it decides which horizontal key is forced. A
    * finished flipping move in state 13 inverts it.
    */
   private boolean bulletTimeFacingLeft;
   /**
    * Ticks spent in the slow step state 4, which ends at 750.
    */
   private int stepTimer;
   /**
    * Scripted move set by beginMove and run by continueMove. In anim-driven mode moveTargetX/Y
    * hold the start position and moveDX/DY the full offset.
    */
   private int moveTargetX;
   private int moveTargetY;
   private int moveStep;
   private int moveDX;
   private int moveDY;
   private boolean moveLeft;
   private boolean moveUp;
   private boolean moveFollowsAnim;
   private int moveMask;
   private int moveSpeedX;
   private int moveSpeedY;
   private int moveNextState;
   private boolean moveFlip;
   private boolean moveHold;
   /**
    * Timed wait set by beginWait and run by tickWait, which moves to waitNextState once
    * waitElapsed reaches waitTicks.
    */
   private int waitElapsed;
   private int waitMask;
   private int waitNextState;
   private int waitTicks;
   private int waitVelX;
   private int waitVelY;
   private boolean waitMoving;
   private boolean driving;
   /**
    * Direction index 0 to 7 chosen by releaseCharge. It feeds poseOffsetX, poseOffsetY and the
    * aimed animation in setAnimation.
    */
   private int poseIndex;
   /**
    * Direction of the current zip-wire slide, read when the entry move finishes in continueMove.
    */
   private boolean zipRight;
   /**
    * Countdown to the next energy point. It restarts at 150 after each point, at 150 on a
    * resetting respawn, and at 5000 after damage.
    */
   private int regenTimer = 50;
   private boolean godMode;
   public boolean hidden;
   public boolean altPose;


   /**
    * Stores the current facing so the forced horizontal key keeps pushing the way the hero faced
    * when bullet time began.
    */
   public final void toggleBulletTime() {
      this.bulletTime = !this.bulletTime;
      this.bulletTimeFacingLeft = this.heroFacingLeft;
   }

   public final boolean isBulletTime() {
      return this.bulletTime;
   }

   /**
    * True while bullet time runs or input is locked.
    */
   public final boolean isBusy() {
      return this.bulletTime || this.inputLocked;
   }

   /**
    * Must run before paintHero, which draws from sheet without a null check. Energy is refilled to
    * 100 and the hero is put in state 0 with the bit-1 animation, so setAnimation sees a mask
    * different from 0 and starts it.
    */
   public final void loadSprites() {
      this.energy = 100;
      this.sheet = SpriteSheet.load("/Wesley.uspac", "/Wesley.png,/shadow.png", null);
      this.heroFacingLeft = false;
      this.setHeroState(0);
      this.setAnimation(1, 0, this.heroFacingLeft, this.heroFacingLeft);
   }

   /**
    * With reset false the velocity, sprint and jump cooldown carry over; with reset true they are
    * cleared and regeneration restarts at 150 ticks.
    */
   public final void respawnAt(int x, int y, boolean reset) {
      if(reset) {
         this.waitingToStand = false;
         this.regenTimer = 150;
      }

      this.upright = true;
      this.goingDown = false;
      this.resetCharge(true);
      this.targetKeyPressed = false;
      this.setTargetDirection(8, focusIndex);
      this.setKeyHint(-1);
      this.clearTargets();
      // playerX is segX[0] + 12288 and playerY is segY[0] + 22528, so the same half-width and
      // half-height are removed from the given point before the box is built.
      int localX = x - 12288;
      int localY = y - 22528;
      // New arrays each time, so arrays returned earlier by getBoundsX or getBoundsY stop
      // following the hero.
      this.segX = new int[6];
      this.segY = new int[6];
      this.setQuadVertices(this.segX, this.segY, localX, localY, 24576, 45056);
      this.playerX = this.segX[0] + 12288;
      this.playerY = this.segY[0] + 22528;
      if(reset) {
         this.velX = 0;
         this.velY = 0;
         this.sprinting = false;
         // One tick over the 600 cooldown, so the first jump is allowed immediately.
         this.timeSinceJump = 601;
      }

      this.contacts = new boolean[18];
      this.holdTimer = 0;
      this.inputLocked = false;
      this.bulletTime = false;
      // sheet is null until loadSprites has run, and setAnimation needs it for some bits.
      if(this.sheet != null) {
         this.setAnimation(1, 0, this.heroFacingLeft, this.heroFacingLeft);
      }

      this.setTargetDirection(8, focusIndex);
   }

   /**
    * Clears only the effective keys. The raw pressed flags are read fresh on the next step.
    */
   public final void clearKeys() {
      this.keyAction = this.keyRat = this.keyDown = this.keyUp = this.keyLeft = this.keyRight = false;
   }

   /**
    * While locked, stepPhysics stops copying raw keys into the effective keys unless bullet time
    * is on.
    */
   public final void lockInput() {
      this.inputLocked = true;
   }

   public final void unlockInput() {
      this.inputLocked = false;
   }

   // Positions are fixed-point values; one tile spans 40960 units.
   public final void stepPhysics(int ticks) {
      // Every call first clears the tracked hit. A zero tick count does nothing else. State 6
      // freezes the hero, and state 19 only falls without input or collision until it leaves the
      // screen.
      this.trackedId = -1;
      if(ticks != 0) {
         // The animation advances first, so continueMove in this step sees the new anim.step and
         // anim.finished.
         if(this.anim != null) {
            this.anim.update(ticks);
         }

         if(this.heroState != 6) {
            if(this.heroState == 19) {
               int screenY = this.toPixels(this.segY[0]) - this.getScreenY();
               if(screenY > this.getPlayHeight()) {
                  this.setOutcome(3);
                  return;
               }

               // Gravity adds 1310 per tick up to 2621440 (2621 units per tick). From rest, 20
               // ticks give velY 26200 and a step of 26 * 20 = 520 units.
               this.velY += 1310 * ticks;
               this.velY = Math.min(2621440, this.velY);
               int stepY = this.velY / 1000 * ticks;

               // Points are moved directly rather than through sweepMove, so nothing can stop the
               // fall.
               for(int i = 0; i < 6; ++i) {
                  this.segY[i] += stepY;
               }

               this.playerY = this.segY[0] + 22528;
            } else {
               this.upPressed = this.isDown(15) && !this.wasReleased(15);
               this.downPressed = this.isDown(16) && !this.wasReleased(16);
               this.leftPressed = this.isDown(17) && !this.wasReleased(17);
               this.rightPressed = this.isDown(18) && !this.wasReleased(18);
               this.firePressed = this.isDown(14) && !this.wasReleased(14);
               this.ratKeyPressed = this.isDown(10) && !this.wasReleased(10);
               // The target key is looked up for focusIndex and mapped through digitToAction. A
               // result of -1 means no usable key, and losing focus also ends any running charge.
               if(focused) {
                  int direction = this.digitToAction(this.getTargetKey(focusIndex));
                  if(direction == -1) {
                     this.targetKeyPressed = false;
                  } else {
                     this.targetKeyPressed = this.isDown(direction) && !this.wasReleased(direction);
                  }
               } else {
                  this.chargeActive = false;
                  this.targetKeyPressed = false;
               }

               // Raw keys are copied only when input is free and bullet time is off. In bullet
               // time the other keys keep their last values and only the forced ones below change.
               if(!this.inputLocked || this.isBulletTime()) {
                  if(!this.isBulletTime()) {
                     this.keyUp = this.upPressed;
                     this.keyDown = this.downPressed;
                     this.keyLeft = this.leftPressed;
                     this.keyRight = this.rightPressed;
                     this.keyAction = this.firePressed;
                     this.keyRat = this.ratKeyPressed;
                  }

                  if(this.bulletTime) {
                     if(this.bulletTimeFacingLeft) {
                        this.keyLeft = true;
                        this.keyRight = false;
                     } else {
                        this.keyRight = true;
                        this.keyLeft = false;
                     }

                     // In state 5, goingDown forces a single down press and then clears itself;
                     // otherwise up is forced.
                     if(this.heroState == 5) {
                        if(this.goingDown) {
                           this.goingDown = false;
                           this.keyDown = true;
                           this.keyUp = false;
                        } else {
                           this.keyUp = true;
                           this.keyDown = false;
                        }
                     } else if(this.heroState == 1) {
                        // On a ladder (state 1) the direction comes from climbingUp, which the
                        // ladder-grab and descend moves set.
                        this.keyUp = this.climbingUp;
                        this.keyDown = !this.climbingUp;
                     }
                  }
               }

               // Bit 1 is always added, so the base animation applies when no higher bit is
               // requested.
               this.pendingFlags = 0;
               this.addFlags(1);
               int tileX = this.segX[2] / 40960;
               int tileY = this.segY[2] / 40960;
               // contacts[6] survives only while the tile under point 2, or the tile to its right,
               // has bit 1024.
               if(!this.isBlocked(tileX, tileY, 1024) && !this.isBlocked(tileX + 1, tileY, 1024)) {
                  this.contacts[6] = false;
               }

               // Permissions come from the state this step began in. Any setHeroState later in the
               // step clears them, so an earlier branch that starts a move blocks the later ones.
               this.resetActionFlags(false);
               boolean faceLeft = false;
               boolean faceRight = false;
               this.driving = false;
               this.timeSinceJump += ticks;
               // Wall catch: a contact on either side plus a tile blocked with bit 64 on the left
               // or 128 on the right snaps the hero to that tile's edge and starts a move that
               // ends in state 5.
               if(this.heroState != 8 && (this.contacts[10] || this.contacts[9])) {
                  int wallX = this.segX[1] / 40960;
                  int wallY = this.segY[0] / 40960;
                  boolean touchLeft = this.isBlocked(wallX - 1, wallY, 64) && this.contacts[9];
                  boolean touchRight = this.isBlocked(wallX + 1, wallY, 128) && this.contacts[10];
                  if(touchLeft || touchRight) {
                     // 16383 + 24576 = 40959, so on the right side the 24576-wide box ends one
                     // unit inside the tile; on the left it starts one unit in.
                     this.destX = wallX * 40960 + (touchLeft?1:16383);
                     // Last unit of the tile row, so the move target lies inside the grabbed row.
                     this.destY = (wallY + 1) * 40960 - 1;
                     this.velX = this.velY = 0;
                     this.beginMove(this.destX, this.destY, this.heroFacingLeft, false, 128, 204800, 225280, 5, false, false, false);
                  }
               }

               // sprintStopTimer equals ticks only when the previous step reset it to 0 and added
               // one step's ticks, so this fires while the sprint key was still held last step,
               // given equal tick counts.
               if(this.sprintStopTimer == ticks && this.upright && (this.heroState == 0 && this.sprinting || this.heroState == 11) && (this.heroFacingLeft && !this.contacts[2] && this.contacts[11] || !this.heroFacingLeft && !this.contacts[3] && this.contacts[12]) && this.getCurrentOp() != 77) {
                  // One unit above the tile row that sits above the row of point 2.
                  this.destY = this.segY[2] / 40960 * 40960 - 40960 - 1;
                  // moveFollowsAnim is true, so the box follows the animation frames toward the
                  // offset target. moveFlip turns the hero around when the move ends.
                  this.beginMove(this.segX[0] + (!this.heroFacingLeft?-40960:40960), this.destY, this.heroFacingLeft, false, 16777216, 204800, 225280, 0, true, false, true);
                  this.setHeroState(13);
                  this.resetCharge(false);
               }

               // Zip-wire entry needs contacts[15] while facing right or contacts[16] while facing
               // left. The drop snaps the body onto the wire diagonal, and continueMove then
               // chains the slide.
               if(this.allowZipWire) {
                  if(this.contacts[15] && !this.heroFacingLeft) {
                     int offX = 40960 - this.segX[1] % 40960;
                     int offY = 40960 - this.segY[1] % 40960;
                     // Starts only when point 1's x offset inside its tile is at least its y
                     // offset. The drop is (40960 - yoff) - (40960 - xoff) = xoff - yoff: with
                     // xoff 30000 and yoff 10000, the body moves down 20000.
                     if(this.segX[1] % 40960 >= this.segY[1] % 40960) {
                        this.beginMove(this.segX[0], this.segY[0] + (offY - offX), this.heroFacingLeft, false, 16, 204800, 204800, 0, false, false, false);
                        this.setHeroState(17);
                        this.zipRight = true;
                     }
                  } else if(this.contacts[16] && this.heroFacingLeft) {
                     int offX = this.segX[0] % 40960;
                     int offY = this.segY[0] % 40960;
                     // Starts only while offX + offY < 40960 and drops the remainder. With offX
                     // 10000 and offY 5000 the drop is 25960.
                     if(offX + offY < 40960) {
                        this.beginMove(this.segX[0], this.segY[0] + (40960 - offX - offY), this.heroFacingLeft, false, 16, 204800, 204800, 0, false, false, false);
                        this.setHeroState(17);
                        this.zipRight = false;
                     }
                  }
               }

               switch(this.heroState) {
               case 3:
                  // Reaching a ledge contact during the jump turns the jump into the ledge climb
                  // used by the jump key, ending in state 5.
                  if(this.heroFacingLeft && this.contacts[2] || !this.heroFacingLeft && this.contacts[3]) {
                     tileY = this.segY[2] / 40960;
                     tileX = this.segX[2] / 40960;
                     this.destY = tileY * 40960 - 40960 - 1;
                     this.destX = tileX * 40960 + (this.heroFacingLeft?1:16383);
                     this.beginMove(this.destX, this.destY, this.heroFacingLeft, true, 64, 122880, 327680, 5, false, false, false);
                     break;
                  }

                  this.midJump = true;
                  // A target charge may run only while the body is still above its jump start
                  // height.
                  if(this.getTargetDirection(focusIndex) != 8 && this.jumpStartY > this.segY[2]) {
                     this.updateCharge(ticks, 300, 2);
                  }

                  if(!this.isBulletTime()) {
                     // An action key pressed in the first 300 ticks queues a shot, which fires
                     // once at 300.
                     if(this.keyAction && !this.actionDone && this.stateTimer < 300) {
                        this.actionQueued = true;
                     }

                     if(this.stateTimer >= 300 && this.actionQueued) {
                        this.actionDone = true;
                        // Two shots fire at once from point 4, in directions 4 and 0, one below
                        // the body and one above it.
                        this.fireDirected(4, this.segX[4], this.segY[4] + 22528 + 1, this.velX, 0, -1, 2);
                        this.fireDirected(0, this.segX[4], this.segY[4] - 45056 + 11264, this.velX, this.velY, -1, 2);
                        this.actionQueued = false;
                     }
                  }

                  if(this.actionDone || this.actionQueued) {
                     this.addFlags(262144);
                  }

                  // The jump drives a fixed horizontal speed of 191000 in the facing direction for
                  // its whole length.
                  if(this.heroFacingLeft) {
                     this.velX = -191000;
                  } else {
                     this.velX = 191000;
                  }

                  this.driving = true;
                  this.stateTimer += ticks;
                  // 375 ticks rising at 98000 and then 375 ticks sinking at 98000. After 750 ticks
                  // velY is no longer set here, so gravity and landing take over.
                  if(this.stateTimer < 750) {
                     if(this.stateTimer > 375) {
                        this.velY = 98000;
                     } else {
                        this.velY = -98000;
                     }
                  }

                  // After the first step, at or below the start height, gravity stays on with the
                  // falling bit 16. Otherwise gravity is switched off and bit 32 is shown.
                  if(this.stateTimer > ticks && this.jumpStartY <= this.segY[2]) {
                     this.addFlags(16);
                  } else {
                     this.allowGravity = false;
                     this.addFlags(32);
                  }
                  break;
               case 4:
                  // The slow step lasts 750 ticks at 16384 (16 units per tick), then returns to
                  // state 0.
                  this.stepTimer += ticks;
                  if(this.stepTimer < 750) {
                     this.driving = true;
                     this.addFlags(4);
                     if(this.heroFacingLeft) {
                        this.velX = -16384;
                     } else {
                        this.velX = 16384;
                     }
                  } else {
                     this.setHeroState(0);
                  }
                  break;
               case 5:
               case 6:
               case 9:
               case 14:
               case 19:
               default:
                  // Among the states routed here, only 14 and 15 do anything; the others wait for
                  // outside code or the checks after the switch.
                  if(this.heroState == 14) {
                     // The drop-rat branch shrank the box while leaving upright true, so the full
                     // 45056 height is restored here first.
                     if(this.upright) {
                        this.setQuadVertices(this.segX, this.segY, this.segX[0], this.segY[0] - 22528, 24576, 45056);
                     }

                     this.addFlags(2097152);
                     // The static object is placed at the front bottom corner, point 2 when facing
                     // left and point 3 otherwise.
                     this.placeStatic(this.getSceneIndex(), this.heroFacingLeft?this.segX[2]:this.segX[3], this.segY[2]);
                     this.beginWait(this.upright?700:300, 4194304, 0, false, 0, 0);
                  } else if(this.heroState == 15) {
                     // State 15 is the gap jump. It runs its move and allows one shot queued in
                     // the first 375 ticks.
                     this.continueMove();
                     this.stateTimer += ticks;
                     if((this.keyAction || this.chargeActive || this.targetKeyPressed) && !this.actionDone && this.stateTimer < 375) {
                        this.actionQueued = true;
                        this.actionDone = true;
                     }

                     if(this.stateTimer >= 375 && this.actionQueued) {
                        // With a target direction the charge is released; otherwise a straight
                        // shot fires at 204800 toward the facing side.
                        if(this.getTargetDirection(focusIndex) != 8) {
                           this.releaseCharge(ticks, 3);
                        } else {
                           this.fireDirected(this.heroFacingLeft?6:2, this.segX[4] + (this.heroFacingLeft?-24576:49153), this.segY[0], this.heroFacingLeft?-204800:204800, this.velY, -1, 3);
                        }

                        this.actionQueued = false;
                     }

                     // moveMask is replaced so the firing bit also counts as the move's own bit in
                     // continueMove's check against animMask.
                     if(this.actionDone) {
                        this.moveMask = 134217728;
                        this.addFlags(134217728);
                     }
                  }
                  break;
               case 7:
                  tileX = this.segX[1] / 40960;
                  tileY = this.segY[0] / 40960;
                  boolean grabLeft = true;
                  // The grab goes to the right edge only when the tile to the right is blocked
                  // with bit 128; otherwise it goes to the left.
                  if(this.isBlocked(tileX + 1, tileY, 128)) {
                     grabLeft = false;
                  }

                  this.destX = tileX * 40960 + (grabLeft?1:16383);
                  this.destY = (tileY + 1) * 40960 - 1;
                  this.velX = this.velY = 0;
                  this.beginMove(this.destX, this.destY, this.heroFacingLeft, false, 128, 204800, 225280, 5, false, false, false);
                  break;
               case 8:
               case 13:
               case 16:
               case 17:
               case 18:
                  // States 8, 13, 16, 17 and 18 are scripted moves. continueMove runs them and may
                  // switch state when they finish.
                  this.continueMove();
                  this.allowGrabLadder = false;
                  // State 13 allows a charged or queued shot in its first 450 ticks.
                  if(this.heroState == 13) {
                     this.stateTimer += ticks;
                     if(this.getTargetDirection(focusIndex) != 8) {
                        this.updateCharge(ticks, 450, 3);
                     }

                     if(!this.isBulletTime()) {
                        if(this.keyAction && !this.actionDone && this.stateTimer < 450) {
                           this.actionQueued = true;
                        }

                        if(this.stateTimer >= 450 && this.actionQueued) {
                           // Direction and offset use the side opposite heroFacingLeft. The move
                           // was started with moveFlip, so facing only flips when it ends.
                           this.fireDirected(!this.heroFacingLeft?6:2, this.segX[4] + (!this.heroFacingLeft?-24576:49153), this.segY[4] + 16896, this.velX, this.velY, -1, 3);
                           this.actionQueued = false;
                           this.actionDone = true;
                        }
                     }

                     if(this.actionQueued || this.actionDone) {
                        this.moveMask = 33554432;
                        this.addFlags(33554432);
                     }
                  }
                  break;
               case 10:
                  this.tickWait(ticks);
                  break;
               // State 11 fires one shot once 400 ticks of its wait have passed, and leaves early
               // to waitNextState as soon as the action key is released.
               case 11:
                  this.tickWait(ticks);
                  if(!this.actionDone && this.waitElapsed >= 400) {
                     this.fireDirected(this.heroFacingLeft?6:2, this.segX[4] + (this.heroFacingLeft?-12288:36865), this.segY[4] - 11264, this.velX, this.velY, -1, 1);
                     this.actionDone = true;
                  }

                  if(!this.keyAction) {
                     this.setHeroState(this.waitNextState);
                  }
                  break;
               case 12:
                  // Reaching state 12 ends play with outcome 3 on every step it remains set.
                  this.setOutcome(3);
               }

               if(this.allowAction) {
                  // With no action, charge or target key, the rat key may drop a rat. This needs
                  // state 0, no bullet time, a non-empty tile ahead one row down, no bit 2048 or
                  // 4096 on the tile ahead, and bit 2 clear in the last flags entry.
                  if(!this.keyAction && !this.chargeActive && !this.targetKeyPressed) {
                     if(this.keyRat && this.canDropRat() && this.heroState == 0 && !this.bulletTime) {
                        tileY = this.segY[2] / 40960;
                        tileX = this.segX[2] / 40960;
                        if(this.getTileAt(tileX + (this.heroFacingLeft?-1:1), tileY + 1) != 0 && (this.getTileAt(tileX + (this.heroFacingLeft?-1:1), tileY) & 2048) == 0 && (this.getTileAt(tileX + (this.heroFacingLeft?-1:1), tileY) & 4096) == 0 && (this.flags[this.flags.length - 1] & 2) == 0) {
                           if(this.upright) {
                              // The box is lowered to crouch height for the drop; the following
                              // wait then leads to state 14.
                              this.setQuadVertices(this.segX, this.segY, this.segX[4], this.segY[4], 24576, 22528);
                           }

                           this.beginWait(this.upright?700:300, 2097152, 14, false, 0, 0);
                        }
                     }
                  } else {
                     // The probe runs under move mode 3, and mode 0 is restored after the whole
                     // action branch.
                     this.setMoveMode(3);
                     int hitIndex;
                     // The probe box is 32768 wide, shifted 8192 left when facing left, and raised
                     // by 22528 when crouched. Objects in states 28 or 29 and the listed types are
                     // not activated.
                     if((hitIndex = this.probe(16, this.segX[0] - (this.heroFacingLeft?8192:0), this.segY[0] - (this.upright?0:22528), 32768, 45056, -1, 0)) != -1 && !this.isBulletTime() && this.getObjectState(hitIndex) != 28 && this.getObjectState(hitIndex) != 29 && this.getType(hitIndex) != 33 && this.getType(hitIndex) != 116 && this.getType(hitIndex) != 116 && this.getType(hitIndex) != 52 && this.getType(hitIndex) != 56) {
                        // Above walking speed the activation wait keeps moving at 102400;
                        // otherwise the hero stands still for 600 ticks.
                        if(Math.abs(this.velX) > 16384) {
                           this.beginWait(600, 536870912, 0, true, 102400, 0);
                        } else {
                           this.beginWait(600, 32768, 0, false, 0, 0);
                        }

                        if(this.getObjectState(hitIndex) != 9) {
                           this.activateObject(hitIndex);
                        }
                     } else {
                        // Without a hit: a target direction charges or releases, otherwise a plain
                        // shot fires from point 4, lower when crouched.
                        if(this.getTargetDirection(focusIndex) != 8) {
                           this.releaseCharge(ticks, -1);
                        } else {
                           this.fireDirected(this.heroFacingLeft?6:2, this.segX[4] + (this.heroFacingLeft?-12288:36865), this.segY[4] + (this.upright?-11264:-5632), this.velX, this.velY, -1, 1);
                        }

                        // While a charge is still building, no wait starts, so movement continues.
                        if(!this.chargeActive) {
                           // A fast, upright, normal-time shot becomes state 11: an 800-tick
                           // moving wait at 204800 with actionDone cleared, so case 11 can fire.
                           if(Math.abs(this.velX) > 16384 && this.upright && !this.isBulletTime()) {
                              this.beginWait(800, 131072, 0, true, 204800, 0);
                              this.setHeroState(11);
                              this.actionDone = false;
                           } else {
                              this.beginWait(300, 65536, 0, false, 0, 0);
                           }
                        }
                     }

                     this.setMoveMode(0);
                  }
               }

               if(this.allowGapJump) {
                  // Gap jumps need contacts[13] or contacts[14] on the pressed side. They are
                  // anim-driven moves of 68257 units and then state 15.
                  if(this.keyLeft && this.contacts[13]) {
                     this.beginMove(this.segX[0] - 68257, this.segY[0], true, false, 67108864, 204800, 0, 0, false, false, true);
                     this.setHeroState(15);
                  } else if(this.keyRight && this.contacts[14]) {
                     this.beginMove(this.segX[0] + 68257, this.segY[0], true, false, 67108864, 204800, 0, 0, false, false, true);
                     this.setHeroState(15);
                  }
               }

               // This check is not gated by the allow flags, so the rat key can trigger it in any
               // state except 6 once the last flags entry has bit 2.
               if(this.keyRat && this.heroState != 6 && (this.flags[this.flags.length - 1] & 2) != 0) {
                  this.detonateStatic(this.getSceneIndex());
               }

               // While hanging (state 5), up climbs onto the ledge and down lets go.
               if(this.allowHangMoves) {
                  this.addFlags(128);
                  if(this.keyUp) {
                     // One full body height up and 35841 units forward; the anim-driven move then
                     // runs as state 18.
                     this.destY = this.segY[0] - 45056;
                     if(this.heroFacingLeft) {
                        this.destX = this.segX[0] - 35841;
                     } else {
                        this.destX = this.segX[0] + 35840 + 1;
                     }

                     this.beginMove(this.destX, this.destY, this.heroFacingLeft, true, 256, 225280, 122880, 0, false, false, true);
                     this.setHeroState(18);
                  } else if(this.keyDown) {
                     // moveHold keeps velY when the drop ends, so the fall continues into state 2
                     // without stopping.
                     this.beginMove(this.segX[0], this.segY[0] + 20480, this.heroFacingLeft, false, 16, 0, 327680, 2, false, true, false);
                     this.goingDown = true;
                  }
               }

               // A sprint into the contacts used by the vault also triggers the jump branch
               // without the up key.
               boolean climbReady = this.upright && this.heroState == 0 && this.sprinting && (this.heroFacingLeft && this.contacts[2] && this.contacts[11] || !this.heroFacingLeft && this.contacts[3] && this.contacts[12]);
               if(this.allowJump && this.energy > 0 && (this.keyUp || climbReady)) {
                  this.goingDown = false;
                  // With a ledge contact in front, jumping becomes a climb onto that ledge, ending
                  // in state 5.
                  if(this.heroFacingLeft && this.contacts[2] || !this.heroFacingLeft && this.contacts[3]) {
                     tileY = this.segY[2] / 40960;
                     tileX = this.segX[2] / 40960;
                     this.destY = tileY * 40960 - 40960 - 1;
                     this.destX = tileX * 40960 + (this.heroFacingLeft?1:16383);
                     this.beginMove(this.destX, this.destY, this.heroFacingLeft, true, 64, 122880, 327680, 5, false, false, false);
                  } else if(this.timeSinceJump > 600) {
                     this.timeSinceJump = 0;
                     this.jumpStartY = this.segY[2];
                     this.setHeroState(3);
                     this.resetCharge(false);
                     this.addFlags(32);
                  }
               }

               // Climbing down needs contacts[0] or [1], plus down or an edge contact on the
               // facing side.
               if(this.allowClimbDown && (this.keyDown || this.contacts[5] && !this.heroFacingLeft || this.contacts[4] && this.heroFacingLeft) && (this.contacts[0] || this.contacts[1])) {
                  boolean canClimbDown = true;
                  boolean turned = false;
                  // If the edge is behind the hero, facing is flipped first; it is flipped back
                  // when the descent is refused.
                  if(this.contacts[0] && !this.heroFacingLeft || this.contacts[1] && this.heroFacingLeft) {
                     this.heroFacingLeft = !this.heroFacingLeft;
                     turned = true;
                  }

                  this.standUp();
                  this.destY = this.segY[0] + 45056;
                  if(this.heroFacingLeft) {
                     tileX = this.segX[1] / 40960;
                     // Facing left, the descent is only allowed when the tile at point 1 on point
                     // 3's row is blocked with bit 128.
                     if(!this.isBlocked(tileX, this.segY[3] / 40960, 128)) {
                        canClimbDown = false;
                     }

                     // tileX * 40960 - 24577 puts the box's right edge one unit left of that tile.
                     this.destX = tileX * 40960 - 24577;
                  } else {
                     // Facing right, the box starts one unit into the next tile.
                     this.destX = this.segX[0] / 40960 * 40960 + 40960 + 1;
                  }

                  if(canClimbDown) {
                     this.beginMove(this.destX, this.destY, this.heroFacingLeft, false, 512, 204800, 122880, 5, true, false, true);
                     this.goingDown = true;
                  } else if(turned) {
                     this.heroFacingLeft = !this.heroFacingLeft;
                  }
               }

               if(this.allowRun) {
                  if(this.keyLeft) {
                     this.holdTimer += ticks;
                     this.driving = true;
                     // After 150 ticks of holding, the hero sprints at 204800 and leaves the slow
                     // step.
                     if(this.holdTimer > 150) {
                        this.velX = -204800;
                        if(this.heroState == 4) {
                           this.setHeroState(0);
                        }

                        this.sprinting = true;
                        this.sprintStopTimer = 0;
                        this.addFlags(8);
                     } else {
                        // A short press while facing the other way only sets a facing hint. The
                        // next step, with the new facing, starts the slow step. For example,
                        // tapping left while facing right turns the hero first and steps only if
                        // the key is still held.
                        this.sprinting = false;
                        if(this.heroState != 4 && this.heroFacingLeft) {
                           this.stepTimer = 0;
                           this.setHeroState(4);
                           this.velX = -16384;
                           this.addFlags(4);
                        } else {
                           faceLeft = true;
                        }
                     }
                  } else if(this.keyRight) {
                     this.holdTimer += ticks;
                     this.driving = true;
                     if(this.holdTimer > 150) {
                        this.velX = 204800;
                        if(this.heroState == 4) {
                           this.setHeroState(0);
                        }

                        this.sprinting = true;
                        this.sprintStopTimer = 0;
                        this.addFlags(8);
                     } else {
                        this.sprinting = false;
                        if(this.heroState != 4 && !this.heroFacingLeft) {
                           this.stepTimer = 0;
                           this.setHeroState(4);
                           this.velX = 16384;
                           this.addFlags(4);
                        } else {
                           faceRight = true;
                        }
                     }
                  } else {
                     this.holdTimer = 0;
                  }
               }

               if(this.allowCrouch) {
                  // Crouching halves the box around point 4 and plays a 500-tick wait. While
                  // sprinting the wait is 0, so tickWait ends it on the next step.
                  if(this.keyDown && this.upright) {
                     this.setQuadVertices(this.segX, this.segY, this.segX[4], this.segY[4], 24576, 22528);
                     this.upright = false;
                     this.beginWait(this.sprinting?0:500, 8192, 0, false, 0, 0);
                  } else if(this.keyDown) {
                     // Crouched with down held over a tile that has bit 1024 below it, the hero
                     // stands and moves down into that tile, ending in state 1.
                     tileX = this.segX[this.heroFacingLeft?2:3] / 40960;
                     tileY = this.segY[2] / 40960;
                     if(this.isBlocked(tileX, tileY + 1, 1024)) {
                        this.standUp();
                        // 8192 + 24576 + 8192 = 40960, so the box is centred in the tile; destY is
                        // 1.5 tiles below the top of the current row.
                        this.destX = tileX * 40960 + 8192;
                        this.destY = tileY * 40960 + 40960 + 20480;
                        if(this.destX < this.segX[2]) {
                           this.velX = 1;
                           this.heroFacingLeft = true;
                        } else {
                           this.velX = -1;
                           this.heroFacingLeft = false;
                        }

                        this.climbingUp = false;
                        this.beginMove(this.destX, this.destY, this.heroFacingLeft, false, 4096, 204800, 81920, 1, false, false, false);
                     }
                  }
               }

               // Tests whether there is room to stand up from the crouched shape.
               boolean canStand = false;
               // Works on copies so that the real body does not move.
               if(!this.upright) {
                  int[] probeX = new int[6];
                  int[] probeY = new int[6];
                  System.arraycopy(this.segX, 0, probeX, 0, 6);
                  System.arraycopy(this.segY, 0, probeY, 0, 6);
                  this.sweepMove(0, -22528, probeX, probeY, false);
                  // True only if the sweep was not cut short, so that the copy's point 2 ends
                  // exactly where the crouched body's point 0 is now.
                  canStand = probeY[2] == this.segY[0];
                  // In bullet time a blocked stand is remembered, so the hero rises on its own
                  // once there is room.
                  if(this.bulletTime && !this.waitingToStand) {
                     this.waitingToStand = !canStand;
                  }
               }

               if(this.allowStandUp && !this.upright && (this.keyUp || this.waitingToStand) && canStand) {
                  this.setQuadVertices(this.segX, this.segY, this.segX[0], this.segY[0] - 22528, 24576, 45056);
                  this.upright = true;
                  this.waitingToStand = false;
                  this.beginWait(this.sprinting?0:500, 16384, 0, false, 0, 0);
               }

               // For 400 ticks after the run key was last held, bit 2 plays and a stopped hero is
               // pushed at 102400 toward its facing.
               if(this.sprinting && this.heroState == 0) {
                  this.sprintStopTimer += ticks;
                  if(this.upright && this.sprintStopTimer < 400) {
                     this.addFlags(2);
                     if(this.velX == 0) {
                        this.velX = this.heroFacingLeft?-102400:102400;
                        this.driving = true;
                     }
                  }
               } else if(this.heroState != 11) {
                  this.sprinting = false;
               }

               // A ladder can be grabbed by pressing up, or while moving vertically without
               // contacts[7], but only if the hero is upright or could stand.
               if(this.allowGrabLadder && this.contacts[6] && (this.keyUp || this.velY != 0 && !this.contacts[7]) && (this.upright || canStand)) {
                  this.standUp();
                  tileX = this.segX[2] / 40960;
                  // Uses the tile under point 2 if it has bit 1024; otherwise the ladder tile is
                  // the one to its right, matching the contacts[6] test above.
                  if(!this.isBlocked(tileX, this.segY[2] / 40960, 1024)) {
                     ++tileX;
                  }

                  // Same 8192 offset that centres the box in the ladder tile.
                  this.destX = tileX * 40960 + 8192;
                  this.driving = true;
                  if(this.destX < this.segX[2]) {
                     this.heroFacingLeft = true;
                  } else {
                     this.heroFacingLeft = false;
                  }

                  this.climbingUp = true;
                  this.beginMove(this.destX, this.segY[0], this.heroFacingLeft, false, 8, 204800, 0, 1, false, false, false);
               }

               if(this.allowGravity) {
                  this.velY += 1310 * ticks;
                  this.velY = Math.min(2621440, this.velY);
               }

               if(this.allowLadderMove) {
                  if(this.keyUp) {
                     if(this.contacts[8]) {
                        tileY = this.segY[0] / 40960;
                        int topY = tileY * 40960 - 45056 - 1;
                        // At the top (contacts[8]) an anim-driven climb-off starts; otherwise the
                        // hero climbs at 81920.
                        this.beginMove(this.segX[0], topY, false, true, 1073741824, 0, 81920, 0, false, false, true);
                     } else {
                        this.velY = -81920;
                        this.addFlags(2048);
                     }
                  } else if(this.keyDown) {
                     // Going down onto contacts[7] leaves the ladder for state 0, though the
                     // downward speed is still set.
                     if(this.contacts[7]) {
                        this.setHeroState(0);
                     } else {
                        this.addFlags(4096);
                     }

                     this.velY = 81920;
                  } else {
                     this.velY = 0;
                     this.addFlags(1024);
                  }

                  // Losing the ladder contact drops back to state 0.
                  if(!this.contacts[6]) {
                     this.setHeroState(0);
                  }
               }

               // Hits are checked on the box before moving, except while getCurrentOp returns 18.
               if(this.getCurrentOp() != 18) {
                  this.checkHits(this.segX[0], this.segY[0], 24576, 45056);
               }

               // Horizontal speed lasts only while some branch drove it this step; otherwise the
               // hero stops at once.
               if(!this.driving) {
                  this.velX = 0;
               }

               // velX is divided before multiplying: 204800 over 16 ticks gives 204 * 16 = 3264
               // units, not 3276.
               int moveX = 0 + this.velX / 1000 * ticks;
               int moveY = 0 + this.velY / 1000 * ticks;
               // With no energy, outside moves, waits, falls and jumps, the hero heads for state
               // 12. A hanging hero drops first, and a hero already going down uses the shorter
               // 800-tick wait.
               if(this.energy <= 0 && this.heroState != 8 && this.heroState != 10 && this.heroState != 12 && this.heroState != 3 && this.heroState != 2) {
                  if(this.heroState == 5) {
                     this.beginMove(this.segX[0], this.segY[0] + 20480, this.heroFacingLeft, false, 16, 0, 327680, 2, false, true, false);
                     this.goingDown = true;
                  } else if(this.goingDown) {
                     this.beginWait(800, 2097152, 12, false, 0, 0);
                  } else {
                     this.beginWait(1000, 8388608, 12, false, 0, 0);
                  }
               }

               // The bottom row before the sweep, compared afterwards to zero velY when nothing
               // moved.
               int prevBottom = this.segY[2];
               // Any state not listed, such as 0 or 7, is normalised to 0 before the sweep.
               if(this.heroState != 17 && this.heroState != 16 && this.heroState != 13 && this.heroState != 11 && this.heroState != 10 && this.heroState != 9 && this.heroState != 8 && this.heroState != 3 && this.heroState != 4 && this.heroState != 5 && this.heroState != 1 && this.heroState != 6 && this.heroState != 12 && this.heroState != 2 && this.heroState != 14 && this.heroState != 15 && this.heroState != 18) {
                  this.setHeroState(0);
               }

               this.setMoveMode(0);
               this.contacts = new boolean[18];
               int oldY = this.segY[0];
               int oldX = this.segX[0];
               // The only collision-checked movement of the body; movedX and movedY below are what
               // it allowed.
               this.sweepMove(moveX, moveY, this.segX, this.segY, true);
               int movedX = this.segX[0] - oldX;
               int movedY = this.segY[0] - oldY;
               if(this.heroState != 2 && this.heroState != 3) {
                  this.fallDistance = 0;
               } else {
                  this.fallDistance += movedY;
               }

               // Moving down outside moves, waits, jumps and ladders counts as falling, except in
               // state 19.
               if(movedY > 0 && this.heroState != 10 && this.heroState != 9 && this.heroState != 8 && this.heroState != 18 && this.heroState != 3 && this.heroState != 1 && this.heroState != 17 && this.heroState != 16) {
                  if(this.heroState != 19) {
                     this.setHeroState(2);
                  }

                  this.addFlags(16);
               } else if(movedY == 0 && (this.heroState == 3 && this.midJump || this.heroState == 2) && this.heroState != 11 && this.heroState != 17 && this.heroState != 16 && this.heroState != 13 && this.heroState != 10 && this.heroState != 9 && this.heroState != 18 && this.heroState != 8 && this.heroState != 4 && this.heroState != 5 && this.heroState != 1 && this.heroState != 14 && this.heroState != 15) {
                  // A fall of more than 3.5 tiles (143360) reports the tracked object through
                  // onHit.
                  if(this.fallDistance > 143360 && this.trackedId != -1) {
                     this.onHit(this.trackedId, -1, true);
                  }

                  // More than 8 tiles (327680) empties energy and starts the 800-tick wait into
                  // state 12, unless getCurrentOp is 18 or 77.
                  if(this.fallDistance > 327680 && this.getCurrentOp() != 18 && this.getCurrentOp() != 77) {
                     this.setHealth(0);
                     this.play(7, 1);
                     this.beginWait(800, 2097152, 12, false, 0, 0);
                  } else if(!this.contacts[9] && !this.contacts[10]) {
                     if(this.energy > 0) {
                        this.goingDown = false;
                     }

                     this.setHeroState(0);
                  }

                  int impact;
                  // Shake strength grows with the fall and is capped at 4096; a zero result starts
                  // no shake.
                  if((impact = Math.min(FixedMath.divide(this.fallDistance, 327680), 4096)) > 0) {
                     this.startShake(0, FixedMath.multiply(impact, 8192), FixedMath.fixedToInt(impact * 250));
                  }

                  this.fallDistance = 0;
               }

               // A crouched hero at full sprint speed hits the tracked object toward its facing.
               if(this.allowStandUp && !this.upright && Math.abs(this.velX) == 204800 && this.trackedId != -1) {
                  this.hitObject(this.trackedId, 2, true, !this.heroFacingLeft);
               }

               if(this.heroState == 18 && this.trackedId != -1) {
                  this.hitObject(this.trackedId, 2, true, !this.heroFacingLeft);
               }

               // A jump that is blocked sideways becomes a plain fall.
               if(this.midJump && movedX == 0) {
                  this.setHeroState(2);
               }

               // If the bottom did not move, vertical speed is dropped so gravity restarts from
               // zero.
               if(this.segY[2] == prevBottom) {
                  this.velY = 0;
               }

               this.playerX = this.segX[0] + 12288;
               this.playerY = this.segY[0] + 22528;
               // The actual horizontal movement wins over the turn hints from the run keys.
               boolean facing = this.heroFacingLeft;
               if(movedX != 0) {
                  facing = movedX < 0;
               } else if(faceLeft) {
                  facing = true;
               } else if(faceRight) {
                  facing = false;
               }

               if(this.heroState != 12 && this.heroState != 6) {
                  // No regeneration during the two energy-out wait animations.
                  if(this.animMask != 8388608 && this.animMask != 2097152) {
                     this.regenTimer -= ticks;
                     if(this.regenTimer <= 0) {
                        // One point every 150 ticks up to 100. setHealth resets the timer to 5000
                        // when energy drops.
                        this.regenTimer = 150;
                        if(this.energy + 1 <= 100) {
                           this.setHealth(this.energy + 1);
                        }
                     }
                  }

                  // heroFacingLeft is passed as the previous facing, so a turn or a new top bit
                  // restarts the animation.
                  this.setAnimation(this.pendingFlags, this.animMask, facing, this.heroFacingLeft);
               }
            }
         }
      }
   }

   /**
    * Vertical offset from point 4 for a shot in direction 0 to 7. It depends on crouching and on
    * state 13; direction 4 and unknown values give 0.
    */
   public final int poseOffsetY(int pose) {
      int offset = 0;
      switch(pose) {
         case 0:
            offset = -30037;
            break;
         case 1:
         case 7:
            offset = -22528;
            break;
         case 2:
            if(this.heroState == 13) {
               offset = 22528;
            } else if(this.upright) {
               offset = -11264;
            } else {
               offset = -5632;
            }
            break;
         case 3:
            if(this.upright) {
               offset = 0;
            } else {
               offset = 22528;
            }
            break;
         case 4:
         default:
            break;
         case 5:
            if(this.upright) {
               offset = 0;
            } else {
               offset = 22528;
            }
            break;
         case 6:
            if(this.heroState == 13) {
               offset = 22528;
            } else if(this.upright) {
               offset = -11264;
            } else {
               offset = -5632;
            }
      }

      return offset;
   }

   /**
    * Horizontal offset from point 4 per direction: 36864 (one and a half box widths) for 1 to 3,
    * -12288 for 5 to 7, and 12288 for 0.
    */
   public final int poseOffsetX(int pose) {
      int offset = 0;
      switch(pose) {
         case 0:
            offset = 12288;
            break;
         case 1:
         case 2:
         case 3:
            offset = 36864;
            break;
         case 4:
         default:
            break;
         case 5:
         case 6:
         case 7:
            offset = -12288;
      }

      return offset;
   }

   /**
    * God mode pins energy at 100. Game mode 2 and ops 18 and 77 ignore changes. Any drop delays
    * regeneration by 5000 ticks.
    */
   public final void setHealth(int energy) {
      if(this.godMode) {
         this.energy = 100;
      } else if(this.getGameMode() != 2 && this.getCurrentOp() != 18 && this.getCurrentOp() != 77) {
         if(energy < this.energy) {
            this.regenTimer = 5000;
         }

         this.energy = energy;
      }
   }

   public final int getHealth() {
      return this.energy;
   }

   /**
    * Takes effect on the next setHealth call, which then forces 100.
    */
   public final void toggleGodMode() {
      this.godMode = !this.godMode;
   }

   /**
    * keepState true just clears every flag; false then grants the moves for the current state.
    * allowStandUp is always set to !upright, so a crouched hero may try to stand in any state.
    */
   public final void resetActionFlags(boolean keepState) {
      this.allowJump = this.allowCrouch = this.allowRun = false;
      this.allowStandUp = !this.upright;
      this.allowLadderMove = this.allowGravity = this.allowClimbDown = this.allowHangMoves = this.allowGrabLadder = this.allowAction = this.allowGapJump = this.allowZipWire = false;
      this.midJump = false;
      if(!keepState) {
         switch(this.heroState) {
         case 0:
            this.allowCrouch = this.allowZipWire = this.allowRun = this.allowClimbDown = this.allowJump = this.allowAction = this.allowGravity = true;
            this.allowGrabLadder = true;
            this.allowGapJump = true;
            break;
         case 1:
            this.allowLadderMove = true;
            break;
         case 2:
         case 3:
            this.allowZipWire = true;
            this.allowGravity = true;
            this.allowGrabLadder = true;
            break;
         case 4:
            this.allowGravity = this.allowRun = this.allowAction = this.allowZipWire = true;
            this.allowJump = true;
            break;
         case 5:
            this.allowHangMoves = true;
            break;
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         default:
            break;
         case 11:
            this.allowCrouch = this.allowGravity = this.allowClimbDown = this.allowRun = this.allowJump = true;
         }

         // Jumping needs an upright body and no ladder contact; gap jumps need an upright body.
         this.allowJump &= this.upright & !this.contacts[6];
         this.allowGapJump &= this.upright;
      }

   }

   /**
    * Starts a scripted move in state 8, and callers may change the state right after. When
    * moveFollowsAnim is set, the current position becomes the base and the target only defines the
    * offset.
    */
   public final void beginMove(int targetX, int targetY, boolean moveLeft, boolean moveUp, int moveMask, int moveSpeedX, int moveSpeedY, int nextState, boolean moveFlip, boolean moveHold, boolean moveFollowsAnim) {
      this.moveFollowsAnim = moveFollowsAnim;
      if(moveFollowsAnim) {
         this.moveTargetX = this.segX[0];
         this.moveTargetY = this.segY[0];
      } else {
         this.moveTargetX = targetX;
         this.moveTargetY = targetY;
      }

      this.moveLeft = moveLeft;
      this.moveUp = moveUp;
      this.moveMask = moveMask;
      this.moveSpeedX = moveSpeedX;
      this.moveSpeedY = moveSpeedY;
      this.moveNextState = nextState;
      this.moveFlip = moveFlip;
      this.moveHold = moveHold;
      this.addFlags(moveMask);
      this.setHeroState(8);
      this.velX = this.velY = 0;
      // The offset always comes from the given target, even when the stored target is the start
      // position.
      this.moveDX = targetX - this.segX[0];
      this.moveDY = targetY - this.segY[0];
      // continueMove waits until anim.step differs from this value before applying a step.
      this.moveStep = 1;
   }

   public final void continueMove() {
      this.addFlags(this.moveMask);
      if(this.moveFollowsAnim) {
         // Anim-driven steps apply only while the playing animation is the move's bit and has
         // advanced to a new step; otherwise the body holds still.
         if(this.anim == null || this.animMask != this.moveMask || this.anim.step == this.moveStep) {
            this.velX = this.velY = 0;
            return;
         }

         short[] table = this.anim.sprite.getData();
         int base = SpriteSheet.sequenceTableOffset(table);
         short frameCount = table[base + this.anim.strip * 2 + 1];
         this.moveStep = this.anim.step;
         // Position is start + offset * (step + 1) / frameCount. With 8 frames, step 3 puts the
         // body halfway along.
         int dx = this.moveTargetX + this.moveDX * (this.moveStep + 1) / frameCount;
         int dy = this.moveTargetY + this.moveDY * (this.moveStep + 1) / frameCount;
         // State 13 arcs: the first half of the frames climbs to the full vertical offset and the
         // second half comes back. With 8 frames, step 1 is at 2/4, step 3 at 4/4, step 4 at 3/4
         // and step 7 back at 0.
         if(this.heroState == 13) {
            int half = frameCount / 2;
            if(this.moveStep < half) {
               dy = this.moveTargetY + this.moveDY * (this.moveStep + 1) / half;
            } else {
               dy = this.moveTargetY + this.moveDY - this.moveDY * (this.moveStep - half + 1) / half;
            }
         }

         this.setQuadVertices(this.segX, this.segY, dx, dy, 24576, 45056);
         // On the last frame the move ends: vertical speed is dropped unless moveHold is set,
         // facing flips if moveFlip is set, and the next state is entered.
         if(this.moveStep + 1 == frameCount) {
            if(!this.moveHold) {
               this.velY = 0;
            }

            if(this.moveFlip) {
               this.heroFacingLeft = !this.heroFacingLeft;
               if(this.heroState == 13) {
                  this.bulletTimeFacingLeft = !this.bulletTimeFacingLeft;
               }
            }

            this.setHeroState(this.moveNextState);
         }
      } else {
         boolean reachedX = false;
         boolean reachedY = false;
         // Velocity mode drives each axis at its speed until the target is reached or passed, then
         // snaps that axis onto the target.
         if(this.moveLeft && this.segX[0] > this.moveTargetX || !this.moveLeft && this.segX[0] < this.moveTargetX) {
            this.velX = this.moveLeft?-this.moveSpeedX:this.moveSpeedX;
            this.driving = true;
         } else {
            this.setQuadVertices(this.segX, this.segY, this.moveTargetX, this.segY[0], 24576, 45056);
            reachedX = true;
            this.velX = 0;
         }

         if(this.moveUp && this.segY[0] > this.moveTargetY || !this.moveUp && this.segY[0] < this.moveTargetY) {
            this.velY = this.moveUp?-this.moveSpeedY:this.moveSpeedY;
         } else {
            this.setQuadVertices(this.segX, this.segY, this.segX[0], this.moveTargetY, 24576, 45056);
            reachedY = true;
            if(!this.moveHold) {
               this.velY = 0;
            }
         }

         if(reachedX && reachedY) {
            this.setQuadVertices(this.segX, this.segY, this.moveTargetX, this.moveTargetY, 24576, 45056);
            if(this.moveFlip) {
               this.heroFacingLeft = !this.heroFacingLeft;
               if(this.heroState == 13) {
                  this.bulletTimeFacingLeft = !this.bulletTimeFacingLeft;
               }
            }

            // Finishing the zip entry (state 17) chains a diagonal slide, running until the first
            // tile step where findWireAt stops returning 0 (right) or 1 (left).
            if(this.heroState == 17) {
               int offset = this.zipRight?40960 - this.segX[1] % 40960:this.segX[0] % 40960;
               int corner = this.zipRight?1:0;
               int tileX = this.segX[corner] / 40960;
               int tileY = this.segY[corner] / 40960;
               int steps = 1;
               if(this.zipRight) {
                  while(this.findWireAt(tileX + steps, tileY + steps, 0, 0, 1, 1, true) == 0) {
                     ++steps;
                  }

                  // The loop stops one past the last wire tile, so one step is taken back.
                  --steps;
                  // Moves down and sideways by the same amount, one tile per counted step plus the
                  // offset to the tile edge, then continues as state 16 toward state 2.
                  this.beginMove(this.segX[0] + offset + 40960 * steps - 1, this.segY[0] + offset + 40960 * steps + 1, this.heroFacingLeft, false, 268435456, 204800, 204800, 2, false, false, false);
               } else {
                  while(this.findWireAt(tileX - steps, tileY + steps, 0, 0, 1, 1, true) == 1) {
                     ++steps;
                  }

                  --steps;
                  this.beginMove(this.segX[0] - offset - 40960 * steps - 1, this.segY[0] + offset + 40960 * steps + 1, this.heroFacingLeft, false, 268435456, 204800, 204800, 2, false, false, false);
               }

               this.setHeroState(16);
            } else {
               boolean wasZipping = false;
               if(this.heroState == 16) {
                  wasZipping = true;
               }

               this.setHeroState(this.moveNextState);
               // Ending the slide turns gravity on within the same step, because setHeroState had
               // just cleared it.
               if(wasZipping) {
                  this.allowGravity = true;
               }
            }
         }
      }

   }

   /**
    * Starts a timed pose in state 10; the caller may replace the state right after, as state 11
    * does.
    */
   public final void beginWait(int waitTicks, int waitMask, int waitNextState, boolean waitMoving, int waitVelX, int waitVelY) {
      this.waitTicks = waitTicks;
      this.waitMask = waitMask;
      this.waitNextState = waitNextState;
      this.waitMoving = waitMoving;
      this.waitVelX = waitVelX;
      this.waitVelY = waitVelY;
      this.waitElapsed = 0;
      this.addFlags(waitMask);
      this.setHeroState(10);
   }

   /**
    * The state switch happens before the movement below, so the last tick still applies the wait's
    * velocity.
    */
   public final void tickWait(int ticks) {
      this.waitElapsed += ticks;
      this.addFlags(this.waitMask);
      if(this.waitElapsed >= this.waitTicks) {
         this.setHeroState(this.waitNextState);
      }

      if(this.waitMoving) {
         if(this.waitVelX != 0) {
            int tileY = this.segY[2] / 40960;
            int tileX = this.segX[2] / 40960;
            // The moving wait with mask 536870912 stops horizontally when the tile ahead one row
            // down lacks bit 32768.
            if(this.waitMask == 536870912 && (this.getTileAt(tileX + (this.heroFacingLeft?-1:1), tileY + 1) & 32768) == 0) {
               this.velX = 0;
               this.driving = false;
            } else {
               this.driving = true;
               this.velX = this.heroFacingLeft?-this.waitVelX:this.waitVelX;
            }
         }

         this.velY = this.waitVelY;
      }

   }

   /**
    * Needs sheet from loadSprites. A fixed fallback frame is drawn when anim is null.
    */
   public final void paintHero(Graphics graphics) {
      if(!this.hidden) {
         int frame = this.fallbackFrame;
         if(this.anim != null) {
            frame = this.anim.frame;
         }

         // Drawn from point 3 less half the box width, in camera-relative pixels, shifted 14
         // pixels down.
         this.sheet.drawFrame(graphics, frame, -1, this.toPixels(this.segX[3] - 12288) - this.getCameraX(), this.toPixels(this.segY[3]) - this.getCameraY() + 14);
      }
   }

   /**
    * After this the hero must not be stepped or painted until respawnAt and loadSprites rebuild
    * these fields.
    */
   public final void releaseHero() {
      this.segX = null;
      this.segY = null;
      this.contacts = null;
      this.sheet = null;
      this.anim = null;
   }

   /**
    * A fallbackFrame of -1 plays sequence seq over the given steps, reusing the player when one
    * exists. Any other value shows that fixed frame and drops the player.
    */
   private final void playAnim(int seq, int fallbackFrame, int startStep, int endStep) {
      if(fallbackFrame == -1) {
         if(this.anim == null) {
            this.anim = new AnimPlayer(this.sheet, seq, true);
         }

         this.anim.setSequence(seq, startStep, endStep, true);
      } else {
         this.fallbackFrame = fallbackFrame;
         this.anim = null;
      }

   }

   /**
    * Switches sequence but keeps the current step; it needs a non-null anim.
    */
   private final void resumeAnim(int seq) {
      this.anim.setSequence(seq, 0, this.anim.step, true);
   }

   public final int getPlayerX() {
      return this.playerX;
   }

   /**
    * Shifts all six points by the same delta, so the shape is kept.
    */
   public final void setPlayerX(int playerX) {
      int delta = playerX - this.playerX;

      for(int idx = 0; idx < 6; ++idx) {
         this.segX[idx] += delta;
      }

      this.playerX = playerX;
   }

   public final int getPlayerY() {
      return this.playerY;
   }

   public final void setPlayerY(int playerY) {
      int delta = playerY - this.playerY;

      for(int idx = 0; idx < 6; ++idx) {
         this.segY[idx] += delta;
      }

      this.playerY = playerY;
   }

   /**
    * Returns the live array, so changes made through it move the hero.
    */
   public final int[] getBoundsX() {
      return this.segX;
   }

   public final int[] getBoundsY() {
      return this.segY;
   }

   /**
    * States 3, 13 and 15 fall through to the default and also clear their action flags and timer.
    * Every state change clears the allow flags.
    */
   public final void setHeroState(int state) {
      this.heroState = state;
      switch(state) {
      case 3:
      case 13:
      case 15:
         this.actionDone = this.actionQueued = false;
         this.stateTimer = 0;
      default:
         this.resetActionFlags(true);
      }
   }

   /**
    * Picks a sequence only when the top bit changed, facing changed, or the current animation
    * finished; otherwise the playing animation continues.
    */
   public final void setAnimation(int flagMask, int currentMask, boolean facing, boolean prevFacing) {
      int bits;
      if((bits = this.findAnimBit(flagMask, 30)) != currentMask || prevFacing != facing || this.anim != null && this.anim.finished) {
         this.animMask = bits;
         int seq = -1;
         int fallback = -1;
         int startStep = 0;
         int endStep = 0;
         boolean usePlay = true;
         // A shot animation with a target direction uses the aimed sequence for poseIndex.
         // Crouched, only sideways poses have one; the others leave seq at -1.
         if(bits == 65536 && this.getTargetDirection(focusIndex) != 8) {
            if(this.upright) {
               switch(this.poseIndex) {
               case 0:
                  seq = 46;
                  break;
               case 1:
                  seq = 40;
                  break;
               case 2:
                  seq = 41;
                  break;
               case 3:
                  seq = 42;
                  break;
               case 4:
                  if(facing) {
                     seq = 43;
                  } else {
                     seq = 42;
                  }
                  break;
               case 5:
                  seq = 43;
                  break;
               case 6:
                  seq = 44;
                  break;
               case 7:
                  seq = 45;
               }
            } else {
               switch(this.poseIndex) {
               case 1:
               case 2:
               case 3:
                  seq = 55;
                  break;
               case 4:
               default:
                  break;
               case 5:
               case 6:
               case 7:
                  seq = 56;
               }
            }
         } else {
            switch(bits) {
            case 1:
               if(facing) {
                  if(this.upright) {
                     seq = 1;
                  } else {
                     fallback = 101;
                  }
               } else if(this.upright) {
                  seq = 0;
               } else {
                  fallback = 98;
               }
               break;
            case 2:
               if(facing) {
                  seq = 8;
               } else {
                  seq = 14;
               }
               break;
            case 4:
               if(facing) {
                  if(this.upright) {
                     seq = 3;
                  } else {
                     seq = 29;
                  }
               } else if(this.upright) {
                  seq = 2;
               } else {
                  seq = 28;
               }
               break;
            case 8:
               if(facing) {
                  if(this.upright) {
                     seq = 5;
                  } else {
                     seq = 33;
                  }
               } else if(this.upright) {
                  seq = 4;
               } else {
                  seq = 32;
               }
               break;
            case 16:
               if(facing) {
                  seq = 23;
               } else {
                  seq = 22;
               }
               break;
            case 32:
               if(facing) {
                  seq = 7;
               } else {
                  seq = 6;
               }
               break;
            case 64:
               if(facing) {
                  seq = 15;
               } else {
                  seq = 13;
               }
               break;
            case 128:
               if(facing) {
                  if(!this.altPose) {
                     fallback = 82;
                  } else {
                     fallback = 111;
                  }
               } else if(!this.altPose) {
                  fallback = 66;
               } else {
                  fallback = 105;
               }
               break;
            case 256:
               if(facing) {
                  seq = 17;
               } else {
                  seq = 16;
               }
               break;
            case 512:
               if(facing) {
                  if(!this.altPose) {
                     seq = 18;
                  } else {
                     seq = 20;
                  }
               } else if(!this.altPose) {
                  seq = 19;
               } else {
                  seq = 21;
               }
               break;
            case 1024:
               fallback = 130;
               break;
            case 2048:
               seq = 30;
               break;
            case 4096:
               seq = 31;
               break;
            case 8192:
               if(facing) {
                  seq = 25;
               } else {
                  seq = 24;
               }
               break;
            case 16384:
               if(facing) {
                  seq = 27;
               } else {
                  seq = 26;
               }
               break;
            case 32768:
               if(facing) {
                  seq = 35;
               } else {
                  seq = 34;
               }
               break;
            case 65536:
               if(facing) {
                  if(this.upright) {
                     seq = 44;
                  } else {
                     seq = 56;
                  }
               } else if(this.upright) {
                  seq = 41;
               } else {
                  seq = 55;
               }
               break;
            case 131072:
               if(facing) {
                  seq = 54;
               } else {
                  seq = 53;
               }
               break;
            case 262144:
               usePlay = false;
               if(facing) {
                  seq = 52;
               } else {
                  seq = 49;
               }
               break;
            case 524288:
               seq = 58;
               break;
            case 1048576:
               seq = 57;
               break;
            case 2097152:
            case 4194304:
               if(facing) {
                  seq = 39;
               } else {
                  seq = 38;
               }

               // Per continueMove's layout (base + strip * 2 + 1 holds a sequence's frame count),
               // base + 78 + 1 is the count of sequence 39, so endStep is its last step; 48
               // likewise points at sequence 24.
               short[] table = this.sheet.getData();
               int base = SpriteSheet.sequenceTableOffset(table);
               if(this.upright) {
                  if(bits == 4194304) {
                     startStep = 3;
                     endStep = table[base + 78 + 1] - 1;
                  }
               } else if(bits == 2097152) {
                  endStep = table[base + 78 + 1] - 1;
               } else {
                  // The crouched variant of 4194304 reuses sequences 24 and 25 and ends at the
                  // last step of 24.
                  seq = facing?25:24;
                  endStep = table[base + 48 + 1] - 1;
               }
               break;
            case 8388608:
               if(facing) {
                  seq = 37;
               } else {
                  seq = 36;
               }
               break;
            case 16777216:
               if(facing) {
                  seq = 61;
               } else {
                  seq = 59;
               }
               break;
            case 33554432:
               usePlay = false;
               if(facing) {
                  seq = 62;
               } else {
                  seq = 60;
               }
               break;
            case 536870912:
               if(facing) {
                  seq = 70;
               } else {
                  seq = 69;
               }
               break;
            case 1073741824:
               if(facing) {
                  seq = 72;
               } else {
                  seq = 71;
               }
            }

            // These bits are above the switch's cases, so they are matched separately.
            if(bits == 67108864) {
               if(facing) {
                  seq = 65;
               } else {
                  seq = 63;
               }
            } else if(bits == 134217728) {
               usePlay = false;
               if(facing) {
                  seq = 66;
               } else {
                  seq = 64;
               }
            }

            if(bits == 268435456) {
               if(facing) {
                  seq = 68;
               } else {
                  seq = 67;
               }
            }
         }

         // Bits that clear usePlay switch sequence without restarting, so the step is kept.
         if(usePlay) {
            this.playAnim(seq, fallback, startStep, endStep);
         } else {
            this.resumeAnim(seq);
         }

         // The facing used for the sequence becomes the hero's facing.
         this.heroFacingLeft = facing;
      }

   }

   /**
    * Returns the highest set bit of mask at or below bit startBit + 1 by stripping bits from the
    * top until mask no longer fits. For mask 9 it returns 8.
    */
   public final int findAnimBit(int mask, int startBit) {
      int bit = startBit;
      int rest = Integer.MAX_VALUE;

      do {
         if((mask & rest) != mask) {
            return 1 << bit + 1;
         }

         rest -= 1 << bit;
      } while(--bit >= -1);

      // Only reached with a mask of 0.
      throw new RuntimeException("No animations!");
   }

   /**
    * Prints the anchor point's coordinates on a white box at the top right of the screen.
    */
   public final void drawDebug(Graphics graphics) {
      if(this.segX != null) {
         int x = this.segX[0];
         int y = this.segY[0];
         StringBuffer buffer;
         (buffer = new StringBuffer()).append(x);
         buffer.append(",");
         buffer.append(y);
         char[] text = buffer.toString().toCharArray();
         int width = this.getFont().getStringWidth(text, 0, text.length);
         graphics.setColor(16777215);
         graphics.fillRect(this.width - width - 1, 0, width + 2, this.getFont().getHeight() + 1);
         this.getFont().drawStringAt(graphics, text, 0, text.length, this.width - width - 1, 0, 20);
      }

   }

   /**
    * The first call starts a charge; each later call adds ticks until the target key is let go,
    * and then fires. It returns true only on the call that fires.
    */
   public final boolean releaseCharge(int ticks, int bulletType) {
      boolean released = false;
      if(!this.chargeActive) {
         this.chargeActive = true;
         this.chargeTime = 0;
      } else {
         this.chargeTime += ticks;
         if(!this.targetKeyPressed) {
            this.chargeActive = false;
            // Capped at getDuration, so the power argument below tops out at 10000. With a
            // duration of 400 and 200 ticks charged, it is 5000.
            this.chargeTime = Math.min(this.chargeTime, this.getDuration());
            this.poseIndex = this.getTargetDirection(focusIndex);
            // Direction 9 is replaced by directionTo of the hero's own position.
            if(this.poseIndex == 9) {
               this.poseIndex = this.directionTo(this.playerX, this.playerY);
            }

            // Later rules override earlier ones: crouching, or sprinting, forces a sideways shot,
            // a downward shot in a jump turns diagonal, and state 13 aims away from its facing.
            if(!this.upright) {
               this.poseIndex = this.heroFacingLeft?6:2;
            } else if(this.heroState == 3 && this.poseIndex == 4) {
               this.poseIndex = this.heroFacingLeft?5:3;
            }

            if(this.sprinting) {
               this.poseIndex = this.heroFacingLeft?6:2;
            }

            if(this.heroState == 13) {
               this.poseIndex = this.heroFacingLeft?2:6;
            }

            int offX = this.poseOffsetX(this.poseIndex);
            int offY = this.poseOffsetY(this.poseIndex);
            this.fireDirected(this.poseIndex, this.segX[4] + offX, this.segY[4] + offY, this.velX, this.velY, this.chargeTime * 10000 / this.getDuration(), bulletType);
            released = true;
            this.chargeTime = 0;
         }
      }

      return released;
   }

   /**
    * Full charge takes 400 ticks, or 133 with the cheat on.
    */
   public final int getDuration() {
      return this.isCheatEnabled()?133:400;
   }

   public final void addFlags(int flags) {
      this.pendingFlags |= flags;
   }

   /**
    * Raises the anchor by 22528 and rebuilds the full 45056 height, so the crouched bottom stays
    * where it was.
    */
   public final void standUp() {
      if(!this.upright) {
         this.setQuadVertices(this.segX, this.segY, this.segX[0], this.segY[0] - 22528, 24576, 45056);
         this.upright = true;
      }

   }

   public final boolean isHeroFacingLeft() {
      return this.heroFacingLeft;
   }

   /**
    * Builds charge while the target key is held, then fires once when stateTimer reaches
    * releaseTime. After that, chargeDone blocks repeats until resetCharge.
    */
   public final void updateCharge(int ticks, int releaseTime, int bulletType) {
      if(this.targetKeyPressed && !this.chargeLatched) {
         this.actionDone = true;
         this.chargeActive = true;
         if(!this.chargeLatched) {
            this.chargeTime += ticks;
         }
      } else {
         // Letting go with some charge latches it, so pressing again does not add more.
         this.chargeLatched = this.chargeTime > 0;
      }

      if(!this.chargeDone && this.stateTimer >= releaseTime && this.actionDone) {
         // Clearing the key flag makes releaseCharge take its firing path.
         this.targetKeyPressed = false;
         this.releaseCharge(this.chargeTime - (this.chargeLatched?ticks:0), bulletType);
         if(this.isBulletTime()) {
            this.setTargetDirection(8, focusIndex);
         }

         // The focus is dropped after the shot; in bullet time the target direction is also reset
         // to 8.
         focusIndex = -1;
         this.chargeDone = true;
         this.chargeLatched = true;
      }

   }

   /**
    * clearTime false keeps chargeTime, as at the start of a jump or vault.
    */
   public final void resetCharge(boolean clearTime) {
      this.chargeDone = false;
      this.chargeLatched = false;
      if(clearTime) {
         this.chargeTime = 0;
      }

      this.chargeActive = false;
   }

   public final boolean isHeroStanding() {
      return this.upright;
   }

   /**
    * True when tile (x, y) has any of bits set; this class tests with 64, 128 and 1024.
    */
   public abstract boolean isBlocked(int x, int y, int bits);

   public abstract GraphicFont getFont();

   /**
    * Called with 3 when state 12 is reached or the state-19 fall leaves the screen.
    */
   public abstract void setOutcome(int result);

   public abstract int getCurrentOp();

   public abstract void startShake(int x, int y, int time);

   public abstract boolean isCheatEnabled();

   public abstract void setInputEnabled(boolean enabled);

   public final int getChargeTime() {
      return this.chargeTime;
   }

   /**
    * Stores the id for the rest of the current stepPhysics, which resets it to -1 at its start.
    */
   public final void markHit(int trackedId) {
      this.trackedId = trackedId;
   }

   public abstract int getScreenY();

   public abstract boolean canDropRat();
}
