/*
 * Runs a per-slot state machine that drives the level's enemy and hazard objects: each slot pairs
 * an entity index with its state, timer, health, facing and alert data held in parallel arrays.
 * The arrays must be sized by allocateSlots before any other call and stay valid until
 * releaseSlots nulls them. Each tick, updateActor handles one entity: it advances the current
 * state, may move the sprite by sweeping its collision quad, and then runs a shared tracking pass
 * that turns, crouches, throws or fires toward the player. hitObject is the damage entry point and
 * can move a slot into stunned, knocked-down or dying states. The private setAnimation maps type,
 * state and facing to an animation index after each state change.
 */
package unnamed;

public abstract class ObjectTable extends LevelMap {
 private static final int STATE_INIT=0;
 private static final int STATE_WALK=1;
 private static final int STATE_STAND=2;
 private static final int STATE_SHOOTING=3;
 private static final int STATE_WAIT_ANIM=4;
 private static final int STATE_DEAD=5;
 private static final int STATE_DYING=6;
 private static final int STATE_RUN=7;
 private static final int STATE_IDLE=8;
 private static final int STATE_HIDING=9;

 private static final int STATE_LEAP=12;

 private static final int STATE_CROUCHING=14;
 private static final int STATE_CROUCH_SHOOTING=15;
 private static final int STATE_STANDING_UP=16;
 private static final int STATE_CROUCHED=17;
 private static final int STATE_CROUCH_WAIT=18;
 private static final int STATE_HANGING=19;
 private static final int STATE_HANG_SHOOTING=20;
 private static final int STATE_HANG_SHOOTING_DOWN=21;
 private static final int STATE_FALLING=22;

 private static final int STATE_DROPPING=24;
 private static final int STATE_OFFSCREEN=25;

 private static final int STATE_THROWING=27;
 private static final int STATE_KNOCKED_DOWN=28;
 private static final int STATE_GETTING_UP=29;
 private static final int STATE_RESUME_STAND=30;
 private static final int STATE_RESUME_CROUCHED=31;

