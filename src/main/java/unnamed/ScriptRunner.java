/*
 * Runs a byte-coded script for each scene and steps through it one instruction at a time. The
 * bytes live in code, and instOffsets gives where each scene's block starts. A trigger from
 * tryStart or startAtTile sets curPos. On the next updateScript tick, startInstruction applies the
 * instruction's immediate effects and then either calls advance at once or marks it executing.
 * While it is executing, a per-opcode handler runs every tick until it calls advance, which
 * follows the instruction's next-id field to the next instruction or ends the chain. Start and
 * tick handlers share busy, waitTimer and phase, and delayTimer lets one instruction schedule
 * another to start later.
 */
package unnamed;

public abstract class ScriptRunner extends HudScreen
{
  /**
   * Set from the short at offset 17 of an opcode 80 instruction and read back only through
   * getDropDelay; dropSpeed comes from offset 13 of the same instruction.
   */
  private int dropDelay;
  private int dropSpeed;
  /**
   * Start offset in code of each scene's instructions. A scene's block ends at the next scene's
   * start, or at code.length for the last scene, as endOf computes.
   */
  public int[] instOffsets;
  /**
   * Whole script. Each instruction starts with an opcode byte and two signed tile bytes, then
   * shorts at 3 (id of the next instruction), 5 (own id) and 7 (enabled flag). Opcode-specific
   * shorts follow from offset 9.
   */
  public byte[] code;
  /**
   * Offset of the running instruction, or -1 when no chain is active.
   */
  public int curPos;
  /**
   * Offset of the instruction that began the current chain. tryStart will not restart it while it
   * is recorded here, and promptKey and handleStep compare the player against its tile bytes.
   */
  private int triggerPos;
  /**
   * Cached opcode of curPos, or -1. Loops in waitCameraPan and doPause watch it change after
   * advance.
   */
  public int curOp;
  /**
   * Per-instruction timer shared by many handlers: promptKey counts it down, goThroughDoor and
   * tickHold count it up, and handleStep uses -1 as a stage marker. advance resets it to 0.
   */
  public int waitTimer;
  /**
   * growGauge adds tickStep to this on each press and grows the gauge by one step when it reaches
   * tickLimit. resetScript clears holdTicks and tickLimit but leaves tickStep.
   */
  public int holdTicks;
  public int tickStep;
  public int tickLimit;
  /**
   * True while the current instruction blocks play; isScriptBusy reports it.
   */
  public boolean busy;
  /**
   * False means startInstruction has not yet run for curPos; updateScript checks it before
   * dispatching.
   */
  private boolean executing;
  /**
   * Offset that opcode 78 schedules to start once delayTimer runs out, resolved when the 78 runs.
   */
  private int delayedPos;
  public int delayTimer;
  /**
   * True when the inset slide was started by opcode 85 (closing) rather than 84. waitAnim then
   * turns the inset view off when the slide ends.
   */
  private boolean slideCloses;
  /**
   * True while an inset slide animates without holding the chain; updateScript calls waitAnim each
   * tick until the slide reaches its target.
   */
  private boolean slideInBackground;
  /**
   * Step of the door sequence in goThroughDoor, from 0 to 6; exposed through getDoorPhase.
   */
  private int phase;
  private int shownTargetKey;
  private int shownTarget;
  /**
   * Player position on the previous handleStep tick, used to detect that the player stood still.
   */
  private int lastX;
  private int lastY;
  /**
   * Set when opcode 11 stores a negative time. The prompt then has no timeout and is cancelled
   * only when the player leaves the trigger tile.
   */
  private boolean untimed;
  
  public final boolean isScriptBusy()
  {
    return this.busy;
  }
  
  public final void allocateCode(int length)
  {
    // The array must be filled and instOffsets set before any lookup, since every search indexes
    // both arrays.
    this.code = new byte[length];
  }
  
  public final void resetScript()
  {
    // Leaves phase, tickStep and delayedPos as they are; clearCurrent also sets triggerPos to -1,
    // so any trigger can start again.
    this.executing = false;
    this.busy = false;
    this.untimed = false;
    this.holdTicks = 0;
    this.tickLimit = 0;
    this.waitTimer = 0;
    clearCurrent();
    this.delayTimer = 0;
    this.slideInBackground = false;
    this.slideCloses = false;
  }
  
  public final void clearCode()
  {
    // Every lookup indexes both arrays, so a script has to be loaded again before another trigger
    // is started.
    this.code = null;
    this.instOffsets = null;
  }
  
  public final void startAtTile(int sceneIdx, int tileX, int tileY, boolean newTile)
  {
    // findAtTile returns -1 when no instruction sits on the tile, and tryStart ignores -1.
    tryStart(findAtTile(sceneIdx, tileX, tileY), newTile);
  }
  
  public final void tryStart(int trigPos, boolean newTile)
  {
    // Ignored when this offset is already the trigger or the current instruction, when no
    // instruction was found, or when its enabled flag at offset 7 is zero.
    if (this.triggerPos != trigPos && this.curPos != trigPos && trigPos != -1 && readField(trigPos, 7) != 0)
    {
      int trigOp = readField(trigPos, 0);
      // Opcodes 18, 13 and 15 may start while the player stays on the same tile; all others start
      // only when newTile is set.
      if ((newTile) || (trigOp == 18) || (trigOp == 13) || (trigOp == 15))
      {
        this.curPos = trigPos;
        this.triggerPos = this.curPos;
        this.curOp = trigOp;
        // Clearing executing makes the next updateScript run startInstruction for the new
        // instruction; busy is left unchanged here.
        this.executing = false;
      }
    }
  }
  
  public final void clearCurrent()
  {
    this.curPos = -1;
    this.triggerPos = -1;
    this.curOp = -1;
  }
  
  /**
   * Searches only the current scene's block and returns the first instruction whose id (field 5)
   * matches, so with duplicate ids the earliest one wins. Returns -1 when none matches.
   */
  public final int findById(int targetType)
  {
    int sceneId = getSceneIndex();
    // Walks forward from the scene start, adding each instruction's length from its opcode byte to
    // reach the next, and stops at endOf.
    for (int pos = this.instOffsets[sceneId]; pos < endOf(sceneId); pos += opcodeLength(this.code[pos])) {
      if (targetType == readField(pos, 5)) {
        return pos;
      }
    }
    return -1;
  }
  
