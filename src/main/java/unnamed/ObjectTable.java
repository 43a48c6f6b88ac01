package unnamed;

public abstract class ObjectTable extends LevelMap {
 private static final int STATE_IDLE=0;
 private static final int STATE_WALK=1;
 private static final int STATE_AWAKENING=2;
 private static final int STATE_SHOOTING=3;
 private static final int STATE_WAIT_ANIM=4;
 private static final int STATE_CONVERTED=5;
 private static final int STATE_DYING=6;
 private static final int STATE_WANDERING=7;
 private static final int STATE_USING_SCREEN=8;
 private static final int STATE_HIDING=9;

 private static final int STATE_STUNNED=12;

 private static final int STATE_FACING=14;
 private static final int STATE_FACING_DOWN=15;
 private static final int STATE_HIDING_ALARM=16;
 private static final int STATE_SLEEPING=17;
 private static final int STATE_SLEEP_WALKING=18;
 private static final int STATE_JUMPING=19;
 private static final int STATE_JUMP_ALARM=20;
 private static final int STATE_JUMP_SHOOTING=21;
 private static final int STATE_FALLING=22;

 private static final int STATE_TYPING=24;
 private static final int STATE_TYPE_ANIM=25;

 private static final int STATE_FALL_DOWN=27;
 private static final int STATE_DRILLING=28;
 private static final int STATE_DRILL_WAIT=29;
 private static final int STATE_FALLING_2=30;
 private static final int STATE_EXITING=31;