 private static final int STATE_HIT_STUNNED=32;
 public int slotCount;
 /**
  * Per-slot arrays below are indexed by slot and sized by allocateSlots; entityIds maps each slot
  * back to its entity index n.
  */
 private boolean[] facingLeft;
 public int[] healths;
 private int[] entityIds;
 private int[] fallSpeeds;
 private int[] shotCounts;
 private boolean[] activated;
 public int[] states;
 private int[] alertFlags;
 private int[] stateTimers;
 public int currentSlot;
 public boolean[] moveBlocked;
 private int[] quadX;
 private int[] quadY;
 private boolean[] hasTarget;
 private int[] targetX;
 private int[] targetY;
 private int[] cooldowns;
 /**
  * One phase shared by every slot of type 75, so with several such objects on screen it advances
  * once per object per tick.
  */
 private int wavePhase;
 /**
  * Control leaves the state switch in one of four ways: a return ends the tick, a plain break runs
  * the movement step, break toRecover skips movement, and break toTracking skips movement and
  * recovery. The tracking pass at the end runs only for activated slots. Timers are counted in dt
  * units and speeds are given per 1000 of them, so dt=20 at speed 40960 moves 819 units.
  */
 public final void updateActor(int dt,int n,int slot){
  if (!isActive(n)) return ;
  currentSlot=slot;

  int extraHt=0;

  // Shots leave from a third of the sprite height, or from half the height when crouched.
  int shotOffsetY=getSpriteHeight(n)/3;
  int crouchShotOffsetY=getSpriteHeight(n)/2;

  toTracking: {
   toRecover: {
    switch (states[currentSlot]) {
    case STATE_INIT:
     // Entities with type 0 are not set up, but they still get a facing and an animation below.
     if(getType(n)!=0){
      entityIds[currentSlot]=n;
      healths[currentSlot]=20;
      stateTimers[currentSlot]=0;
      switch (getType(n)) {
      case 19:
      case 60:
      case 90:
       // Flag bit 2 makes the object start in HIDING rather than in its normal walk or stand
       // state.
       if ((flags[n]&2)!=0) {
        states[currentSlot]=STATE_HIDING;
        break;
       }
       states[currentSlot]=STATE_WALK;
       break;
      case 20:
      case 61:
      case 91:
       if ((flags[n]&2)!=0) {
        states[currentSlot]=STATE_HIDING;
        break;
       }
       states[currentSlot]=STATE_STAND;
       break;
      default:
       switch (getType(n)) {
       case 18:
        states[currentSlot]=STATE_IDLE;
        break;
       case 22:
        healths[currentSlot]=130;
        states[currentSlot]=STATE_STAND;
        activated[currentSlot]=true;
        break;
       default:
        break;
       }
       // These type checks run after the inner switch and can override the state and health it
       // chose.
       if (getType(n)==26) {
        healths[currentSlot]=1;
        states[currentSlot]=STATE_RUN;
        facingLeft[currentSlot]=isHeroFacingLeft();
       }
       if (getType(n)==28) {
        stateTimers[currentSlot]=800;
        states[currentSlot]=STATE_RUN;
        healths[currentSlot]=3000;
       } else if (getType(n)==85) {
        states[currentSlot]=STATE_IDLE;
        healths[currentSlot]=3000;
       } else if (getType(n)==125) {
        states[currentSlot]=STATE_SHOOTING;
        healths[currentSlot]=3000;
        stateTimers[currentSlot]=300;
       }
       if (getType(n)==75) {
        states[currentSlot]=STATE_HANGING;
        stateTimers[currentSlot]=900;
       }
       if (getType(n)==81) {
        states[currentSlot]=STATE_DROPPING;
        fallSpeeds[currentSlot]=getDropSpeed();
        // The timer starts at minus the drop delay, so DROPPING counts up and starts moving only
        // once the timer passes zero.
        stateTimers[currentSlot]=-getDropDelay();
       }
       if (getType(n)==88) {
        healths[currentSlot]=20;
        // This writes state 26 through a slot lookup, which finds the slot only because its entity
        // id was assigned above.
        setObjectState(n,26);
       }
       break;
      }
     }
     // The last flag entry keeps its facing; for the others, a clear bit 1 means facing left.
     if (n!=flags.length-1) facingLeft[currentSlot]=(flags[n]&1)==0;
     setAnimation(facingLeft[currentSlot],n,currentSlot);
     return ;
    case STATE_WALK:
    case STATE_RUN:
     break;
    case STATE_STAND:
    case STATE_CROUCHED:
     break toTracking;
    case STATE_SHOOTING:
    case STATE_CROUCH_SHOOTING:
    {
     // For the ordinary shooters the state lasts 900 units and then ends. After four counted shots
     // the slot pauses in a wait state for 300 instead, so firing runs in bursts of four.
     stateTimers[currentSlot]+=dt;
     if (getType(n)!=28&&getType(n)!=125) {
      if (stateTimers[currentSlot]>900) {
       if (shotCounts[currentSlot]>=4) {
        stateTimers[currentSlot]=300;
        shotCounts[currentSlot]=0;
        states[currentSlot]=states[currentSlot]==STATE_CROUCH_SHOOTING?STATE_CROUCH_WAIT:STATE_WAIT_ANIM;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        return ;
       }
       if (getType(n)!=20&&getType(n)!=20&&getType(n)!=91) {
        if (getType(n)==61) {
         states[currentSlot]=STATE_RESUME_CROUCHED;
         return ;
        }
        states[currentSlot]=states[currentSlot]==STATE_CROUCH_SHOOTING?STATE_CROUCHED:STATE_STAND;
        return ;
       }
       states[currentSlot]=STATE_RESUME_STAND;
       return ;
      }
      return ;
     }
     // Type 28 always fires leftward; type 125 fires toward its facing, from the matching edge, at
     // ±204800.
     boolean drill=getType(n)==28;
     if (stateTimers[currentSlot]>300) {
      // Once type 28's right edge, converted to pixels and taken relative to the camera, is inside
      // the screen width, it stops shooting and runs for 800.
      if (drill&&toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()<width) {
       stateTimers[currentSlot]=800;
       states[currentSlot]=STATE_RUN;
      } else {
       stateTimers[currentSlot]=0;
       fireDirected(!drill&&!facingLeft[currentSlot]?2:6,getSpriteX(n)+(!drill&&!facingLeft[currentSlot]?getSpriteWidth(n):-1),getSpriteY(n)+shotOffsetY,!drill&&!facingLeft[currentSlot]?204800:-204800,0,drill?10000:-1,drill?4:0);
      }
      setAnimation(drill||facingLeft[currentSlot],n,currentSlot);
      return ;
     }
     return ;
    }
    case STATE_WAIT_ANIM:
    case STATE_CROUCH_WAIT:
     // A timer still equal to 300 means this is the first tick of the wait, so the animation is
     // set once.
     if (stateTimers[currentSlot]==300) setAnimation(facingLeft[currentSlot],n,currentSlot);
     stateTimers[currentSlot]-=dt;
     if (stateTimers[currentSlot]<=0) {
      states[currentSlot]=states[currentSlot]==STATE_CROUCH_WAIT?STATE_CROUCHED:STATE_STAND;
      return ;
     }
     return ;
    case STATE_DYING:
    case STATE_KNOCKED_DOWN:
     if (stateTimers[currentSlot]==0) setAnimation(facingLeft[currentSlot],n,currentSlot);
     stateTimers[currentSlot]+=dt;
     switch (getType(n)) {
     case 19:
     case 20:
     case 60:
     case 61:
     case 90:
     case 91:
      // Human types lie down for 700. After a knock-down they get up facing the other way; after a
      // death they are flagged and marked DEAD.
      if (stateTimers[currentSlot]>700) {
       if (states[currentSlot]==STATE_KNOCKED_DOWN) {
        stateTimers[currentSlot]=0;
        states[currentSlot]=STATE_GETTING_UP;
        setAnimation(!facingLeft[currentSlot],n,currentSlot);
        return ;
       }
       setFlag(n,4,true);
       states[currentSlot]=STATE_DEAD;
       return ;
      }
      return ;
     default:
      if (getType(n)==22&&stateTimers[currentSlot]>1100) {
       setFlag(n,4,true);
       states[currentSlot]=STATE_DEAD;
      }
      if (getType(n)==26) {
       // Type 26 damages its surroundings until its timer passes 450.
       if (stateTimers[currentSlot]>450) {
        // the last slot is kept and only cleared, others are flagged for removal
        if (n==flags.length-1) {
         flags[flags.length-1]&=~2;
         states[currentSlot]=STATE_INIT;
        } else {
         flags[n]=4;
        }
       } else {
        damageAround(n,8);
       }
      }
      // Only types 88 and 81 continue here: they damage nearby objects for 500 and are then
      // flagged.
      if (getType(n)!=88&&getType(n)!=81) return ;
      if (stateTimers[currentSlot]>500) {
       setFlag(n,4,true);
       return ;
      }
      damageAround(n,15);
      return ;
     }
    case STATE_HIDING:
    {
     stateTimers[currentSlot]+=dt;
     boolean revealed=false;
     // Human types reveal after 900, and type 22 reveals after 500 into state 11.
     switch (getType(entityIds[currentSlot])) {
     case 19:
     case 20:
     case 60:
     case 61:
     case 90:
     case 91:
      if (stateTimers[currentSlot]>=900) {
       states[currentSlot]=getType(n)!=20&&getType(n)!=61&&getType(n)!=91?STATE_WALK:STATE_STAND;
       revealed=true;
      }
      break;
     default:
      if (getType(n)==22&&stateTimers[currentSlot]>=500) {
       states[currentSlot]=11;
       revealed=true;
      }
      break;
     }
     if (revealed) {
      stateTimers[currentSlot]=0;
      boolean doLeft=getPlayerX()<getSpriteX(n);
      // Dividing by 40960 gives tile rows. The object turns toward the player only when the two
      // rows differ by exactly one; on the same row or farther away it keeps its facing.
      int py=getPlayerY()/40960;
      int yy=getSpriteY(n)/40960;
      if ((py-1)==yy||py==(yy-1)) {
       facingLeft[currentSlot]=doLeft;
      }
      // Any attached object is triggered once and then unlinked, so revealing again does not
      // re-trigger it.
      if (attachedIndex[n]!=0) {
       triggerObject(attachedIndex[n]);
       attachedIndex[n]=0;
      }
      setAnimation(facingLeft[currentSlot],entityIds[currentSlot],currentSlot);
      return ;
     }
     return ;
    }
    case STATE_LEAP:
     // For type 28 the timer set to 700 at take-off counts down in the movement step. Above 350 it
     // moves up by dt*98 per tick (dt=20 gives -1960), from 350 to 0 it moves down, and then it
     // switches to FALLING.
     if (getType(n)==28&&states[currentSlot]==STATE_LEAP) {
      if (stateTimers[currentSlot]>350) {
       extraHt=-dt*98000/1000;
       break;
      }
      if (stateTimers[currentSlot]>0) {
       extraHt=dt*98000/1000;
       break;
      }
      states[currentSlot]=STATE_FALLING;
      setAnimation(facingLeft[currentSlot],n,currentSlot);
     }
     break;
    case STATE_FALLING:
    {
     // Fall speed grows by 640 per tick up to 40960, so from rest it reaches the cap after 64
     // ticks. Type 28 instead uses a fixed diagonal step.
     fallSpeeds[currentSlot]+=640;
     fallSpeeds[currentSlot]=fallSpeeds[currentSlot]>40960?40960:fallSpeeds[currentSlot];
     int yDrop=fallSpeeds[currentSlot];
     int xDrop=0;
     if (getType(n)==28) {
      xDrop=dt*191000/1000;
      yDrop=dt*98000/1000;
     }
     setQuadVertices(quadX,quadY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
     setMoveMode(1);
     int startY=quadY[0];
     sweepMove(xDrop,yDrop,quadX,quadY,true);
     int fallen=quadY[0]-startY;
     setLeft(n,quadX[0]);
     setTop(n,quadY[0]);
     // No downward progress means the sprite landed, and types 28 and 85 return to running.
     if (fallen<=0&&(getType(n)==28||getType(n)==85)) {
      states[currentSlot]=STATE_RUN;
     }
     setAnimation(true,n,currentSlot);
     return ;
    }
    case STATE_GETTING_UP:
     stateTimers[currentSlot]+=dt;
     if(stateTimers[currentSlot]>600){
      stateTimers[currentSlot]=0;
      if(getType(n)!=61&&getType(n)!=91&&getType(n)!=20){
       states[currentSlot]=STATE_WALK;
      }else{
       states[currentSlot]=STATE_STAND;
      }
      setAnimation(facingLeft[currentSlot],n,currentSlot);
      return ;
     }
     return ;
    case STATE_RESUME_STAND:
    case STATE_RESUME_CROUCHED:
     break toRecover;
    default:
     // Type 26 idles until the random pause set in the movement step runs out, and type 28 idles
     // until it is on screen.
     if (states[currentSlot]==STATE_IDLE) {
      if (getType(n)==26) {
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        stateTimers[currentSlot]=0;
        states[currentSlot]=STATE_RUN;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
       }
      }
      if (getType(n)==28&&toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()<width) {
       states[currentSlot]=STATE_RUN;
       stateTimers[currentSlot]=800;
       setAnimation(false,n,currentSlot);
      }
     }
     if (states[currentSlot]==STATE_DROPPING) {
      stateTimers[currentSlot]+=dt;
      if (stateTimers[currentSlot]>0) {
       fallSpeeds[currentSlot]+=640;
       fallSpeeds[currentSlot]=fallSpeeds[currentSlot]>40960?40960:fallSpeeds[currentSlot];
       int yDrop=fallSpeeds[currentSlot]>0?fallSpeeds[currentSlot]:0;
       setQuadVertices(quadX,quadY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
       setMoveMode(1);
       int startY=quadY[0];
       sweepMove(0,yDrop,quadX,quadY,true);
       // A dropping object that could not move down has hit the ground. It switches to the impact
       // animation from image index 2, shakes the screen and plays a sound, then damages its
       // surroundings while DYING.
       if (startY==quadY[0]) {
        states[currentSlot]=STATE_DYING;
        stateTimers[currentSlot]=0;
        sprites[n]=new AnimPlayer(images[getImageIndices()[2]],25,true);
        sprites[n].setLoopMode(0);
        startShake(16384,16384,500);
        play(4,3);
       }
       setLeft(n,quadX[0]);
       setTop(n,quadY[0]);
      }
      setAnimation(true,n,currentSlot);
     }
     if (getType(n)==75) {
      switch (states[currentSlot]) {
      case STATE_HANGING:
      case STATE_HANG_SHOOTING:
      case STATE_HANG_SHOOTING_DOWN:
      {
       wavePhase+=402;
       // one full sine period in 12-bit fixed point
       if (wavePhase>25735) {
        wavePhase=0;
       }
       // The sine offset is added to the current top each tick, so the object bobs around its
       // position.
       setTop(n,getSpriteY(n)+FixedMath.multiply(1280,FixedMath.sine(wavePhase)));
       boolean doLeft=getPlayerX()<getSpriteX(n);
       // In game mode 2 the object only hangs and faces the player, without counting down or
       // firing.
       if (getGameMode()==2) {
        states[currentSlot]=STATE_HANGING;
        setAnimation(doLeft,n,currentSlot);
        break;
       }
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        // The player's x lies strictly right of the left edge and no farther than the right edge.
        // In that case the object fires straight down from a quarter of its width; otherwise it
        // fires diagonally toward the player's side.
        boolean playerBelow=getPlayerX()>getSpriteX(n)&&getPlayerX()<=getSpriteX(n)+getSpriteWidth(n);
        fireDirected(doLeft?5:playerBelow?4:3,getSpriteX(n)+(doLeft?-getSpriteWidth(n):playerBelow?getSpriteWidth(n)>>2:getSpriteWidth(n)),getSpriteY(n)+(getSpriteHeight(n)>>1),doLeft?-4096:playerBelow?0:4096,4096,10000,4);
        stateTimers[currentSlot]=300;
        states[currentSlot]=playerBelow?STATE_HANG_SHOOTING_DOWN:STATE_HANG_SHOOTING;
        setAnimation(doLeft,n,currentSlot);
       }
       break;
      }
      default:
       break;
      }
     }
     if (getType(n)==28) {
      switch (states[currentSlot]) {
      case STATE_FALLING:
      {
       int xDrop=dt*191000/1000;
       int yDrop=dt*98000/1000;
       setQuadVertices(quadX,quadY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
       int expectedY=getSpriteY(n)+yDrop;
       setMoveMode(1);
       sweepMove(xDrop,yDrop,quadX,quadY,true);
       // Ending above the y the full step would reach means the sweep hit ground.
       if (quadY[0]<expectedY) {
        states[currentSlot]=STATE_RUN;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
       }
       setLeft(n,quadX[0]);
       setTop(n,quadY[0]);
       break;
      }
      // Type 28 enters state 23 for 650 when it meets one of the listed objects in its cell, and
      // it slides right by 10240 per tick until the timer expires.
      case 23:
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        stateTimers[currentSlot]=800;
        states[currentSlot]=STATE_RUN;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        break;
       }
       setLeft(n,getSpriteX(n)+10240);
       break;
      // Off screen, type 28 drifts right by 2048 per tick for 500. It then runs again if visible,
      // or otherwise turns into a leftward shot.
      case STATE_OFFSCREEN:
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        if (toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()<width) {
         stateTimers[currentSlot]=800;
         states[currentSlot]=STATE_RUN;
         setAnimation(false,n,currentSlot);
         break;
        }
        states[currentSlot]=STATE_SHOOTING;
        stateTimers[currentSlot]=0;
        setAnimation(true,n,currentSlot);
        fireDirected(6,getSpriteX(n)-1,getSpriteY(n)+shotOffsetY,-204800,0,10000,4);
        break;
       }
       setLeft(n,getSpriteX(n)+2048);
       break;
      default:
       break;
      }
     }
     if (getType(n)==22) {
      switch (states[currentSlot]) {
      // State 10 lasts 500 and then stands, with the same one-row facing rule and attached trigger
      // as a reveal.
      case 10:
       stateTimers[currentSlot]+=dt;
       if (stateTimers[currentSlot]>=500) {
        states[currentSlot]=STATE_STAND;
        stateTimers[currentSlot]=0;
        boolean doLeft=getPlayerX()<getSpriteX(n);
        int py=getPlayerY()/40960;
        int yy=getSpriteY(n)/40960;
        if ((py-1)==yy||py==(yy-1)) {
         facingLeft[currentSlot]=doLeft;
        }
        if (attachedIndex[n]!=0) {
         triggerObject(attachedIndex[n]);
         attachedIndex[n]=0;
        }
        setAnimation(facingLeft[currentSlot],entityIds[currentSlot],currentSlot);
       }
       break;
      case 11:
       stateTimers[currentSlot]+=dt;
       // State 11 is the attack window: for 600 it costs the player 3 health on each tick where
       // the player's 24576 by 45056 box overlaps a box reaching 16384 past the object's facing
       // side.
       if (stateTimers[currentSlot]>=600) {
        stateTimers[currentSlot]=0;
        states[currentSlot]=10;
        setAnimation(true,entityIds[currentSlot],currentSlot);
        break;
       }
       if (RectCollision.rectsOverlap(getBoundsX()[0],getBoundsY()[0],getBoundsX()[0]+24576,getBoundsY()[0]+45056,getSpriteX(n)+(facingLeft[currentSlot]?-16384:16384),getSpriteY(n),getSpriteX(n)+(facingLeft[currentSlot]?16384:32768)+getSpriteWidth(n),getSpriteY(n)+getSpriteHeight(n))) {
        setHealth(getHealth()-3);
       }
       break;
      case STATE_HIT_STUNNED:
       stateTimers[currentSlot]-=dt;
       // Once the stun ends, a slot with no health left dies; otherwise it returns to state 10.
       if (stateTimers[currentSlot]<=0) {
        stateTimers[currentSlot]=0;
        if (healths[currentSlot]<=0) {
         states[currentSlot]=STATE_DYING;
         setAnimation(true,n,currentSlot);
         break;
        }
        states[currentSlot]=10;
        setAnimation(true,n,currentSlot);
       }
       break;
      default:
       break;
      }
     }
     if (getType(n)==60||getType(n)==61) {
      switch (states[currentSlot]) {
      case STATE_CROUCHING:
       // The crouch and stand-up transitions last 400, the value set by the tracking pass.
       if (stateTimers[currentSlot]<=0) {
        states[currentSlot]=STATE_CROUCHED;
        break;
       }
       stateTimers[currentSlot]-=dt;
       break;
      case STATE_STANDING_UP:
       if (stateTimers[currentSlot]<=0) {
        states[currentSlot]=getType(n)==60?STATE_WALK:STATE_STAND;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        break;
       }
       stateTimers[currentSlot]-=dt;
       break;
      default:
       break;
      }
     }
     // Only types 90 and 91 in THROWING go on; their throw lasts 900 and then waits 300.
     if (getType(n)!=90&&getType(n)!=91||states[currentSlot]!=STATE_THROWING) {
      return ;
     }
     if (stateTimers[currentSlot]<=0) {
      stateTimers[currentSlot]=300;
      states[currentSlot]=STATE_WAIT_ANIM;
      setAnimation(facingLeft[currentSlot],n,currentSlot);
      return ;
     }
     stateTimers[currentSlot]-=dt;
     return ;
    }
    moveBlocked[currentSlot]=false;
    // Walking moves at 40960 per 1000 dt and every other state that reaches here moves at 204800;
    // type 26 uses 81920 instead.
    int moveSpeed=states[currentSlot]==STATE_WALK?40960:204800;
    if (getType(n)==26) moveSpeed=81920;

    int moveX=dt*(facingLeft[currentSlot]?-moveSpeed:moveSpeed)/1000;
    int currentX=getSpriteX(n)+moveX;
    setQuadVertices(quadX,quadY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
    if (getType(n)==85) setMoveMode(4); else setMoveMode(1);
    // quadX and quadY are shared scratch vertices: sweepMove moves them against the map, and their
    // first vertex becomes the new top-left.
    sweepMove(moveX,extraHt,quadX,quadY,true);
    if (getType(n)==28) {
     setLeft(n,quadX[0]);
     setTop(n,quadY[0]);
     // Type 28 running out past the right edge of the screen switches to OFFSCREEN for 500 and
     // does not reverse on walls.
     if (toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()>width&&states[currentSlot]==STATE_RUN) {
      states[currentSlot]=STATE_OFFSCREEN;
      stateTimers[currentSlot]=500;
      setAnimation(facingLeft[currentSlot],n,currentSlot);
      return ;
     }
    } else {
     // Ending short of the unobstructed x means a wall stopped the object, and that makes it turn
     // around further down.
     if (facingLeft[currentSlot]?currentX<quadX[0]:currentX>quadX[0]) {
      moveBlocked[currentSlot]=true;
     }
     setLeft(n,quadX[0]);
     setTop(n,quadY[0]);
    }
    if (getType(n)==28||getType(n)==85) {
     stateTimers[currentSlot]-=dt;
     int cellX=(getSpriteX(n)+getSpriteWidth(n))/40960;
     int cellY=(getSpriteY(n)+getSpriteHeight(n))/40960;
     if (getType(n)==28) {
      int tileBelow=getTileAt(cellX,cellY+1);
      // When the tile below the front-bottom cell lacks bit 0x8000, type 28 leaps and type 85
      // starts falling from rest.
      if (states[currentSlot]!=STATE_LEAP&&(tileBelow&0x8000)==0) {
       stateTimers[currentSlot]=700;
       states[currentSlot]=STATE_LEAP;
       setAnimation(facingLeft[currentSlot],n,currentSlot);
      }
     } else {
      int tileBelow=getTileAt(cellX,cellY+1);
      if (states[currentSlot]!=STATE_FALLING&&(tileBelow&0x8000)==0) {
       states[currentSlot]=STATE_FALLING;
       fallSpeeds[currentSlot]=0;
       setAnimation(true,n,currentSlot);
       return ;
      }
     }
     // A timer gone negative is reset to 800, so it cycles while the object moves.
     if (stateTimers[currentSlot]<0) stateTimers[currentSlot]=800;
     int i;
     if ((i=findObjectAt(32,cellX,cellY,0))!=-1&&(getType(i)==33||getType(i)==52||getType(i)==56||getType(i)==63||getType(i)==116))
     {
      stateTimers[currentSlot]=650;
      states[currentSlot]=23;
      setAnimation(facingLeft[currentSlot],n,currentSlot);
     }
    }
    // Movement toward a target set by startMove stops when the quad passes the target x. Facing
    // left uses vertex 3 with a 40960 margin, facing right uses vertex 2.
    if (hasTarget[currentSlot]&&(facingLeft[currentSlot]&&quadX[3]<=targetX[currentSlot]+40960||!facingLeft[currentSlot]&&quadX[2]>=targetX[currentSlot])) {
     if (getType(n)==18) {
      states[currentSlot]=STATE_IDLE;
     } else {
      states[currentSlot]=STATE_STAND;
     }
     hasTarget[currentSlot]=false;
     setAnimation(facingLeft[currentSlot],n,currentSlot);
    }
    // When the random value is a multiple of 16, type 26 pauses. The pause length (value & 6) *
    // 100 is 0, 200, 400 or 600.
    if (getType(n)==26&&getRandom().nextInt()%16==0) {
     states[currentSlot]=STATE_IDLE;
     stateTimers[currentSlot]=(getRandom().nextInt()&6)*100;
     setAnimation(facingLeft[currentSlot],n,currentSlot);
    }
    if (moveBlocked[currentSlot]&&getType(n)!=28) {
     facingLeft[currentSlot]=!facingLeft[currentSlot];
     setAnimation(facingLeft[currentSlot],n,currentSlot);
    }
   }
   // Recovery states end the shooting cycle for type 20, 61 and 91 and settle the slot back into
   // stand or crouch.
   if(states[currentSlot]==STATE_RESUME_STAND){
    states[currentSlot]=STATE_STAND;
    setAnimation(facingLeft[currentSlot],n,currentSlot);
   }
   if(states[currentSlot]==STATE_RESUME_CROUCHED){
    states[currentSlot]=STATE_CROUCHED;
    setAnimation(facingLeft[currentSlot],n,currentSlot);
   }
  }
  boolean doTrack=false;
  if (activated[currentSlot]) {
   boolean doLeft=getPlayerX()<getSpriteX(n);
   boolean canDrop=false;
   boolean doJump=false;
   switch (getType(n)) {
   case 90:
   case 91:
    // Types 90 and 91 can act on a player on a lower row when they already face the player, the
    // tile two columns ahead and one row down is 0, and they are already alerted.
    if (getPlayerY()/40960>getSpriteY(n)/40960&&(facingLeft[currentSlot]&&doLeft||!facingLeft[currentSlot]&&!doLeft)&&getTileAt(getSpriteX(n)/40960+(doLeft?-2:2),getSpriteY(n)/40960+1)==0&&(alertFlags[currentSlot]&1)!=0) {
     canDrop=true;
    }
   // The cases fall through, so types 90 and 91 also run the type-78 check and then the shared
   // sighting code.
   case 19:
   case 20:
   {
    int i;
    if ((i=findNearest(getSpriteX(n),getSpriteY(n),n))!=-1&&getType(i)==78) {
     doJump=true;
    }
   }
   case 60:
   case 61:
    // An object notices a player in front of it, or behind it only once alerted, or whenever the
    // type-78 check succeeded.
    if (facingLeft[currentSlot]&&doLeft||!facingLeft[currentSlot]&&!doLeft||facingLeft[currentSlot]&&!doLeft&&(alertFlags[currentSlot]&1)!=0||!facingLeft[currentSlot]&&doLeft&&(alertFlags[currentSlot]&1)!=0||doJump)
    {
     int playerRow=getPlayerY()/40960;
     int rowY=getSpriteY(n)/40960;
     if (playerRow-1==rowY||playerRow==rowY-1||canDrop||doJump) {
      int playerCol=getPlayerX()/40960;
      int col=getSpriteX(n)/40960;
      // The player must be within 5 columns, or 4 for types 90 and 91. Facing left at column 10
      // with range 5, a player at column 6 qualifies and one at column 5 does not.
      int jumpRange=getType(n)!=90&&getType(n)!=91?5:4;
      if (doLeft?col-jumpRange<playerCol:col+jumpRange>playerCol||doJump) {
       int startX=playerCol<col?playerCol:col;
       int endX=playerCol>col?playerCol:col;
       boolean blocked=false;
       // Every column between the two, on the object's row, is tested with isBlocked; any blocked
       // column breaks line of sight.
       for (int tx=startX;tx<endX&&!blocked;tx++) {
        if (isBlocked(tx,rowY,47104)) {
         blocked=true;
        }
       }
       if (!blocked) {
        if(!doJump&&facingLeft[currentSlot]!=doLeft){
         facingLeft[currentSlot]=!facingLeft[currentSlot];
        }
        doTrack=true;
        // Resetting the timer here restarts the shooting or waiting state entered below.
        stateTimers[currentSlot]=0;
        if (getType(n)==60||getType(n)==61) {
         // Types 60 and 61 copy the hero's stance, crouching when the hero is not standing and
         // standing up when the hero stands.
         if (!isHeroStanding()&&states[currentSlot]!=STATE_CROUCHED&&states[currentSlot]!=STATE_CROUCH_SHOOTING) {
          stateTimers[currentSlot]=400;
          states[currentSlot]=STATE_CROUCHING;
         }
         if (isHeroStanding()&&(states[currentSlot]==STATE_CROUCHED||states[currentSlot]==STATE_CROUCH_SHOOTING)) {
          stateTimers[currentSlot]=400;
          states[currentSlot]=STATE_STANDING_UP;
         }
        }
        if (getType(n)==90||getType(n)==91) {
         states[currentSlot]=STATE_THROWING;
         stateTimers[currentSlot]=900;
        }
        // The first sighting only sets the alert bit and passes through a wait state, so shots
        // start on a later sighting. Door phase 3 also suppresses firing.
        if ((alertFlags[currentSlot]&1)!=0&&getDoorPhase()!=3) {
         if (states[currentSlot]!=STATE_STANDING_UP&&states[currentSlot]!=STATE_CROUCHING) {
          if (states[currentSlot]!=STATE_THROWING) {
           shotCounts[currentSlot]++;
           states[currentSlot]=states[currentSlot]==STATE_CROUCHED?STATE_CROUCH_SHOOTING:STATE_SHOOTING;
          }
          // Throws use direction codes 7 and 1 and shots use 6 and 2. The projectile leaves one
          // unit past the facing edge and moves at ±204800 while running, ±40960 otherwise.
          fireDirected(states[currentSlot]==STATE_THROWING?facingLeft[currentSlot]?7:1:facingLeft[currentSlot]?6:2,getSpriteX(n)+(facingLeft[currentSlot]?-1:getSpriteWidth(n)+1),getSpriteY(n)+(states[currentSlot]==STATE_CROUCH_SHOOTING?crouchShotOffsetY:shotOffsetY),facingLeft[currentSlot]?-(states[currentSlot]==STATE_RUN?204800:40960):states[currentSlot]==STATE_RUN?204800:40960,0,-1,states[currentSlot]==STATE_THROWING?6:0);
         }
        } else {
         states[currentSlot]=STATE_WAIT_ANIM;
        }
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        alertFlags[currentSlot]|=1;
        // Each sighting keeps the alert alive for 3000 more units.
        cooldowns[currentSlot]=3000;
       }
      }
     }
    }
    break;
   default:
    if (getType(n)==22) {
     stateTimers[currentSlot]+=dt;
     // Every 2000, type 22 tries to move onto an object found by findObjectAt with 8 on the
     // player's row. It checks the column left of the player, and takes the column to the right
     // when nothing is there or the random value is even; it then hides there facing the player.
     if (stateTimers[currentSlot]>=2000) {
      int playerRow=getPlayerY()/40960;
      int playerCol=getPlayerX()/40960;
      int i;
      if ((i=findObjectAt(8,playerCol-1,playerRow,0))==-1||getRandom().nextInt()%2==0) {
       i=findObjectAt(8,playerCol+1,playerRow,0);
      }
      if (i!=-1) {
       stateTimers[currentSlot]=0;
       posX[n]=posX[i];
       posY[n]=posY[i];
       facingLeft[currentSlot]=playerCol<posX[n]/40960;
       states[currentSlot]=STATE_HIDING;
       setAnimation(false,n,currentSlot);
      }
     }
    }
    break;
   }
   // After 3000 with no sighting the alert bit clears, and a crouched object stands again.
   if ((alertFlags[currentSlot]&1)!=0) {
    cooldowns[currentSlot]-=dt;
    if (cooldowns[currentSlot]<=0) {
     cooldowns[currentSlot]=0;
     alertFlags[currentSlot]&=~1;
     if (states[currentSlot]==STATE_CROUCHED) {
      states[currentSlot]=STATE_STAND;
     }
    }
   }
   // Types 19, 60 and 90 fall back to walking whenever they did not track the player this tick.
   if (!doTrack&&states[currentSlot]!=STATE_WALK&&(getType(n)==19||getType(n)==60||getType(n)==90)) {
    states[currentSlot]=STATE_WALK;
    setAnimation(facingLeft[currentSlot],n,currentSlot);
    return ;
   }
  }
 }