  /**
   * Returns the first instruction in the given scene with this opcode, or -1.
   */
  public final int findByOpcode(int sceneId, int op)
  {
    for (int pos = this.instOffsets[sceneId]; pos < endOf(sceneId); pos += opcodeLength(this.code[pos])) {
      if (op == readField(pos, 0)) {
        return pos;
      }
    }
    return -1;
  }
  
  public final int findAtTile(int sceneId, int tileX, int tileY)
  {
    // Matches the two signed tile bytes at offsets 1 and 2 exactly; the first match in byte order
    // is returned.
    for (int pos = this.instOffsets[sceneId]; pos < endOf(sceneId); pos += opcodeLength(this.code[pos]))
    {
      int x = readField(pos, 1);
      int y = readField(pos, 2);
      if ((tileX == x) && (tileY == y)) {
        return pos;
      }
    }
    return -1;
  }
  
  /**
   * True only when the scene has at least one opcode 22 or 75 and at least one of opcodes 4 to 8.
   * Opcode 9 does not count as an action here.
   */
  public final boolean hasPairedOps(int sceneId)
  {
    boolean hasPair = false;
    boolean hasAction = false;
    for (int pos = this.instOffsets[sceneId]; pos < endOf(sceneId); pos += opcodeLength(this.code[pos]))
    {
      int op = readField(pos, 0);
      if ((op == 22) || (op == 75)) {
        hasPair = true;
      } else if ((op == 6) || (op == 7) || (op == 4) || (op == 5) || (op == 8)) {
        hasAction = true;
      }
    }
    return (hasPair) && (hasAction);
  }
  
  public final int findNextPos()
  {
    // Field 3 holds the next instruction's id. Zero ends the chain; any other value is looked up
    // with findById in the current scene only.
    int nextType = readField(this.curPos, 3);
    if (nextType != 0) {
      return findById(nextType);
    }
    return -1;
  }
  
  // Byte length of an instruction, by its opcode
  public final int opcodeLength(int op)
  {
    // Lengths include the 9-byte header. For example, opcode 22 is 15 bytes: the header plus three
    // shorts at 9, 11 and 13. Opcode 75 is 39 bytes: the header plus 5 slots of 3 shorts, which is
    // 9 + 30. Unknown opcodes give -1.
    switch (op)
    {
    case 1: 
    case 10: 
    case 11: 
    case 12: 
    case 13: 
    case 15: 
    case 17: 
    case 77: 
    case 78: 
    case 79: 
    case 82: 
      return 13;
    case 4: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 14: 
    case 21: 
    case 76: 
      return 11;
    case 9: 
    case 20: 
    case 23: 
      return 9;
    case 18: 
    case 24: 
    case 87: 
    case 88: 
      return 15;
    case 25: 
    case 91: 
      return 17;
    case 80: 
    case 89: 
      return 19;
    default: 
      if (op == 49) {
        return 19;
      }
      if (op == 50) {
        return 9;
      }
      if (op == 84) {
        return 15;
      }
      if (op == 85) {
        return 11;
      }
      if (op == 48) {
        return 17;
      }
      if (op == 22) {
        return 15;
      }
      if (op == 75) {
        return 39;
      }
      if (op == 86) {
        return 11;
      }
      if (op == 90) {
        return 15;
      }
      return -1;
    }
  }
  
  // Header layout: opcode, two argument bytes, then shorts at offsets 3, 5 and 7
  public final int readField(int pos, int field)
  {
    // Fields 4, 6, 8 and 9 give -1, as do any above 9 or below 0. Fields 0 to 2 are signed bytes,
    // and fields 3, 5 and 7 go through readShort, so 0xFFFF reads as -1.
    if (field > 9) {
      return -1;
    }
    switch (field)
    {
    case 0: 
      return this.code[pos];
    case 1: 
      return this.code[(pos + 1)];
    case 2: 
      return this.code[(pos + 2)];
    case 3: 
      return readShort(pos + 3);
    case 4: 
      return -1;
    case 5: 
      return readShort(pos + 5);
    case 6: 
      return -1;
    case 7: 
      return readShort(pos + 7);
    }
    return -1;
  }
  
  public final int readShort(int pos)
  {
    // Big-endian unsigned 16-bit value. For example, bytes 0x01 and 0x2C give 256 + 44 = 300.
    int value = ((this.code[pos] & 0xFF) << 8) + (this.code[(pos + 1)] & 0xFF);
    // An all-ones short is returned as -1, so no stored field can hold 65535 as a number.
    if (value == 65535) {
      return -1;
    }
    return value;
  }
  
  public final void writeShort(int pos, int value)
  {
    // High byte first, matching readShort. Writing -1 stores 0xFF 0xFF, which readShort reads back
    // as -1.
    this.code[pos] = ((byte)(value >> 8));
    this.code[(pos + 1)] = ((byte)value);
  }
  
  public final int endOf(int sceneId)
  {
    // Returns an exclusive end offset, or -1 for a scene index past the table.
    if (sceneId >= this.instOffsets.length) {
      return -1;
    }
    if (sceneId == this.instOffsets.length - 1) {
      return this.code.length;
    }
    return this.instOffsets[(sceneId + 1)];
  }
  
  public final void updateScript(int dt)
  {
    // The delay runs first so that a delayed instruction can start in this same tick. It starts
    // only if no chain is running when the timer expires. Otherwise the timer is left at or below
    // zero and the delayed instruction is not started.
    if (this.delayTimer > 0)
    {
      this.delayTimer -= dt;
      if ((this.delayTimer <= 0) && (this.curPos == -1))
      {
        this.curPos = this.delayedPos;
        this.curOp = readField(this.curPos, 0);
        this.busy = false;
        this.executing = false;
        this.waitTimer = 0;
      }
    }
    // A background inset slide keeps animating every tick, whether or not a chain is active.
    if (this.slideInBackground) {
      waitAnim();
    }
    if ((this.curPos == -1) || (this.curOp == -1))
    {
      this.busy = false;
      return;
    }
    // An instruction's first tick only sets it up; its handler below runs from the next tick.
    if (!this.executing)
    {
      startInstruction();
      return;
    }
    // Opcodes without a case here, such as 20, stay executing until tryStart, clearCurrent or
    // resetScript replaces the current instruction.
    switch (this.curOp)
    {
    case 1: 
      growGauge(dt);
      break;
    case 4: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 9: 
      finishIfZero();
      break;
    case 48: 
      doPause();
      break;
    case 49: 
    case 84: 
    case 85: 
      waitAnim();
      break;
    case 10: 
      waitCameraPan(dt);
      break;
    case 13: 
    case 15: 
    case 18: 
      goThroughDoor(dt, this.curOp == 18);
      break;
    case 17: 
      checkObject();
      break;
    case 14: 
      advance();
      break;
    case 25: 
      countdown(dt);
      break;
    case 24: 
      waitForArrival();
      break;
    case 11: 
      promptKey(dt);
      break;
    case 12: 
      checkSpot();
      break;
    case 88: 
      handleStep(dt);
      break;
    case 90: 
      tickHold(dt);
      break;
    case 77: 
      waitIdle();
    }
  }
  