 private static final int STATE_HIT_STUNNED=32;
 public int slotCount;
 private boolean[] facingLeft;
 public int[] healths;
 private int[] entityIds;
 private int[] jumpSpeeds;
 private int[] bounceCounts;
 private boolean[] activated;
 public int[] states;
 private int[] flags2;
 private int[] stateTimers;
 public int currentSlot;
 public boolean[] overshot;
 private int[] pathX;
 private int[] pathY;
 private boolean[] hasTarget;
 private int[] targetX;
 private int[] targetY;
 private int[] cooldowns;
 private int wavePhase;
 public final void linkItem(int dt,int n,int slot){
  if (!isActive(n)) return ;
  currentSlot=slot;

  int extraHt=0;

  int halfW=getSpriteHeight(n)/3;
  int halfH=getSpriteHeight(n)/2;

  toTracking: {
   toRecover: {
    switch (states[currentSlot]) {
    case STATE_IDLE:
     if(getType(n)!=0){
      entityIds[currentSlot]=n;
      healths[currentSlot]=20;
      stateTimers[currentSlot]=0;
      switch (getType(n)) {
      case 19:
      case 60:
      case 90:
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
       states[currentSlot]=STATE_AWAKENING;
       break;
      default:
       switch (getType(n)) {
       case 18:
        states[currentSlot]=STATE_USING_SCREEN;
        break;
       case 22:
        healths[currentSlot]=130;
        states[currentSlot]=STATE_AWAKENING;
        activated[currentSlot]=true;
        break;
       default:
        break;
       }
       if (getType(n)==26) {
        healths[currentSlot]=1;
        states[currentSlot]=STATE_WANDERING;
        facingLeft[currentSlot]=isPaused();
       }
       if (getType(n)==28) {
        stateTimers[currentSlot]=800;
        states[currentSlot]=STATE_WANDERING;
        healths[currentSlot]=3000;
       } else if (getType(n)==85) {
        states[currentSlot]=STATE_USING_SCREEN;
        healths[currentSlot]=3000;
       } else if (getType(n)==125) {
        states[currentSlot]=STATE_SHOOTING;
        healths[currentSlot]=3000;
        stateTimers[currentSlot]=300;
       }
       if (getType(n)==75) {
        states[currentSlot]=STATE_JUMPING;
        stateTimers[currentSlot]=900;
       }
       if (getType(n)==81) {
        states[currentSlot]=STATE_TYPING;
        jumpSpeeds[currentSlot]=getDropSpeed();
        stateTimers[currentSlot]=-getDropDelay();
       }
       if (getType(n)==88) {
        healths[currentSlot]=20;
        setSpriteType(n,26);
       }
       break;
      }
     }
     if (n!=flags.length-1) facingLeft[currentSlot]=(flags[n]&1)==0;
     setAnimation(facingLeft[currentSlot],n,currentSlot);
     return ;
    case STATE_WALK:
    case STATE_WANDERING:
     break;
    case STATE_AWAKENING:
    case STATE_SLEEPING:
     break toTracking;
    case STATE_SHOOTING:
    case STATE_FACING_DOWN:
    {
     stateTimers[currentSlot]+=dt;
     if (getType(n)!=28&&getType(n)!=125) {
      if (stateTimers[currentSlot]>900) {
       if (bounceCounts[currentSlot]>=4) {
        stateTimers[currentSlot]=300;
        bounceCounts[currentSlot]=0;
        states[currentSlot]=states[currentSlot]==STATE_FACING_DOWN?STATE_SLEEP_WALKING:STATE_WAIT_ANIM;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        return ;
       }
       if (getType(n)!=20&&getType(n)!=20&&getType(n)!=91) {
        if (getType(n)==61) {
         states[currentSlot]=STATE_EXITING;
         return ;
        }
        states[currentSlot]=states[currentSlot]==STATE_FACING_DOWN?STATE_SLEEPING:STATE_AWAKENING;
        return ;
       }
       states[currentSlot]=STATE_FALLING_2;
       return ;
      }
      return ;
     }
     boolean drill=getType(n)==28;
     if (stateTimers[currentSlot]>300) {
      if (drill&&toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()<width) {
       stateTimers[currentSlot]=800;
       states[currentSlot]=STATE_WANDERING;
      } else {
       stateTimers[currentSlot]=0;
       fireDirected(!drill&&!facingLeft[currentSlot]?2:6,getSpriteX(n)+(!drill&&!facingLeft[currentSlot]?getSpriteWidth(n):-1),getSpriteY(n)+halfW,!drill&&!facingLeft[currentSlot]?204800:-204800,0,drill?10000:-1,drill?4:0);
      }
      setAnimation(drill||facingLeft[currentSlot],n,currentSlot);
      return ;
     }
     return ;
    }
    case STATE_WAIT_ANIM:
    case STATE_SLEEP_WALKING:
     if (stateTimers[currentSlot]==300) setAnimation(facingLeft[currentSlot],n,currentSlot);
     stateTimers[currentSlot]-=dt;
     if (stateTimers[currentSlot]<=0) {
      states[currentSlot]=states[currentSlot]==STATE_SLEEP_WALKING?STATE_SLEEPING:STATE_AWAKENING;
      return ;
     }
     return ;
    case STATE_DYING:
    case STATE_DRILLING:
     if (stateTimers[currentSlot]==0) setAnimation(facingLeft[currentSlot],n,currentSlot);
     stateTimers[currentSlot]+=dt;
     switch (getType(n)) {
     case 19:
     case 20:
     case 60:
     case 61:
     case 90:
     case 91:
      if (stateTimers[currentSlot]>700) {
       if (states[currentSlot]==STATE_DRILLING) {
        stateTimers[currentSlot]=0;
        states[currentSlot]=STATE_DRILL_WAIT;
        setAnimation(!facingLeft[currentSlot],n,currentSlot);
        return ;
       }
       setFlag(n,4,true);
       states[currentSlot]=STATE_CONVERTED;
       return ;
      }
      return ;
     default:
      if (getType(n)==22&&stateTimers[currentSlot]>1100) {
       setFlag(n,4,true);
       states[currentSlot]=STATE_CONVERTED;
      }
      if (getType(n)==26) {
       if (stateTimers[currentSlot]>450) {
        // the last slot is kept and only cleared, others are flagged for removal
        if (n==flags.length-1) {
         flags[flags.length-1]&=~2;
         states[currentSlot]=STATE_IDLE;
        } else {
         flags[n]=4;
        }
       } else {
        interact(n,8);
       }
      }
      if (getType(n)!=88&&getType(n)!=81) return ;
      if (stateTimers[currentSlot]>500) {
       setFlag(n,4,true);
       return ;
      }
      interact(n,15);
      return ;
     }
    case STATE_HIDING:
    {
     stateTimers[currentSlot]+=dt;
     boolean revealed=false;
     switch (getType(entityIds[currentSlot])) {
     case 19:
     case 20:
     case 60:
     case 61:
     case 90:
     case 91:
      if (stateTimers[currentSlot]>=900) {
       states[currentSlot]=getType(n)!=20&&getType(n)!=61&&getType(n)!=91?STATE_WALK:STATE_AWAKENING;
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
      int py=getPlayerY()/40960;
      int yy=getSpriteY(n)/40960;
      if ((py-1)==yy||py==(yy-1)) {
       facingLeft[currentSlot]=doLeft;
      }
      if (attachedIndex[n]!=0) {
       refreshSpriteState(attachedIndex[n]);
       attachedIndex[n]=0;
      }
      setAnimation(facingLeft[currentSlot],entityIds[currentSlot],currentSlot);
      return ;
     }
     return ;
    }
    case STATE_STUNNED:
     if (getType(n)==28&&states[currentSlot]==STATE_STUNNED) {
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
     jumpSpeeds[currentSlot]+=640;
     jumpSpeeds[currentSlot]=jumpSpeeds[currentSlot]>40960?40960:jumpSpeeds[currentSlot];
     int yDrop=jumpSpeeds[currentSlot];
     int xDrop=0;
     if (getType(n)==28) {
      xDrop=dt*191000/1000;
      yDrop=dt*98000/1000;
     }
     setQuadVertices(pathX,pathY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
     setMoveMode(1);
     int startY=pathY[0];
     sweepMove(xDrop,yDrop,pathX,pathY,true);
     int fallen=pathY[0]-startY;
     setLeft(n,pathX[0]);
     setTop(n,pathY[0]);
     if (fallen<=0&&(getType(n)==28||getType(n)==85)) {
      states[currentSlot]=STATE_WANDERING;
     }
     setAnimation(true,n,currentSlot);
     return ;
    }
    case STATE_DRILL_WAIT:
     stateTimers[currentSlot]+=dt;
     if(stateTimers[currentSlot]>600){
      stateTimers[currentSlot]=0;
      if(getType(n)!=61&&getType(n)!=91&&getType(n)!=20){
       states[currentSlot]=STATE_WALK;
      }else{
       states[currentSlot]=STATE_AWAKENING;
      }
      setAnimation(facingLeft[currentSlot],n,currentSlot);
      return ;
     }
     return ;
    case STATE_FALLING_2:
    case STATE_EXITING:
     break toRecover;
    default:
     if (states[currentSlot]==STATE_USING_SCREEN) {
      if (getType(n)==26) {
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        stateTimers[currentSlot]=0;
        states[currentSlot]=STATE_WANDERING;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
       }
      }
      if (getType(n)==28&&toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()<width) {
       states[currentSlot]=STATE_WANDERING;
       stateTimers[currentSlot]=800;
       setAnimation(false,n,currentSlot);
      }
     }
     if (states[currentSlot]==STATE_TYPING) {
      stateTimers[currentSlot]+=dt;
      if (stateTimers[currentSlot]>0) {
       jumpSpeeds[currentSlot]+=640;
       jumpSpeeds[currentSlot]=jumpSpeeds[currentSlot]>40960?40960:jumpSpeeds[currentSlot];
       int yDrop=jumpSpeeds[currentSlot]>0?jumpSpeeds[currentSlot]:0;
       setQuadVertices(pathX,pathY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
       setMoveMode(1);
       int startY=pathY[0];
       sweepMove(0,yDrop,pathX,pathY,true);
       if (startY==pathY[0]) {
        states[currentSlot]=STATE_DYING;
        stateTimers[currentSlot]=0;
        sprites[n]=new AnimPlayer(images[getImageIndices()[2]],25,true);
        sprites[n].setLoopMode(0);
        startShake(16384,16384,500);
        play(4,3);
       }
       setLeft(n,pathX[0]);
       setTop(n,pathY[0]);
      }
      setAnimation(true,n,currentSlot);
     }
     if (getType(n)==75) {
      switch (states[currentSlot]) {
      case STATE_JUMPING:
      case STATE_JUMP_ALARM:
      case STATE_JUMP_SHOOTING:
      {
       wavePhase+=402;
       // one full sine period in 12-bit fixed point
       if (wavePhase>25735) {
        wavePhase=0;
       }
       setTop(n,getSpriteY(n)+FixedMath.multiply(1280,FixedMath.sine(wavePhase)));
       boolean doLeft=getPlayerX()<getSpriteX(n);
       if (getGameMode()==2) {
        states[currentSlot]=STATE_JUMPING;
        setAnimation(doLeft,n,currentSlot);
        break;
       }
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        boolean playerBelow=getPlayerX()>getSpriteX(n)&&getPlayerX()<=getSpriteX(n)+getSpriteWidth(n);
        fireDirected(doLeft?5:playerBelow?4:3,getSpriteX(n)+(doLeft?-getSpriteWidth(n):playerBelow?getSpriteWidth(n)>>2:getSpriteWidth(n)),getSpriteY(n)+(getSpriteHeight(n)>>1),doLeft?-4096:playerBelow?0:4096,4096,10000,4);
        stateTimers[currentSlot]=300;
        states[currentSlot]=playerBelow?STATE_JUMP_SHOOTING:STATE_JUMP_ALARM;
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
       setQuadVertices(pathX,pathY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
       int expectedY=getSpriteY(n)+yDrop;
       setMoveMode(1);
       sweepMove(xDrop,yDrop,pathX,pathY,true);
       if (pathY[0]<expectedY) {
        states[currentSlot]=STATE_WANDERING;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
       }
       setLeft(n,pathX[0]);
       setTop(n,pathY[0]);
       break;
      }
      case 23:
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        stateTimers[currentSlot]=800;
        states[currentSlot]=STATE_WANDERING;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        break;
       }
       setLeft(n,getSpriteX(n)+10240);
       break;
      case STATE_TYPE_ANIM:
       stateTimers[currentSlot]-=dt;
       if (stateTimers[currentSlot]<=0) {
        if (toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()<width) {
         stateTimers[currentSlot]=800;
         states[currentSlot]=STATE_WANDERING;
         setAnimation(false,n,currentSlot);
         break;
        }
        states[currentSlot]=STATE_SHOOTING;
        stateTimers[currentSlot]=0;
        setAnimation(true,n,currentSlot);
        fireDirected(6,getSpriteX(n)-1,getSpriteY(n)+halfW,-204800,0,10000,4);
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
      case 10:
       stateTimers[currentSlot]+=dt;
       if (stateTimers[currentSlot]>=500) {
        states[currentSlot]=STATE_AWAKENING;
        stateTimers[currentSlot]=0;
        boolean doLeft=getPlayerX()<getSpriteX(n);
        int py=getPlayerY()/40960;
        int yy=getSpriteY(n)/40960;
        if ((py-1)==yy||py==(yy-1)) {
         facingLeft[currentSlot]=doLeft;
        }
        if (attachedIndex[n]!=0) {
         refreshSpriteState(attachedIndex[n]);
         attachedIndex[n]=0;
        }
        setAnimation(facingLeft[currentSlot],entityIds[currentSlot],currentSlot);
       }
       break;
      case 11:
       stateTimers[currentSlot]+=dt;
       if (stateTimers[currentSlot]>=600) {
        stateTimers[currentSlot]=0;
        states[currentSlot]=10;
        setAnimation(true,entityIds[currentSlot],currentSlot);
        break;
       }
       if (RectCollision.rectsOverlap(getBoundsX()[0],getBoundsY()[0],getBoundsX()[0]+24576,getBoundsY()[0]+45056,getSpriteX(n)+(facingLeft[currentSlot]?-16384:16384),getSpriteY(n),getSpriteX(n)+(facingLeft[currentSlot]?16384:32768)+getSpriteWidth(n),getSpriteY(n)+getSpriteHeight(n))) {
        damage(getHealth()-3);
       }
       break;
      case STATE_HIT_STUNNED:
       stateTimers[currentSlot]-=dt;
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
      case STATE_FACING:
       if (stateTimers[currentSlot]<=0) {
        states[currentSlot]=STATE_SLEEPING;
        break;
       }
       stateTimers[currentSlot]-=dt;
       break;
      case STATE_HIDING_ALARM:
       if (stateTimers[currentSlot]<=0) {
        states[currentSlot]=getType(n)==60?STATE_WALK:STATE_AWAKENING;
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        break;
       }
       stateTimers[currentSlot]-=dt;
       break;
      default:
       break;
      }
     }
     if (getType(n)!=90&&getType(n)!=91||states[currentSlot]!=STATE_FALL_DOWN) {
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
    overshot[currentSlot]=false;
    int moveSpeed=states[currentSlot]==STATE_WALK?40960:204800;
    if (getType(n)==26) moveSpeed=81920;

    int moveX=dt*(facingLeft[currentSlot]?-moveSpeed:moveSpeed)/1000;
    int currentX=getSpriteX(n)+moveX;
    setQuadVertices(pathX,pathY,getSpriteX(n),getSpriteY(n),getSpriteWidth(n),getSpriteHeight(n));
    if (getType(n)==85) setMoveMode(4); else setMoveMode(1);
    sweepMove(moveX,extraHt,pathX,pathY,true);
    if (getType(n)==28) {
     setLeft(n,pathX[0]);
     setTop(n,pathY[0]);
     if (toPixels(getSpriteX(n)+getSpriteWidth(n))-getCameraX()>width&&states[currentSlot]==STATE_WANDERING) {
      states[currentSlot]=STATE_TYPE_ANIM;
      stateTimers[currentSlot]=500;
      setAnimation(facingLeft[currentSlot],n,currentSlot);
      return ;
     }
    } else {
     if (facingLeft[currentSlot]?currentX<pathX[0]:currentX>pathX[0]) {
      overshot[currentSlot]=true;
     }
     setLeft(n,pathX[0]);
     setTop(n,pathY[0]);
    }
    if (getType(n)==28||getType(n)==85) {
     stateTimers[currentSlot]-=dt;
     int cellX=(getSpriteX(n)+getSpriteWidth(n))/40960;
     int cellY=(getSpriteY(n)+getSpriteHeight(n))/40960;
     if (getType(n)==28) {
      int tx=getTileAt(cellX,cellY+1);
      if (states[currentSlot]!=STATE_STUNNED&&(tx&0x8000)==0) {
       stateTimers[currentSlot]=700;
       states[currentSlot]=STATE_STUNNED;
       setAnimation(facingLeft[currentSlot],n,currentSlot);
      }
     } else {
      int tx=getTileAt(cellX,cellY+1);
      if (states[currentSlot]!=STATE_FALLING&&(tx&0x8000)==0) {
       states[currentSlot]=STATE_FALLING;
       jumpSpeeds[currentSlot]=0;
       setAnimation(true,n,currentSlot);
       return ;
      }
     }
     if (stateTimers[currentSlot]<0) stateTimers[currentSlot]=800;
     int i;
     if ((i=findObjectAt(32,cellX,cellY,0))!=-1&&(getType(i)==33||getType(i)==52||getType(i)==56||getType(i)==63||getType(i)==116))
     {
      stateTimers[currentSlot]=650;
      states[currentSlot]=23;
      setAnimation(facingLeft[currentSlot],n,currentSlot);
     }
    }
    if (hasTarget[currentSlot]&&(facingLeft[currentSlot]&&pathX[3]<=targetX[currentSlot]+40960||!facingLeft[currentSlot]&&pathX[2]>=targetX[currentSlot])) {
     if (getType(n)==18) {
      states[currentSlot]=STATE_USING_SCREEN;
     } else {
      states[currentSlot]=STATE_AWAKENING;
     }
     hasTarget[currentSlot]=false;
     setAnimation(facingLeft[currentSlot],n,currentSlot);
    }
    if (getType(n)==26&&getRandom().nextInt()%16==0) {
     states[currentSlot]=STATE_USING_SCREEN;
     stateTimers[currentSlot]=(getRandom().nextInt()&6)*100;
     setAnimation(facingLeft[currentSlot],n,currentSlot);
    }
    if (overshot[currentSlot]&&getType(n)!=28) {
     facingLeft[currentSlot]=!facingLeft[currentSlot];
     setAnimation(facingLeft[currentSlot],n,currentSlot);
    }
   }
   if(states[currentSlot]==STATE_FALLING_2){
    states[currentSlot]=STATE_AWAKENING;
    setAnimation(facingLeft[currentSlot],n,currentSlot);
   }
   if(states[currentSlot]==STATE_EXITING){
    states[currentSlot]=STATE_SLEEPING;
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
    if (getPlayerY()/40960>getSpriteY(n)/40960&&(facingLeft[currentSlot]&&doLeft||!facingLeft[currentSlot]&&!doLeft)&&getTileAt(getSpriteX(n)/40960+(doLeft?-2:2),getSpriteY(n)/40960+1)==0&&(flags2[currentSlot]&1)!=0) {
     canDrop=true;
    }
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
    if (facingLeft[currentSlot]&&doLeft||!facingLeft[currentSlot]&&!doLeft||facingLeft[currentSlot]&&!doLeft&&(flags2[currentSlot]&1)!=0||!facingLeft[currentSlot]&&doLeft&&(flags2[currentSlot]&1)!=0||doJump)
    {
     int playerRow=getPlayerY()/40960;
     int rowY=getSpriteY(n)/40960;
     if (playerRow-1==rowY||playerRow==rowY-1||canDrop||doJump) {
      int playerCol=getPlayerX()/40960;
      int col=getSpriteX(n)/40960;
      int jumpRange=getType(n)!=90&&getType(n)!=91?5:4;
      if (doLeft?col-jumpRange<playerCol:col+jumpRange>playerCol||doJump) {
       int startX=playerCol<col?playerCol:col;
       int endX=playerCol>col?playerCol:col;
       boolean blocked=false;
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
        stateTimers[currentSlot]=0;
        if (getType(n)==60||getType(n)==61) {
         if (!isAlerted()&&states[currentSlot]!=STATE_SLEEPING&&states[currentSlot]!=STATE_FACING_DOWN) {
          stateTimers[currentSlot]=400;
          states[currentSlot]=STATE_FACING;
         }
         if (isAlerted()&&(states[currentSlot]==STATE_SLEEPING||states[currentSlot]==STATE_FACING_DOWN)) {
          stateTimers[currentSlot]=400;
          states[currentSlot]=STATE_HIDING_ALARM;
         }
        }
        if (getType(n)==90||getType(n)==91) {
         states[currentSlot]=STATE_FALL_DOWN;
         stateTimers[currentSlot]=900;
        }
        if ((flags2[currentSlot]&1)!=0&&getDoorPhase()!=3) {
         if (states[currentSlot]!=STATE_HIDING_ALARM&&states[currentSlot]!=STATE_FACING) {
          if (states[currentSlot]!=STATE_FALL_DOWN) {
           bounceCounts[currentSlot]++;
           states[currentSlot]=states[currentSlot]==STATE_SLEEPING?STATE_FACING_DOWN:STATE_SHOOTING;
          }
          fireDirected(states[currentSlot]==STATE_FALL_DOWN?facingLeft[currentSlot]?7:1:facingLeft[currentSlot]?6:2,getSpriteX(n)+(facingLeft[currentSlot]?-1:getSpriteWidth(n)+1),getSpriteY(n)+(states[currentSlot]==STATE_FACING_DOWN?halfH:halfW),facingLeft[currentSlot]?-(states[currentSlot]==STATE_WANDERING?204800:40960):states[currentSlot]==STATE_WANDERING?204800:40960,0,-1,states[currentSlot]==STATE_FALL_DOWN?6:0);
         }
        } else {
         states[currentSlot]=STATE_WAIT_ANIM;
        }
        setAnimation(facingLeft[currentSlot],n,currentSlot);
        flags2[currentSlot]|=1;
        cooldowns[currentSlot]=3000;
       }
      }
     }
    }
    break;
   default:
    if (getType(n)==22) {
     stateTimers[currentSlot]+=dt;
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
   if ((flags2[currentSlot]&1)!=0) {
    cooldowns[currentSlot]-=dt;
    if (cooldowns[currentSlot]<=0) {
     cooldowns[currentSlot]=0;
     flags2[currentSlot]&=~1;
     if (states[currentSlot]==STATE_SLEEPING) {
      states[currentSlot]=STATE_AWAKENING;
     }
    }
   }
   if (!doTrack&&states[currentSlot]!=STATE_WALK&&(getType(n)==19||getType(n)==60||getType(n)==90)) {
    states[currentSlot]=STATE_WALK;
    setAnimation(facingLeft[currentSlot],n,currentSlot);
    return ;
   }
  }
 }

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
   case STATE_AWAKENING:
   case STATE_WAIT_ANIM:
   case STATE_USING_SCREEN:
    setAnimation(n,left?1:0);
    return ;
   case STATE_SHOOTING:
    setAnimation(n,left?5:4);
    return ;
   case STATE_DYING:
   case STATE_DRILLING:
    setAnimation(n,left?7:6);
    return ;
   case STATE_DRILL_WAIT:
    setAnimation(n,left?20:19);
    return ;
   default:
    switch (states[slot]) {
    case STATE_FACING:
     setAnimation(n,left?12:9);
     break;
    case STATE_FACING_DOWN:
     setAnimation(n,left?13:10);
     break;
    case STATE_HIDING_ALARM:
     setAnimation(n,left?14:11);
     break;
    case STATE_SLEEPING:
    case STATE_SLEEP_WALKING:
     setAnimation(n,left?16:15);
     break;
    default:
     break;
    }
    if (states[slot]==STATE_FALL_DOWN) {
     setAnimation(n,left?18:17);
     return ;
    }
    return ;
   }
  default:
   if (getType(n)==22||getType(n)==18) {
    switch (states[slot]) {
    case STATE_WALK:
    case STATE_WANDERING:
     setAnimation(n,left?10:9);
     break;
    case STATE_AWAKENING:
     if (getSpriteFrame(n)!=18) {
      setAnimation(n,5);
     }
     break;
    case STATE_DYING:
     setAnimation(n,6);
     break;
    case STATE_USING_SCREEN:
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
    case STATE_WANDERING:
     setAnimation(n,left?1:0);
     break;
    case STATE_USING_SCREEN:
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
     case STATE_WANDERING:
      setAnimation(n,left?-1:4);
      break;
     case STATE_AWAKENING:
     case STATE_USING_SCREEN:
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
    case STATE_WANDERING:
     setAnimation(n,4);
     break;
    case STATE_STUNNED:
     setAnimation(n,left?6:5);
     break;
    case STATE_FALLING:
     setAnimation(n,12);
     break;
    case 23:
     setAnimation(n,9);
     break;
    case STATE_TYPE_ANIM:
     setAnimation(n,7);
     break;
    default:
     break;
    }
   }
   if (getType(n)==76) {
    switch (states[slot]) {
    case STATE_WALK:
    case STATE_WANDERING:
     setAnimation(n,left?3:2);
     break;
    case STATE_AWAKENING:
    case STATE_USING_SCREEN:
     setAnimation(n,left?1:0);
     break;
    default:
     break;
    }
   }
   if (getType(n)==74) {
    switch (states[slot]) {
    case STATE_WALK:
    case STATE_WANDERING:
     setAnimation(n,left?3:2);
     break;
    case STATE_AWAKENING:
    case STATE_USING_SCREEN:
     setAnimation(n,left?1:0);
     break;
    default:
     break;
    }
   } else if (getType(n)==75) {
    switch (states[slot]) {
    case STATE_JUMPING:
    case STATE_FALLING:
     setAnimation(n,4);
     break;
    case STATE_JUMP_ALARM:
     setAnimation(n,left?5:7);
     break;
    case STATE_JUMP_SHOOTING:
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

 public final void setSize(int count){
  slotCount=count;
  facingLeft=new boolean[count];
  healths=new int[count];
  states=new int[count];
  stateTimers=new int[count];
  overshot=new boolean[count];
  entityIds=new int[count];
  flags2=new int[count];
  hasTarget=new boolean[count];
  targetX=new int[count];
  targetY=new int[count];
  bounceCounts=new int[count];
  activated=new boolean[count];
  cooldowns=new int[count];
  pathX=new int[4];
  pathY=new int[4];
  jumpSpeeds=new int[count];
 }
 public final void clearExtras(){
  facingLeft=null;
  healths=null;
  states=null;
  stateTimers=null;
  pathX=null;
  pathY=null;
  overshot=null;
  entityIds=null;
  flags2=null;
  hasTarget=null;
  targetX=null;
  targetY=null;
  bounceCounts=null;
  activated=null;
  cooldowns=null;
  jumpSpeeds=null;
 }
 public final boolean isFacingLeft(int n){
  return facingLeft[getImageSlot(n)];
 }
 public final boolean interactWith(int n,int act,boolean useDir,boolean dir){
  int i=getImageSlot(n);
  if (states[i]!=STATE_DYING&&(states[i]!=STATE_DRILL_WAIT||act!=20&&act!=2)&&(states[i]!=STATE_DRILLING||act!=20&&act!=2)) {
   int prevHealth=healths[i]>0?1:0;
   boolean checkState=(getType(n)!=26&&getType(n)!=88&&getType(n)!=81);
   healths[i]-=act==2?0:act;
   if (act!=8) flags2[i]|=1; else if(getType(n)==22&&states[i]!=STATE_HIT_STUNNED){
    states[i]=STATE_HIT_STUNNED;
    stateTimers[i]=850;
    setAnimation(facingLeft[i],n,i);
   }
   if (useDir) facingLeft[getImageSlot(n)]=dir;
   if (act==2) {
    stateTimers[i]=0;
    states[i]=STATE_DRILLING;
    if (!isAlerted()) countTurn();
   } else if (healths[i]<=0) {
    if (checkState) {
     triggerFlag(1,true);
     if ((act==10||act==35)) countHit(); else if (act==8&&prevHealth!=0) countMove(); else if(act==20&&getMoveMode()==3) countKey();
    }
    setFlag(n,16,false);
    states[i]=STATE_DYING;
    stateTimers[i]=0;
    if(isAwake()) releaseTarget(n);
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
 public final int getImageSlot(int n){
  for (int i=0;i<slotCount;i++) if (n==entityIds[i]) return i;
  return -1;
 }
 public final int[]getStates(){
  return states;
 }
 public final void startMove(int n,int targetX,int targetY,boolean dir){
  int i=getImageSlot(n);
  hasTarget[i]=true;
  this.targetX[i]=targetX;
  this.targetY[i]=targetY;
  int t;
  if ((t=getType(n))!=60&&t!=61&&t!=90&&t!=91&&t!=19&&t!=20&&t!=18) states[i]=STATE_WANDERING; else states[i]=STATE_WALK;
  facingLeft[i]=dir;
  setAnimation(facingLeft[i],n,i);
 }
 public final void markSeen(int n){
  int idx;
  if ((idx=getImageSlot(n))>=0) {
   activated[idx]=true;
  }
 }
 public final boolean isMarked(int n){
  int idx;
  if ((idx=getImageSlot(n))>=0) return activated[getImageSlot(n)];
  return false;
 }
 public final void resetObjects(){
  for(int i=0;i<flags2.length;i++){
   states[i]=STATE_IDLE;
   flags2[i]=0;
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
 public final void setSpriteType(int n,int type){
  states[getImageSlot(n)]=type;
 }
 public final int getTileKind(int n){
  if (getImageSlot(n)==-1) return -1;
  return states[getImageSlot(n)];
 }
 public final int getProgress(int n){
  if (getImageSlot(n)==-1) return -1;
  return healths[getImageSlot(n)];
 }


 public abstract int getPlayerX();
 public abstract int getPlayerY();
 public abstract boolean isBlocked(int x,int y,int types);
 public abstract boolean isAlerted();
 public abstract boolean isAwake();
 public abstract int getDoorPhase();
 public abstract int getDropSpeed();
 public abstract int getDropDelay();
}