 /**
  * Picks an animation index for the entity from its type, the slot's state and the given facing.
  * States a type has no entry for leave the current animation unchanged.
  */
 private void setAnimation(boolean left,int n,int slot){
  switch (getType(n)) {
  case 19:
  case 20:
  case 60:
  case 61:
  case 90:
  case 91:
   switch (states[slot]) {
   case STATE_WALK:
    setAnimation(n,left?3:2);
    return ;
   case STATE_STAND:
   case STATE_WAIT_ANIM:
   case STATE_IDLE:
    setAnimation(n,left?1:0);
    return ;
   case STATE_SHOOTING:
    setAnimation(n,left?5:4);
    return ;
   case STATE_DYING:
   case STATE_KNOCKED_DOWN:
    setAnimation(n,left?7:6);
    return ;
   case STATE_GETTING_UP:
    setAnimation(n,left?20:19);
    return ;
   default:
    switch (states[slot]) {
    case STATE_CROUCHING:
     setAnimation(n,left?12:9);
     break;
    case STATE_CROUCH_SHOOTING:
     setAnimation(n,left?13:10);
     break;
    case STATE_STANDING_UP:
     setAnimation(n,left?14:11);
     break;
    case STATE_CROUCHED:
    case STATE_CROUCH_WAIT:
     setAnimation(n,left?16:15);
     break;
    default:
     break;
    }
    if (states[slot]==STATE_THROWING) {
     setAnimation(n,left?18:17);
     return ;
    }
    return ;
   }
  default:
   if (getType(n)==22||getType(n)==18) {
    switch (states[slot]) {
    case STATE_WALK:
    case STATE_RUN:
     setAnimation(n,left?10:9);
     break;
    case STATE_STAND:
     if (getSpriteFrame(n)!=18) {
      setAnimation(n,5);
     }
     break;
    case STATE_DYING:
     setAnimation(n,6);
     break;
    case STATE_IDLE:
     setAnimation(n,left?1:0);
     break;
    case STATE_HIDING:
     setAnimation(n,4);
     break;
    case 10:
     setAnimation(n,5);
     break;
    case 11:
     setAnimation(n,left?3:2);
     break;
    case STATE_HIT_STUNNED:
     setAnimation(n,left?8:7);
     break;
    default:
     break;
    }
   }
   if (getType(n)==26) {
    switch (states[slot]) {
    case STATE_DYING:
     setAnimation(n,2);
     break;
    case STATE_RUN:
     setAnimation(n,left?1:0);
     break;
    case STATE_IDLE:
     setAnimation(n,left?4:3);
     break;
    default:
     break;
    }
   }
   if (getType(n)!=28&&getType(n)!=125) {
    if (getType(n)==85) {
     switch (states[slot]) {
     case STATE_WALK:
     case STATE_RUN:
      setAnimation(n,left?-1:4);
      break;
     case STATE_STAND:
     case STATE_IDLE:
      setAnimation(n,left?1:0);
      break;
     case STATE_FALLING:
      setAnimation(n,12);
      break;
     default:
      break;
     }
    }
   } else {
    switch (states[slot]) {
    case STATE_WALK:
     setAnimation(n,left?3:2);
     break;
    case STATE_SHOOTING:
     setAnimation(n,left?10:11);
     break;
    case STATE_RUN:
     setAnimation(n,4);
     break;
    case STATE_LEAP:
     setAnimation(n,left?6:5);
     break;
    case STATE_FALLING:
     setAnimation(n,12);
     break;
    case 23:
     setAnimation(n,9);
     break;
    case STATE_OFFSCREEN:
     setAnimation(n,7);
     break;
    default:
     break;
    }
   }
   if (getType(n)==76) {
    switch (states[slot]) {
    case STATE_WALK:
    case STATE_RUN:
     setAnimation(n,left?3:2);
     break;
    case STATE_STAND:
    case STATE_IDLE:
     setAnimation(n,left?1:0);
     break;
    default:
     break;
    }
   }
   if (getType(n)==74) {
    switch (states[slot]) {
    case STATE_WALK:
    case STATE_RUN:
     setAnimation(n,left?3:2);
     break;
    case STATE_STAND:
    case STATE_IDLE:
     setAnimation(n,left?1:0);
     break;
    default:
     break;
    }
   } else if (getType(n)==75) {
    switch (states[slot]) {
    case STATE_HANGING:
    case STATE_FALLING:
     setAnimation(n,4);
     break;
    case STATE_HANG_SHOOTING:
     setAnimation(n,left?5:7);
     break;
    case STATE_HANG_SHOOTING_DOWN:
     setAnimation(n,6);
     break;
    default:
     break;
    }
   }
   if (getType(n)==81) {
    switch (states[slot]) {
    case STATE_DYING:
     setAnimation(n,6);
     break;
    default:
     break;
    }
   }
   if (getType(n)==88&&states[slot]==STATE_DYING) {
    setAnimation(n,6);
   }
   break;
  }
 }