  private void startInstruction()
  {
    boolean clearTrigger = true;
    // The tile bytes are read before the switch because advance may move curPos before the end,
    // where they are used.
    byte triggerX = this.code[(this.curPos + 1)];
    byte triggerY = this.code[(this.curPos + 2)];
    // This requires the flag to equal exactly 1, while tryStart accepts any non-zero value.
    if (readField(this.curPos, 7) != 1)
    {
      // Disabled instruction: restore the spot of the one that started the chain
      if (this.curPos != this.triggerPos) {
        setTileBits(this.code[(this.triggerPos + 1)], this.code[(this.triggerPos + 2)], 1, true);
      }
      clearCurrent();
      return;
    }
    int op = this.curOp;
    int pos = this.curPos;
    switch (op)
    {
    case 11: 
      this.executing = true;
      this.busy = false;
      this.untimed = false;
      clearTrigger = false;
      // Seconds are converted to timer units. For example, 5 gives 5000, and a stored 0xFFFF reads
      // as -1 and gives -1000, which selects the untimed mode.
      this.waitTimer = (readShort(pos + 11) * 1000);
      if (this.waitTimer < 0) {
        this.untimed = true;
      }
      break;
    case 12: 
      unlockInput();
      this.executing = true;
      this.busy = true;
      clearTrigger = false;
      break;
    case 13: 
    case 15: 
    case 18: 
    {
      // When the door conditions fail, clearCurrent also resets triggerPos, so the same trigger
      // can fire again on a later tick.
      clearTrigger = false;
      int objRef = readShort(pos + 9);
      int destIdx = readShort(pos + 11);
      boolean close;
      // Objects of type code 118 or 120 count as close on sprite frame 10; every other type counts
      // as close on frames 4 or 22.
      if ((typeCode[objRef] != 118) && (typeCode[objRef] != 120)) {
        close = (getSpriteFrame(objRef) == 4) || (getSpriteFrame(objRef) == 22);
      } else {
        close = getSpriteFrame(objRef) == 10;
      }
      if (close)
      {
        // For opcode 18, a destination stored as 0xFFFF (read as -1) sets outcome 1.
        if ((op == 18) && (destIdx < 0)) {
          setOutcome(1);
        }
        if (!isBusy()) {
          setKeyHint(5);
        }
        // The sequence begins only if the probe around the player finds nothing, the hero is not
        // in state 13, 3 or 2, and key 14 was just pressed or isBusy is true.
        if ((probe(16, playerX - 12288, playerY - 22528, 24576, 45056, -1, 0) == -1) && (heroState != 13) && (heroState != 3) && (heroState != 2) && ((wasJustPressed(14)) || (isBusy())))
        {
          if ((typeCode[objRef] == 3) && (getSpriteFrame(objRef) == 4)) {
            layout = 4;
          }
          this.executing = true;
          this.busy = true;
          timerRunning = false;
          standUp();
          beginMove(posX[objRef] - 12288, segY[0], heroFacingLeft, false, 8, 204800, 0, 6, false, false, false);
          // goThroughDoor starts its sequence from step 0 on the next tick.
          this.phase = 0;
          break;
        }
      }
      clearCurrent();
      break;
    }
    case 14: 
      // The per-tick case 14 calls advance on the next tick, so the chain pauses for exactly one
      // tick after the object is triggered.
      this.executing = true;
      this.busy = true;
      triggerObject(readShort(pos + 9));
      break;
    case 17: 
      setKeyHint(-1);
      this.executing = true;
      this.busy = true;
      clearTrigger = false;
      break;
    case 21: 
    {
      // Toggle the enabled flag of the referenced instruction
      int target = findById(readShort(pos + 9));
      if (target != -1) {
        // Any stored value other than 1 becomes 1. For example, 0 becomes 1, 1 becomes 0, and 2
        // becomes 1.
        writeShort(target + 7, readShort(target + 7) == 1 ? 0 : 1);
      }
      advance();
      break;
    }
    case 23: 
      clearKeys();
      advance();
      break;
    case 24: 
    {
      this.busy = true;
      this.executing = true;
      if (getGameMode() == 2) {
        leftSoftKey = null;
      }
      int index = readShort(pos + 9);
      // The tile column is scaled by 40960. The mover faces left when the destination is left of
      // the sprite's current x, and waitForArrival then checks against that same facing.
      int slideX = readShort(pos + 11) * 40960;
      startMove(index, slideX, readShort(pos + 13) * 40960, slideX < getSpriteX(index));
      break;
    }
    case 25: 
      this.busy = true;
      this.executing = true;
      // Starting at 0 makes the first countdown tick place an object at once.
      this.waitTimer = 0;
      break;
    case 77: 
      if (readShort(pos + 9) < 0)
      {
        // executing stays false, so startInstruction runs this instruction again on the next tick.
        setOutcome(1);
        break;
      }
      this.executing = true;
      this.busy = true;
      layout = 3;
      timerRunning = false;
      break;
    case 86: 
    {
      boolean on = readShort(pos + 9) != 0;
      if (on)
      {
        // The sound plays only when bullet time actually changes, and the toggle runs only when
        // the current state differs from the requested one.
        if (!isBulletTime()) {
          play(1, 1);
        }
      }
      else if (isBulletTime()) {
        play(2, 1);
      }
      if (on != isBulletTime()) toggleBulletTime();
      advance();
      break;
    }
    case 87: 
      startShake(readShort(pos + 9) * 4096, readShort(pos + 11) * 4096, readShort(pos + 13));
      advance();
      break;
    case 88: 
      clearTrigger = false;
      this.executing = true;
      this.busy = true;
      // The starting position lets handleStep tell when the player has stopped moving.
      this.lastX = playerX;
      this.lastY = playerY;
      lockInput();
      clearKeys();
      break;
    case 90: 
    {
      this.executing = true;
      this.busy = true;
      // The short at offset 9 serves both as the slot 0 target id and as the sprite index whose
      // position the camera targets.
      int index = readShort(pos + 9);
      setTargetId(readShort(pos + 9), 0);
      setTargetDirection(4, 0);
      setTargetKey(readShort(pos + 13), 0);
      setTargetX(getSpriteX(index), true);
      setTargetY(getSpriteY(index), true);
      setMode(2);
      this.waitTimer = 0;
      lockInput();
      clearKeys();
      break;
    }
    case 91: 
    {
      clearTrigger = false;
      boolean ok1 = true;
      // All four referenced objects must show frame 6. Otherwise clearCurrent lets the trigger
      // retry later.
      if (getSpriteFrame(readShort(pos + 9)) != 6) {
        ok1 = false;
      }
      if (getSpriteFrame(readShort(pos + 11)) != 6) {
        ok1 = false;
      }
      if (getSpriteFrame(readShort(pos + 13)) != 6) {
        ok1 = false;
      }
      if (getSpriteFrame(readShort(pos + 15)) != 6) {
        ok1 = false;
      }
      if (ok1) {
        advance();
      } else {
        clearCurrent();
      }
      break;
    }
    // op is a local copy, so the switches below still test the original opcode after advance has
    // changed curOp.
    default: 
      if (op == 80)
      {
        // Opcode 80 clears the trigger tile bits, stores drop speed and delay for later reads,
        // then places the object on the tile in the current scene.
        setTileBits(this.code[(pos + 1)], this.code[(pos + 2)], 1, false);
        int objectType = readShort(pos + 15);
        int placeX = readShort(pos + 9);
        int placeY = readShort(pos + 11);
        this.dropSpeed = readShort(pos + 13);
        this.dropDelay = readShort(pos + 17);
        placeAtTile(placeX, placeY, objectType, getSceneIndex(), 5);
        advance();
      }
      if (op == 89)
      {
        int placeX = readShort(pos + 9);
        int placeY = readShort(pos + 11);
        int tilePos = readShort(pos + 13);
        placeAtTile(placeX, placeY, readShort(pos + 15) == 1 ? 122 : 124, getSceneIndex(), tilePos);
        int shake = FixedMath.multiply(FixedMath.intToFixed(2), 600);
        // Both shake amplitudes use the same value.
        startShake(shake, shake, FixedMath.fixedToInt(FixedMath.intToFixed(1) * 600));
        advance();
      }
      switch (op)
      {
      case 4: 
      case 5: 
      case 6: 
      case 7: 
      case 8: 
      case 9: 
        // In hero states 8 or 10 nothing happens; executing stays false and the instruction is
        // retried on the next tick.
        if ((heroState != 8) && (heroState != 10))
        {
          clearTrigger = false;
          setTileBits(this.code[(pos + 1)], this.code[(pos + 2)], 1, false);
          this.executing = true;
          this.busy = false;
          setGameMode(1);
          lockInput();
          clearKeys();
          switch (op)
          {
          case 4: 
            keyLeft = true;
            break;
          case 5: 
            keyRight = true;
            break;
          case 6: 
            keyUp = true;
            break;
          case 7: 
            keyDown = true;
            break;
          case 8: 
            keyRat = true;
            break;
          case 9: 
            advance();
          }
          // A non-zero value advances at once and leaves the forced key set. With zero, the key
          // stays down until finishIfZero clears keys and advances on the next tick.
          if (readShort(pos + 9) != 0) {
            advance();
          }
        }
        break;
      case 10: 
      {
        this.executing = true;
        this.busy = true;
        leftSoftKey = ((GameScreen)this).getHelpTag();
        lockInput();
        clearKeys();
        // Tile coordinates become the point half a tile past the tile start. For example, tile 2
        // gives 2 * 40960 + 20480 = 102400.
        int targetX = readShort(pos + 9) * 40960 + 20480;
        int targetY = readShort(pos + 11) * 40960 + 20480;
        setTargetX(targetX, false);
        setTargetY(targetY, false);
        setMode(2);
        break;
      }
      case 20: 
        this.executing = true;
        this.busy = true;
        setGameMode(1);
        lockInput();
        clearKeys();
        keyUp = true;
        break;
      case 22: 
        // Only slot 0 is filled here; opcode 75 fills all five slots.
        setTargetId(readShort(pos + 9), 0);
        setTargetDirection(readShort(pos + 11), 0);
        setTargetKey(readShort(pos + 13), 0);
        setTileBits(this.code[(pos + 1)], this.code[(pos + 2)], 1, false);
        advance();
        break;
      case 48: 
        // showTarget does the setup, and doPause then runs on each tick.
        showTarget();
        break;
      case 75: 
      {
        // Five target slots of three shorts each
        int base = pos + 9;
        for (int slot = 0; slot < 5; slot++)
        {
          setTargetId(readShort(base + slot * 3 * 2), slot);
          setTargetDirection(readShort(base + slot * 3 * 2 + 2), slot);
          setTargetKey(readShort(base + slot * 3 * 2 + 4), slot);
        }
        setTileBits(this.code[(pos + 1)], this.code[(pos + 2)], 1, false);
        advance();
        break;
      }
      }
      // The opcodes handled in this switch do not overlap those of the switch above, so at most
      // one of them acts.
      switch (op)
      {
      case 1: 
        this.executing = true;
        this.busy = true;
        leftSoftKey = ((GameScreen)this).getHelpTag();
        break;
      case 49: 
        // In hero state 3 nothing happens and the instruction is retried on the next tick.
        if (heroState != 3)
        {
          this.executing = true;
          this.busy = true;
          setHeroState(0);
          lockInput();
          clearKeys();
          int tileX = readShort(pos + 9);
          int tileY = readShort(pos + 11);
          int viewKind = readShort(pos + 13);
          boolean hFlip = readShort(pos + 17) == 1;
          setFlip(hFlip);
          // viewKind -1 sets a full play-area view, 0 keeps the current view size, and any other
          // value opens a 168-wide inset.
          if (viewKind == -1)
          {
            setInsetView(false);
            selectSlot(0);
            setMode(5);
            setViewWidth(width);
            setViewHeight(getPlayHeight());
            // A stored 0xFFFF (read as -1) for either tile coordinate keeps the player's own
            // coordinate on that axis.
            setPosX(tileX == -1 ? playerX : 40960 * tileX + 20480);
            setPosY(tileY == -1 ? playerY : 40960 * tileY + 20480);
            layout = 10;
          }
          else if (viewKind == 0)
          {
            setInsetView(false);
            selectSlot(0);
            setMode(5);
            setPosX(tileX == -1 ? playerX : 40960 * tileX + 20480);
            setPosY(tileY == -1 ? playerY : 40960 * tileY + 20480);
            layout = 7;
          }
          else
          {
            setInsetView(true);
            selectSlot(1);
            setMode(5);
            setPosX(40960 * tileX + 20480);
            setPosY(40960 * tileY + 20480);
            setViewWidth(168);
            // The inset starts just off the edge on the side the hero faces and slides to rest
            // against that edge.
            setMarginX(heroFacingLeft ? -getViewWidth() : width);
            setTargetMarginX(heroFacingLeft ? 0 : width - getViewWidth());
            // Zero puts the inset one sixteenth of the play height above the bottom; any other
            // value puts it one eighth down from the top.
            if (readShort(pos + 15) == 0) {
              setMarginY(getPlayHeight() - getViewHeight() - (getPlayHeight() >> 4));
            } else {
              setMarginY(getPlayHeight() >> 3);
            }
            selectSlot(0);
          }
          setGameMode(2);
          update();
        }
        break;
      case 50: 
        this.executing = true;
        if (!isInsetView()) {
          selectLayoutFromTile();
        }
        setGameMode(3);
        advance();
        break;
      case 76: 
      {
        this.executing = true;
        int npcObjIdx = readShort(pos + 9);
        // Sets bit 4 in the object's flags before hitObject applies the hit.
        flags[npcObjIdx] |= 4;
        hitObject(npcObjIdx, 1000, false, false);
        advance();
        break;
      }
      case 84: 
      {
        this.executing = true;
        this.busy = true;
        this.slideCloses = false;
        leftSoftKey = null;
        setInsetView(true);
        // Direction 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Each starts
        // off-screen horizontally and slides in to rest one sixteenth of the width from its edge.
        int direction = readShort(pos + 11);
        int targetIndex = readShort(pos + 9);
        this.slideInBackground = (readShort(pos + 13) == 1);
        selectSlot(1);
        setMode(4);
        setTargetIndex(targetIndex);
        setViewWidth(width >> 2);
        setViewHeight(getPlayHeight() >> 2);
        switch (direction)
        {
        case 0: 
          setMarginX(-getViewWidth());
          setMarginY((getPlayHeight() >> 4) + getEnergyBarHeight());
          setTargetMarginX(width >> 4);
          setTargetMarginY((getPlayHeight() >> 4) + getEnergyBarHeight());
          break;
        case 2: 
          setMarginX(-getViewWidth());
          setMarginY(getPlayHeight() - getViewHeight() - (getPlayHeight() >> 4));
          setTargetMarginX(width >> 4);
          setTargetMarginY(getPlayHeight() - getViewHeight() - (getPlayHeight() >> 4));
          break;
        case 1: 
          setMarginX(width);
          setMarginY((getPlayHeight() >> 4) + getEnergyBarHeight());
          setTargetMarginX(width - getViewWidth() - (width >> 4));
          setTargetMarginY((getPlayHeight() >> 4) + getEnergyBarHeight());
          break;
        case 3: 
          setMarginX(width);
          setMarginY(getPlayHeight() - getViewHeight() - (getPlayHeight() >> 4));
          setTargetMarginX(width - getViewWidth() - (width >> 4));
          setTargetMarginY(getPlayHeight() - getViewHeight() - (getPlayHeight() >> 4));
        }
        selectSlot(0);
        // In background mode the chain moves on at once, and waitAnim finishes the slide through
        // updateScript.
        if (this.slideInBackground)
        {
          this.busy = false;
          advance();
        }
        break;
      }
      case 85: 
        if (isInsetView())
        {
          this.executing = true;
          this.busy = true;
          this.slideCloses = true;
          leftSoftKey = null;
          // Here 0 selects background mode, the opposite of opcode 84, where 1 does.
          this.slideInBackground = (readShort(pos + 13) == 0);
          selectSlot(1);
          // The inset closes toward whichever screen edge is nearer to its current left margin.
          if (getMarginX() < width >> 1) {
            setTargetMarginX(-getViewWidth());
          } else {
            setTargetMarginX(width);
          }
          selectSlot(0);
          if (this.slideInBackground)
          {
            this.busy = false;
            advance();
          }
          break;
        }
        // With no inset open, nothing slides, the trigger tile bits are left set, and the chain
        // moves on.
        clearTrigger = false;
        advance();
        break;
      }
      if (op == 78)
      {
        // The delay is counted down by dt in updateScript. The target is resolved now, so it is
        // looked up in the scene that is current at this moment.
        this.delayTimer = readShort(pos + 9);
        this.delayedPos = findById(readShort(pos + 11));
        advance();
        break;
      }
      if (op == 79)
      {
        int effectType = readShort(pos + 11);
        int kind = readShort(pos + 9);
        int shake = -1;int dim = -1;int size = -1;int unused = -1;
        // Kind 2, 3 or 4 picks the arguments; any other kind passes -1 for all four. For example,
        // kind 4 with effect 0 gives shake 4 and size 10240.
        if (kind == 2)
        {
          dim = 2;unused = 0;shake = 1;size = 0;
        }
        else if (kind == 3)
        {
          dim = 3;
        }
        else if (kind == 4)
        {
          shake = 4;
          size = effectType == 0 ? 10240 : 20480;
        }
        applyEffect(effectType, shake, size, dim, unused);
        advance();
        break;
      }
      if (op == 82)
      {
        // A non-zero first field sets outcome 3. Otherwise an object of type 82 with flag 0x10
        // sets outcome 2, and without that flag the chain advances. Any other type leaves the
        // instruction to retry on the next tick.
        if (readShort(pos + 9) != 0)
        {
          setOutcome(3);
          break;
        }
        int index = readShort(pos + 11);
        if (getType(index) == 82)
        {
          if ((flags[index] & 0x10) == 16)
          {
            setOutcome(2);
            break;
          }
          advance();
        }
      }
      break;
    }
    // Most opcodes consume the trigger by clearing its tile bits; those that set clearTrigger to
    // false leave the tile armed.
    if (clearTrigger) {
      setTileBits(triggerX, triggerY, 1, false);
    }
  }
  
  private void growGauge(int dt)
  {
    if ((wasJustPressed(14)) || (wasJustPressed(22)))
    {
      // For example, with tickStep 2 and tickLimit 6, three presses make one gauge step.
      this.holdTicks += this.tickStep;
      if (this.holdTicks >= this.tickLimit) {
        // The gauge grows while 158 + gauge + 1 stays within 207, which means the gauge can be at
        // most 48 before a step. At 49 the gauge is cleared and the chain advances.
        if ((canGrowGauge()) && (158 + getGauge() + 1 <= 207))
        {
          this.holdTicks = 0;
          setGauge(getGauge() + 1);
        }
        else
        {
          clearGauge(false);
          this.holdTicks = 0;
          advance();
          // Input is given back only when the chain has ended.
          if (this.curPos == -1) {
            unlockInput();
          }
        }
      }
    }
  }
  
  private void finishIfZero()
  {
    // The short at offset 9 is zero here only if startInstruction did not already advance for this
    // instruction.
    if (readShort(this.curPos + 9) == 0)
    {
      clearKeys();
      advance();
    }
  }
  
  private void goThroughDoor(int dt, boolean toNextScene)
  {
    // Steps: 0 waits for hero state 6, 1 triggers the character after 1500, 2 sets the camera
    // after 700, 3 or 4 wait for the camera or the view to close, then move the player, 5
    // deselects after 700, and 6 restores play after 1500.
    int charIdx = readShort(this.curPos + 9);
    int targetIdx = readShort(this.curPos + 11);
    // Type 3 picks the camera-pan path and the sounds; other types skip the pan when changing
    // scene.
    boolean wasNoHelp = getType(charIdx) == 3;
    // The offset from character to target; a same-scene exit moves the player by this amount.
    int objX = posX[targetIdx] - posX[charIdx];
    int objY = posY[targetIdx] - posY[charIdx];
    // The timer grows on every tick and is reset whenever a step completes.
    this.waitTimer += dt;
    switch (this.phase)
    {
    case 0: 
      if (heroState == 6)
      {
        beginWait(2200, 524288, 6, false, 0, 0);
        this.waitTimer = 0;
        this.phase = 1;
        if ((toNextScene) && (!wasNoHelp))
        {
          setFrame(targetIdx, 8);
          triggerObject(targetIdx);
          return;
        }
      }
      break;
    case 1: 
      if (this.waitTimer >= 1500)
      {
        this.phase = 2;
        this.waitTimer = 0;
        selectedIndex = charIdx;
        triggerObject(charIdx);
        if ((toNextScene) && (!wasNoHelp))
        {
          layout = 3;
          return;
        }
      }
      break;
    case 2: 
      if (this.waitTimer >= 700)
      {
        animMask = 1048576;
        if (wasNoHelp) {
          play(9, 4);
        }
        if (toNextScene)
        {
          if (wasNoHelp)
          {
            // Clamp the target into the next scene's bounds
            int[] cam = getCameraBounds(getSceneIndex() + 1);
            int dispX = posX[targetIdx];
            // For example, with cam[0] 0, cam[2] 100 and dispX 150, dispX becomes 100.
            dispX = dispX < cam[0] ? cam[0] : dispX > cam[2] ? cam[2] : dispX;
            int dispY = posY[targetIdx] - 22528;
            dispY = dispY < cam[1] ? cam[1] : dispY > cam[3] ? cam[3] : dispY;
            // The clamped point is shifted by the next scene's origin, in tile units times 40960.
            setTargetX(dispX + getSceneX(getSceneIndex() + 1) * 40960, false);
            setTargetY(dispY + getSceneY(getSceneIndex() + 1) * 40960, false);
            setMode(3);
            this.phase = 3;
          }
          else
          {
            this.phase = 4;
          }
          return;
        }
        setTargetX(wasNoHelp ? getCenterX() : playerX + objX, true);
        setTargetY(playerY + objY, true);
        setMode(3);
        this.phase = 3;
        return;
      }
      break;
    case 3: 
    case 4: 
      // Step 3 waits for the camera to arrive, and step 4 waits for the view height to reach zero.
      if (((this.phase == 3) && (isArrived())) || ((this.phase == 4) && (getViewHeight() == 0)))
      {
        this.phase = 5;
        selectedIndex = targetIdx;
        this.waitTimer = 0;
        if (toNextScene)
        {
          setNextScene(true);
        }
        else
        {
          setPlayerX(playerX + objX);
          setPlayerY(playerY + objY);
        }
        triggerObject(targetIdx);
        setMode(0);
        beginWait(2200, 1048576, 0, false, 0, 0);
        if (wasNoHelp)
        {
          stop(9);
          play(3, 1);
          return;
        }
      }
      break;
    case 5: 
      if (this.waitTimer >= 700)
      {
        this.phase = 6;
        this.waitTimer = 0;
        selectedIndex = -1;
        return;
      }
      break;
    case 6: 
      if (this.waitTimer >= 1500)
      {
        if (toNextScene) {
          triggerObject(targetIdx);
        }
        layout = 0;
        timerRunning = true;
        advance();
      }
      break;
    }
  }
  