 /**
  * All per-slot arrays are replaced with zeroed ones, so every slot starts in STATE_INIT with
  * entity id 0. The two 4-element quad arrays are scratch space reused by every movement sweep.
  */
 public final void allocateSlots(int count){
  slotCount=count;
  facingLeft=new boolean[count];
  healths=new int[count];
  states=new int[count];
  stateTimers=new int[count];
  moveBlocked=new boolean[count];
  entityIds=new int[count];
  alertFlags=new int[count];
  hasTarget=new boolean[count];
  targetX=new int[count];
  targetY=new int[count];
  shotCounts=new int[count];
  activated=new boolean[count];
  cooldowns=new int[count];
  quadX=new int[4];
  quadY=new int[4];
  fallSpeeds=new int[count];
 }
 /**
  * After this, every method that touches the slot arrays throws NullPointerException until
  * allocateSlots runs again.
  */
 public final void releaseSlots(){
  facingLeft=null;
  healths=null;
  states=null;
  stateTimers=null;
  quadX=null;
  quadY=null;
  moveBlocked=null;
  entityIds=null;
  alertFlags=null;
  hasTarget=null;
  targetX=null;
  targetY=null;
  shotCounts=null;
  activated=null;
  cooldowns=null;
  fallSpeeds=null;
 }
 public final boolean isFacingLeft(int n){
  return facingLeft[getSlotOf(n)];
 }
 /**
  * Returns true only on the hit that takes health to zero or below. Hits are ignored while dying,
  * and damage 20 or 2 is ignored while knocked down or getting up. Damage 2 knocks the object down
  * without lowering health. Damage 8 does not raise the alert, but it stuns type 22 for 850: at
  * 130 health, one such hit leaves 122.
  */
 public final boolean hitObject(int n,int damage,boolean turn,boolean faceLeft){
  int i=getSlotOf(n);
  if (states[i]!=STATE_DYING&&(states[i]!=STATE_GETTING_UP||damage!=20&&damage!=2)&&(states[i]!=STATE_KNOCKED_DOWN||damage!=20&&damage!=2)) {
   // Records whether the object was still alive before this hit; countRatKill uses it.
   int prevHealth=healths[i]>0?1:0;
   // Types 26, 88 and 81 die without triggering flag 1 or updating any kill counter.
   boolean checkState=(getType(n)!=26&&getType(n)!=88&&getType(n)!=81);
   healths[i]-=damage==2?0:damage;
   if (damage!=8) alertFlags[i]|=1; else if(getType(n)==22&&states[i]!=STATE_HIT_STUNNED){
    states[i]=STATE_HIT_STUNNED;
    stateTimers[i]=850;
    setAnimation(facingLeft[i],n,i);
   }
   if (turn) facingLeft[getSlotOf(n)]=faceLeft;
   if (damage==2) {
    stateTimers[i]=0;
    states[i]=STATE_KNOCKED_DOWN;
    if (!isHeroStanding()) countKick();
   } else if (healths[i]<=0) {
    if (checkState) {
     triggerFlag(1,true);
     if ((damage==10||damage==35)) countBombKill(); else if (damage==8&&prevHealth!=0) countRatKill(); else if(damage==20&&getMoveMode()==3) countCloseKill();
    }
    setFlag(n,16,false);
    states[i]=STATE_DYING;
    stateTimers[i]=0;
    if(isBulletTime()) releaseTarget(n);
    if (getType(n)==88) {
     sprites[n]=new AnimPlayer(images[getImageIndices()[2]],25,true);
     sprites[n].setLoopMode(0);
     startShake(16384,16384,500);
     play(4,3);
    }
    return true;
   }
  }
  return false;
 }
 /**
  * Linear scan over the slots; returns -1 when n has no slot. Callers that index the arrays with
  * the result directly need n to own a slot.
  */
 public final int getSlotOf(int n){
  for (int i=0;i<slotCount;i++) if (n==entityIds[i]) return i;
  return -1;
 }
 /**
  * Returns the live array, so a caller's writes change slot states directly.
  */
 public final int[]getStates(){
  return states;
 }
 /**
  * Sets a target x for the movement step to stop at. Human types and type 18 walk there, and all
  * other types run.
  */
 public final void startMove(int n,int targetX,int targetY,boolean faceLeft){
  int i=getSlotOf(n);
  hasTarget[i]=true;
  this.targetX[i]=targetX;
  this.targetY[i]=targetY;
  int t;
  if ((t=getType(n))!=60&&t!=61&&t!=90&&t!=91&&t!=19&&t!=20&&t!=18) states[i]=STATE_RUN; else states[i]=STATE_WALK;
  facingLeft[i]=faceLeft;
  setAnimation(facingLeft[i],n,i);
 }
 /**
  * Activation enables the tracking pass in updateActor for this slot.
  */
 public final void markSeen(int n){
  int idx;
  if ((idx=getSlotOf(n))>=0) {
   activated[idx]=true;
  }
 }
 public final boolean isMarked(int n){
  int idx;
  if ((idx=getSlotOf(n))>=0) return activated[getSlotOf(n)];
  return false;
 }
 /**
  * Every slot goes back to STATE_INIT so the next update sets it up again. Entities with flag bit
  * 2 lose their type and position, and since type 0 is skipped during setup they stay inactive.
  * Only flag bit 1, the facing bit read during setup, survives.
  */
 public final void resetObjects(){
  for(int i=0;i<alertFlags.length;i++){
   states[i]=STATE_INIT;
   alertFlags[i]=0;
   stateTimers[i]=0;
   activated[i]=false;
   attachedIndex[entityIds[i]]=0;
   if((flags[entityIds[i]]&2)!=0){
    typeCode[entityIds[i]]=0;
    posX[entityIds[i]]=0;
    posY[entityIds[i]]=0;
   }
   flags[entityIds[i]]=(byte)(flags[entityIds[i]]&1);
  }
 }
 public final void setObjectState(int n,int state){
  states[getSlotOf(n)]=state;
 }
 public final int getObjectState(int n){
  if (getSlotOf(n)==-1) return -1;
  return states[getSlotOf(n)];
 }
 public final int getHealthOf(int n){
  if (getSlotOf(n)==-1) return -1;
  return healths[getSlotOf(n)];
 }


 /**
  * The subclass supplies the player's position and the hero and world queries used by the
  * sighting, drop and damage code.
  */
 public abstract int getPlayerX();
 public abstract int getPlayerY();
 public abstract boolean isBlocked(int x,int y,int types);
 public abstract boolean isHeroStanding();
 public abstract boolean isBulletTime();
 public abstract int getDoorPhase();
 public abstract int getDropSpeed();
 public abstract int getDropDelay();
}