  private final void waitIdle()
  {
    // Waits for the view to close before switching scene and resuming the timer.
    if (getViewHeight() == 0)
    {
      layout = 0;
      setNextScene(true);
      timerRunning = true;
      advance();
    }
  }
  
  private void promptKey(int dt)
  {
    if (!this.untimed)
    {
      this.waitTimer -= dt;
    }
    else
    {
      // The player tile is the pixel position divided by 42; for example, 130 pixels is tile 3.
      int curX = toPixels(playerX) / 42;
      int curY = toPixels(playerY) / 42;
      int nextX = this.code[(this.triggerPos + 1)];
      int nextY = this.code[(this.triggerPos + 2)];
      if ((curX != nextX) || (curY != nextY))
      {
        clearCurrent();
        return;
      }
    }
    int key = readShort(this.curPos + 9);
    setKeyHint(key);
    // A timeout ends the chain without advancing and without clearing the tile bits, so the prompt
    // can trigger again.
    if ((this.waitTimer <= 0) && (!this.untimed))
    {
      this.busy = false;
      this.executing = false;
      this.curPos = (this.curOp = this.triggerPos = -1);
      return;
    }
    // Map the direction to its key code
    switch (key)
    {
    case 2: 
      key = 15;
      break;
    case 4: 
      key = 17;
      break;
    case 5: 
      key = 14;
      break;
    case 6: 
      key = 18;
      break;
    case 8: 
      key = 16;
    }
    if (isDown(key))
    {
      setTileBits(this.code[(this.curPos + 1)], this.code[(this.curPos + 2)], 1, false);
      if (key == 14) {
        // A press of key 14 also starts a short hero wait before the chain moves on.
        beginWait(300, 1, 0, false, 0, 0);
      }
      advance();
    }
  }
  
  private void waitCameraPan(int dt)
  {
    if ((wasJustPressed(14)) || (wasJustPressed(21)))
    {
      // Key 14 or 21 skips every consecutive opcode 10 and snaps the camera to the player.
      do
      {
        advance();
      } while (this.curOp == 10);
      setPosX(playerX);
      setPosY(playerY);
    }
    else if (isArrived())
    {
      advance();
    }
    // Normal game mode returns once the chain has moved past opcode 10.
    if (this.curOp != 10) {
      setGameMode(1);
    }
  }
  
  private void checkObject()
  {
    int index = readShort(this.curPos + 9);
    // For types 60, 61, 90, 91, 19 and 20, the chain waits until the health of the object's slot
    // drops to zero; other types wait for flag bit 4, giving input back on each tick while
    // waiting.
    if ((getType(index) != 60) && (getType(index) != 61) && (getType(index) != 90) && (getType(index) != 91) && (getType(index) != 19) && (getType(index) != 20))
    {
      if ((flags[index] & 0x4) == 4)
      {
        advance();
      }
      else
      {
        unlockInput();
        return;
      }
    }
    else {
      if (healths[getSlotOf(index)] <= 0) {
        advance();
      }
      return;
    }
  }
  
  private void countdown(int dt)
  {
    int slot = readShort(this.curPos + 9);
    int tile = readShort(this.curPos + 11);
    int count = readShort(this.curPos + 13);
    // Each time the timer runs out, one object is placed, and the remaining count is written back
    // into the script bytes, so it stays reduced for later runs. For example, a count of 3 places
    // three objects, waiting the interval at offset 15 (in seconds) between them.
    if (this.waitTimer != 65535) {
      if (this.waitTimer <= 0)
      {
        placeObject(slot, tile, getSceneIndex());
        count--;
        if (count <= 0) {
          advance();
        } else {
          this.waitTimer = (readShort(this.curPos + 15) * 1000);writeShort(this.curPos + 13, count);
        }
      }
      else
      {
        this.waitTimer -= dt;
      }
    }
  }
  
  private void waitForArrival()
  {
    int index = readShort(this.curPos + 9);
    int spot = readShort(this.curPos + 11);
    int x = spot * 40960;
    // A left-facing sprite arrives once its x is at most one tile past the spot's start, and a
    // right-facing one once it reaches the spot. For example, with spot 2, a right-facing sprite
    // arrives at 81920.
    if (((isFacingLeft(index)) && (getSpriteX(index) <= x + 40960)) || ((!isFacingLeft(index)) && (getSpriteX(index) >= x))) {
      advance();
    }
  }
  
  public final int getShownTargetKey()
  {
    return this.shownTargetKey;
  }
  
  public final int getShownTarget()
  {
    return this.shownTarget;
  }
  
  private void showTarget()
  {
    this.executing = true;
    this.busy = true;
    lockInput();
    clearKeys();
    // doPause subtracts 50 per tick, so this lasts 20 ticks unless a key is pressed.
    this.waitTimer = 1000;
    // The sprite index comes from offset 9 of the referenced instruction. Its key comes from
    // offset 13 for opcodes 22 and 90 and is -1 for opcode 25; for other opcodes the previous key
    // is kept.
    int targetPos = findById(readShort(this.curPos + 9));
    int op = readField(targetPos, 0);
    this.shownTarget = readShort(targetPos + 9);
    if (op == 22) {
      this.shownTargetKey = readShort(targetPos + 13);
    } else if (op == 90) {
      this.shownTargetKey = readShort(targetPos + 13);
    } else if (op == 25) {
      this.shownTargetKey = -1;
    }
    int objW = getSpriteWidth(this.shownTarget);
    int objH = getSpriteHeight(this.shownTarget);
    setMode(7);
    int viewW = toPixels(FixedMath.intToFixed(readShort(this.curPos + 13)));
    int viewH = toPixels(FixedMath.intToFixed(readShort(this.curPos + 15)));
    int minX = width >> 3;
    int minY = getPlayHeight() >> 3;
    int objMinX = toPixels(objW + 40960);
    int objMinY = toPixels(objH + 40960);
    int maxX = width - (minX << 1);
    int maxY = getPlayHeight() - (minY << 1);
    // The view size, given in tiles at offsets 13 and 15, is kept between the object plus one tile
    // and the screen minus both eighth margins. For example, a width of 240 gives a 30 margin and
    // at most 180.
    viewW = Math.max(viewW, objMinX);
    viewW = Math.min(viewW, maxX);
    viewH = Math.max(viewH, objMinY);
    viewH = Math.min(viewH, maxY);
    setViewWidth(viewW);
    setViewHeight(viewH);
    // Placement on a 3x3 grid, 1 = top left to 9 = bottom right
    int place = readShort(this.curPos + 11);
    // dx and dy move the camera centre by half the spare view space, so the object sits toward the
    // screen edge the view is placed against.
    int dx = 0;int dy = 0;
    if ((place == 1) || (place == 4) || (place == 7))
    {
      setMarginX(minX);
      dx = toWorld(viewW - objMinX >> 1);
    }
    else if ((place == 3) || (place == 6) || (place == 9))
    {
      setMarginX(width - minX - viewW);
      dx = -toWorld(viewW - objMinX >> 1);
    }
    else
    {
      setMarginX(width - viewW >> 1);
    }
    if ((place == 1) || (place == 2) || (place == 3))
    {
      setMarginY(minY);
      dy = toWorld(viewH - objMinY >> 1);
    }
    else if ((place == 7) || (place == 8) || (place == 9))
    {
      setMarginY(getPlayHeight() - minY - viewH);
      dy = -toWorld(viewH - objMinY >> 1);
    }
    else
    {
      setMarginY(getPlayHeight() - viewH >> 1);
    }
    setPosX(getSpriteX(this.shownTarget) + (objW >> 1) + dx);
    setPosY(getSpriteY(this.shownTarget) + (objH >> 1) + dy);
    leftSoftKey = ((GameScreen)this).getHelpTag();
  }
  
  private final void doPause()
  {
    // The fixed step of 50 ignores dt.
    this.waitTimer -= 50;
    // Key 21 skips every consecutive opcode 48, while key 14 skips only one.
    boolean skipAll = isDown(21);
    boolean keyPressed = (skipAll) || (isDown(14));
    if ((keyPressed) || (this.waitTimer <= 0))
    {
      do
      {
        advance();
      } while ((skipAll) && (this.curOp == 48));
      if (this.curOp != 48)
      {
        setPosX(playerX);
        setPosY(playerY);
        setMode(0);
        leftSoftKey = null;
      }
    }
  }
  
  private final void waitAnim()
  {
    // Opcode 49 without an inset advances once scrolled is false.
    if ((this.curOp == 49) && (!isInsetView()))
    {
      if (!scrolled) {
        advance();
      }
      return;
    }
    selectSlot(1);
    // The slide is done when the inset slot's margin reaches its target. A background slide then
    // only clears its flag, because the chain already moved on when it started.
    if (getTargetMarginX() == getMarginX())
    {
      if ((this.curOp == 85) || ((this.slideInBackground) && (this.slideCloses))) {
        setInsetView(false);
      }
      if (this.slideInBackground) {
        this.slideInBackground = false;
      } else {
        advance();
      }
    }
    selectSlot(0);
  }
  
  private void checkSpot()
  {
    int tileX = toPixels(playerX) / 42;
    int tileY = toPixels(playerY) / 42;
    int targetX = this.code[(this.curPos + 1)];
    int targetY = this.code[(this.curPos + 2)];
    // Leaving the instruction's tile cancels the chain without clearing the tile bits; key 14
    // triggers the second object, then the first.
    if ((tileX != targetX) || (tileY != targetY))
    {
      this.curPos = -1;
      this.curOp = -1;
      this.triggerPos = -1;
      this.executing = false;
      this.busy = false;
    }
    else if (isDown(14))
    {
      int index2 = readShort(this.curPos + 9);
      int index3 = readShort(this.curPos + 11);
      triggerObject(index3);
      triggerObject(index2);
      setTileBits(this.code[(this.curPos + 1)], this.code[(this.curPos + 2)], 1, false);
      advance();
    }
  }
  
  private void handleStep(int dt)
  {
    // -1 marks the second stage, which waits for the hinted key. Before that, the hero must stop
    // moving near the trigger tile.
    if (this.waitTimer == -1)
    {
      int key = readShort(this.curPos + 11);
      int hintY = readShort(this.curPos + 13);
      if (hintY != 0) {
        setKeyHintY(hintY);
      }
      setKeyHint(key);
      switch (key)
      {
      case 2: 
        key = 15;
        break;
      case 4: 
        key = 17;
        break;
      case 5: 
        key = 14;
        break;
      case 6: 
        key = 18;
        break;
      case 8: 
        key = 16;
      }
      if (isDown(key))
      {
        this.waitTimer = 0;
        unlockInput();
        advance();
      }
    }
    else
    {
      // Uses the hero segment on the side it faces.
      int col = heroFacingLeft ? 2 : 3;
      int heroX = toPixels(segX[col]) / 42;
      int heroY = toPixels(segY[col]) / 42;
      boolean check = false;
      int tileX = this.code[(this.triggerPos + 1)];
      int tileY = this.code[(this.triggerPos + 2)];
      if ((heroX - 1 == tileX) || (heroX + 1 == tileX)) {
        check = true;
      }
      // Cancels when the hero's row differs from the trigger row, or when its column neither
      // equals nor sits next to the trigger column.
      if ((!check) && (heroX != tileX) || (heroY != tileY))
      {
        clearCurrent();
        unlockInput();
      }
      else if ((this.lastX == playerX) && (this.lastY == playerY))
      {
        this.waitTimer = -1;
        // Writing 0 to the enabled flag makes tryStart refuse this instruction from now on.
        writeShort(this.curPos + 7, 0);
      }
      else
      {
        this.lastX = playerX;
        this.lastY = playerY;
      }
    }
  }
  
  private void tickHold(int dt)
  {
    int key = readShort(this.curPos + 13);
    switch (key)
    {
    case 2: 
      key = 15;
      break;
    case 4: 
      key = 17;
      break;
    case 5: 
      key = 14;
      break;
    case 6: 
      key = 18;
      break;
    case 8: 
      key = 16;
    }
    // Pressing the mapped key ends the hold and resets chargeTime.
    if (isDown(key))
    {
      this.waitTimer = 0;
      chargeTime = 0;
      setMode(0);
      advance();
    }
    else if (this.waitTimer == 0)
    {
      if (keyMarker.frame == 6) {
        this.waitTimer += dt;
      }
    }
    else
    {
      this.waitTimer += dt;
      if (this.waitTimer >= 500) {
        if (chargeTime >= getDuration())
        {
          if (this.waitTimer >= getDuration() + 1000)
          {
            this.waitTimer = 0;
            chargeTime = 0;
          }
        }
        else {
          chargeTime += dt;
        }
      }
    }
  }
  
  private void advance()
  {
    this.busy = false;
    this.executing = false;
    // The next offset is found while curPos still points at the finishing instruction.
    int next = findNextPos();
    this.waitTimer = 0;
    if (next != -1)
    {
      this.curPos = next;
      this.curOp = readField(this.curPos, 0);
    }
    else
    {
      clearCurrent();
    }
  }
  
  public final int getCurrentOp()
  {
    return this.curOp;
  }
  
  /**
   * Checked by growGauge before each step, together with the upper limit on the gauge.
   */
  public abstract boolean canGrowGauge();
  
  public abstract int getGauge();
  
  public abstract void setGauge(int size);
  
  /**
   * Opcode 79 passes -1 for any argument its kind does not set.
   */
  public abstract void applyEffect(int type, int shake, int size, int dim, int unused);
  
  public abstract void setFlip(boolean flipped);
  
  public final int getDropSpeed()
  {
    return this.dropSpeed;
  }
  
  public final int getDropDelay()
  {
    return this.dropDelay;
  }
  
  public final int getDoorPhase()
  {
    return this.phase;
  }
  
  /**
   * growGauge calls this with false when the gauge stops growing.
   */
  public abstract void clearGauge(boolean keep);
}
