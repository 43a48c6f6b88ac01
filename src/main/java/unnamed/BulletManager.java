/*
 * Runs a fixed pool of ten bullets held in parallel arrays indexed by slot. Each slot cycles
 * through free (0), flying (1) and impact (2). fireDirected turns a direction code into a
 * displacement and calls spawn, which claims a free slot and, for homing shots, precomputes a
 * drift toward a target. updateBullets moves flying slots along a start-to-end line plus drift,
 * sweeps each move through sweepMove and probe, and switches a slot to impact when it hits or is
 * blocked. drawBullets paints both states, allocate must run before all of these, and
 * releaseBullets drops the arrays.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public abstract class BulletManager extends ScoreTracker {
  public SpriteSheet bulletSheet;
  /**
   * Per-axis speed for the four diagonal direction codes in fireDirected; straight codes use
   * 491520 on a single axis instead.
   */
  public static final int DIAGONAL_SPEED = FixedMath.divide(491520, FixedMath.sqrt(8192));
  private int[] curX;
  private int[] curY;
  private int[] startX;
  private int[] startY;
  private int[] duration;
  private int[] elapsed;
  private int[] endX;
  private int[] endY;
  /**
   * 0 marks a slot free for spawn, 1 flying, 2 playing its impact animation; elapsed restarts at 0
   * whenever a slot enters state 2.
   */
  private int[] bulletState;
  /**
   * -1 for a non-homing bullet, -2 when kind 4 aims at the player, otherwise the target id read at
   * spawn; updateBullets only compares it with -1.
   */
  private int[] targetIndex;
  /**
   * Homing drift, set in spawn as the negated, scaled gap between the predicted straight-line
   * position at flightTime and the aim point.
   */
  private int[] driftX;
  private int[] driftY;
  /**
   * Time over which the homing curve grows to the full drift.
   */
  private int[] flightTime;
  private boolean[] arrived;
  private int[] kind;
  public final int getKind(int i)
  {return this.kind[i];
  }

  /**
   * Every array is sized to the pool of ten and starts zeroed, so every slot begins free.
   */
  public final void allocate() {
    this.bulletSheet = SpriteSheet.load("/Bullet.uspac", "/Bullet.png", null);
    this.curX = new int[10];
    this.curY = new int[10];
    this.startX = new int[10];
    this.startY = new int[10];
    this.duration = new int[10];
    this.elapsed = new int[10];
    this.endX = new int[10];
    this.endY = new int[10];
    this.bulletState = new int[10];
    this.kind = new int[10];
    this.targetIndex = new int[10];
    this.driftX = new int[10];
    this.driftY = new int[10];
    this.flightTime = new int[10];
    this.arrived = new boolean[10];
  }
  /**
   * Flying slots move and collide; impact slots count their animation time until the slot is
   * freed.
   */
  public final void updateBullets(int dt) {
    for (int u = 0; u < 10; u++)
    {if (this.bulletState[u] == 1)

      {this.elapsed[u] += dt;
        // Position is recomputed from the start point each tick rather than accumulated, so the
        // drift and falling terms added below never compound.
        int nextX = this.startX[u] + (this.endX[u] - this.startX[u]) / this.duration[u] * this.elapsed[u];
        int nextY = this.startY[u] + (this.endY[u] - this.startY[u]) / this.duration[u] * this.elapsed[u];
        if (this.targetIndex[u] != -1)
        {if ((!this.arrived[u]) && (this.elapsed[u] >= this.flightTime[u]))
          {this.arrived[u] = true;
            // Runs once, on the tick flightTime is first reached, so the curve term equals the
            // full drift at that moment.
            this.elapsed[u] = this.flightTime[u];
          }
          // homing offset grows quadratically over the flight time
          int curve = this.elapsed[u] * this.elapsed[u] / this.flightTime[u];
          // The offset is drift × (elapsed/flightTime)²; e.g. halfway through a 400 ms flight,
          // curve is 200·200/400 = 100 and offX is driftX·100/400, a quarter of the drift.
          int offX = this.driftX[u] * curve / this.flightTime[u];
          int offY = this.driftY[u] * curve / this.flightTime[u];
          nextX += offX;
          nextY += offY;
        }
        if (this.kind[u] == 6) {
          // Kind 6 adds elapsed²/2 downward, so it falls away from its straight path ever faster.
          nextY += (this.elapsed[u] * this.elapsed[u] >> 1);
        }
        int prevX = this.curX[u];
        int prevY = this.curY[u];
        int moveX = nextX - prevX;
        int moveY = nextY - prevY;
        // These flags record which way each axis moved, so the probe box below can be placed on
        // the side the bullet travels toward.
        int negX = moveX < 0 ? 1 : 0;
        int negY = moveY < 0 ? 1 : 0;
        // One-element arrays act as out-parameters: sweepMove writes the reachable position back
        // into them.
        int[] outX = { prevX };
        int[] outY = { prevY };

        setMoveMode(2);
        sweepMove(moveX, moveY, outX, outY, false);

        int sizeW = 2867;
        int sizeH = 2867;
        // The 2867-square probe box reaches left or up from the reached point when that axis moved
        // negatively.
        int probeX = outX[0] - (negX != 0 ? sizeW : 0);
        int probeY = outY[0] - (negY != 0 ? sizeH : 0);

        // Looks for objects of type 16 overlapping the box; -1 means none was found.
        int hit = probe(16, probeX, probeY, sizeW, sizeH, -1, 0);

        int movedX = outX[0] - prevX;
        int movedY = outY[0] - prevY;
        if (hit != -1)
        {switch (getObjectState(hit)) {
            case 9:
              break;
            default:
              bulletState[u] = 2;
              elapsed[u] = 0;
              onHit(hit, u, movedX > 0); break;
          }
        }
        // A move shortened on either axis means the bullet was blocked: it keeps its previous
        // position and starts its impact animation.
        if ((movedX == moveX) && (movedY == moveY))
          {curX[u] = outX[0];
          curY[u] = outY[0];
        }
        else {
          bulletState[u] = 2;
          elapsed[u] = 0;
        }
        // Reaching the lifetime frees the slot with no impact animation; slots switched to impact
        // above had elapsed reset to 0, so for any positive duration they are not freed here.
        if (elapsed[u] >= duration[u]) {
          bulletState[u] = 0;
        }
      }
      else if (this.bulletState[u] == 2)
        if ((kind[u] == 6) && (elapsed[u] <= 450))
        {int w = FixedMath.multiply(FixedMath.intToFixed(2), 600);
          startShake(w, w, FixedMath.fixedToInt(FixedMath.intToFixed(1) * 600));
          elapsed[u] += dt;
        }
        else if (elapsed[u] <= 300) {
          elapsed[u] += dt;
        } else {
          this.bulletState[u] = 0;
        } }
  }

  /**
   * Claims the lowest-index free slot and drops the request when all ten are busy. fx and fy are
   * the total displacement over lifetime, so the path runs from (x, y) to (x+fx, y+fy); homing of
   * -1 disables homing, other values scale the correction in ten-thousandths.
   */
  public final void spawn(int x, int y, int fx, int fy, int lifetime, int homing, int type) {
    int i = -1;
    for (int k = 0; k < 10; k++)
    {if (this.bulletState[k] == 0) { i = k;
        break; }
    }
    if (i != -1) {
      this.curX[i] = x;
      this.curY[i] = y;
      this.startX[i] = x;
      this.startY[i] = y;
      this.elapsed[i] = 0;
      this.duration[i] = lifetime;
      this.endX[i] = (x + fx);
      this.endY[i] = (y + fy);
      this.bulletState[i] = 1;
      this.kind[i] = type;
      if (homing != -1)
      {int toX = 0;
        int toY = 0;

        // Kind 4 aims at the player with fixed offsets; other kinds aim at the sprite chosen by
        // the current focus index.
        if (type == 4) {
          this.targetIndex[i] = -2;
          toX = getPlayerX() - 12288 - x;
          toY = getPlayerY() - 45056 - y;
        } else {
          this.targetIndex[i] = getTargetId(getFocusIndex());
          toX = getSpriteX(getTargetId(getFocusIndex())) - x;
          toY = getSpriteY(getTargetId(getFocusIndex())) - y;
        }

        int dist = FixedMath.sqrt(FixedMath.multiply(toX, toX) + FixedMath.multiply(toY, toY));

        // Flight time grows linearly with the distance, which is divided by 491520 and scaled by
        // 2000 before conversion to an integer.
        int time = FixedMath.fixedToInt(2000 * FixedMath.divide(dist, 491520));
        this.flightTime[i] = time;

        // Same straight-line formula updateBullets uses, evaluated at the flight time.
        int predX = this.startX[i] + (this.endX[i] - this.startX[i]) / this.duration[i] * time;
        int predY = this.startY[i] + (this.endY[i] - this.startY[i]) / this.duration[i] * time;

        int aimX;
        int aimY;
        if (type == 4) {
          aimX = getPlayerX();
          aimY = getPlayerY();
        } else {
          aimX = getSpriteX(getTargetId(getFocusIndex())) + getSpriteWidth(getTargetId(getFocusIndex())) / 2;
          aimY = getSpriteY(getTargetId(getFocusIndex())) + getSpriteHeight(getTargetId(getFocusIndex())) / 2;
        }

        // At elapsed = flightTime the curve adds exactly the drift, so with homing 10000 the
        // bullet reaches the aim point then; e.g. predX 50000, aimX 30000, homing 5000 gives pullX
        // 10000 and driftX -10000, halfway there.
        int pullX = (predX - aimX) * homing / 10000;
        int pullY = (predY - aimY) * homing / 10000;
        this.driftX[i] = (-pullX);
        this.driftY[i] = (-pullY);
        this.arrived[i] = false;
      } else {
        this.targetIndex[i] = -1;
      }
    }
  }
  public final void releaseBullets() {
    this.bulletSheet = null;
    this.curX = null;
    this.curY = null;
    this.startX = null;
    this.startY = null;
    this.duration = null;
    this.elapsed = null;
    this.endX = null;
    this.endY = null;
    this.bulletState = null;
    this.kind = null;
    this.targetIndex = null;
    this.driftX = null;
    this.driftY = null;
    this.flightTime = null;
    this.arrived = null;
  }
  /**
   * Flying bullets draw frame 5 for kind 6 and frame 0 otherwise, at world position converted to
   * pixels minus the camera.
   */
  public final void drawBullets(Graphics g) {
    for (int t = 0; t < 10; t++)
    {if (this.bulletState[t] == 1) {
        if (this.kind[t] == 6) {
          this.bulletSheet.drawFrame(g, 5, -1, toPixels(this.curX[t]) - getCameraX(), 

            toPixels(this.curY[t]) - getCameraY()); } else {
          this.bulletSheet.drawFrame(g, 0, -1, 

            toPixels(this.curX[t]) - getCameraX(), 

            toPixels(this.curY[t]) - getCameraY());
        }
      }
      else if (this.bulletState[t] == 2) {
        if (this.kind[t] == 6) {
          // One frame per 75 ms, held at the last: kind 6 runs frames 6 to 11 (elapsed 200 gives
          // 8) drawn 13653 world units lower, others run frames 1 to 4.
          int frame = Math.min(6 + this.elapsed[t] / 75, 11);
          this.bulletSheet.drawFrame(g, frame, -1, 

            toPixels(this.curX[t]) - getCameraX(), 

            toPixels(this.curY[t] + 13653) - getCameraY());
        }
        else {
          int frame = Math.min(1 + this.elapsed[t] / 75, 4);
          this.bulletSheet.drawFrame(g, frame, -1, 

            toPixels(this.curX[t]) - getCameraX(), 

            toPixels(this.curY[t]) - getCameraY());
        }
      }
    }
  }

  /**
   * Each flying bullet whose 2867-square box overlaps the rectangle becomes an impact and, unless
   * the current operation is 13, 18 or 77, takes 35 health for kind 6 or 10 otherwise; several
   * bullets can hit in one call.
   */
  public final void checkHits(int x, int y, int w, int h) {
    for (int t = 0; t < 10; t++)
    {if (this.bulletState[t] == 1) {
        int sizeW = 2867;
        int sizeH = 2867;
        if (RectCollision.rectsOverlap(x, y, x + w, y + h, this.curX[t], this.curY[t], this.curX[t] + sizeW, this.curY[t] + sizeH)) {
          this.bulletState[t] = 2;
          this.elapsed[t] = 0;

          if ((getCurrentOp() != 13) && (getCurrentOp() != 18) && (getCurrentOp() != 77))
          {
            int amount = this.kind[t] == 6 ? 35 : 10;
            setHealth(getHealth() - amount);
          }
        }
      }
    }
  }

  /**
   * Codes 0 to 7 step clockwise from negative y when y grows downward; other codes leave the
   * velocity zero. The shooter's velocity is added twice and the lifetime is fixed at 2000, over
   * which the resulting displacement is spread.
   */
  public final void fireDirected(int dir, int sx, int sy, int shooterVX, int shooterVY, int homing, int type) {
    play(5, 2);
    int vx = 0;
    int vy = 0;
    switch (dir) {
    case 0:
      vy = -491520;
      break;
    case 2:
      vx = 491520;
      break;
    case 4:
      vy = 491520;
      break;
    case 6:
      vx = -491520;
      break;
    case 1:
      vx = DIAGONAL_SPEED;
      vy = -DIAGONAL_SPEED;
      break;
    case 3:
      vx = DIAGONAL_SPEED;
      vy = DIAGONAL_SPEED;
      break;
    case 5:
      vx = -DIAGONAL_SPEED;
      vy = DIAGONAL_SPEED;
      break;
    case 7:
      vx = -DIAGONAL_SPEED;
      vy = -DIAGONAL_SPEED;
    }

    spawn(sx, sy, vx + shooterVX * 2, vy + shooterVY * 2, 2000, homing, type);
  }

  public abstract int toPixels(int worldPos);

  public abstract int getCameraX();

  public abstract int getCameraY();

  public abstract int getMoveMode();

  public abstract void setMoveMode(int step);

  public abstract int getSceneX(int index);

  public abstract int getSceneY(int index);

  public abstract int probe(int type, int x, int y, int w, int h, int ignore, int first);

  public abstract void onHit(int target, int bullet, boolean movingRight);

  public abstract void setHealth(int health);

  public abstract int getHealth();

  public abstract Random getRandom();

  public abstract int getSpriteX(int index);

  public abstract int getSpriteY(int index);

  public abstract int getSpriteWidth(int index);

  public abstract int getSpriteHeight(int index);

  public abstract int getFocusIndex();

  public abstract int getTargetId(int value);

  public abstract int getPlayerX();

  public abstract int getPlayerY();

  public abstract void startShake(int w, int h, int time);

  public abstract int getObjectState(int index);

  public abstract void paintHero(Graphics g);

  public abstract void setGameMode(int stage);

  public abstract int getPlayHeight();

  public abstract int getGameMode();

  public abstract int getCurrentOp();

  public abstract void setKeyHint(int x);

  public abstract void setKeyHintY(int y);

  public abstract void setTileBits(int x, int y, int bits, boolean enabled);

  public abstract int getTileAt(int x, int y);

  public abstract int getSceneIndex();

  public abstract void setNextScene(boolean paused);

  public abstract int[] getCameraBounds(int index);

  /**
   * updateBullets reads the position written back into posX[0] and posY[0] and treats any move
   * shorter than requested as blocked.
   */
  public abstract void sweepMove(int moveX, int moveY, int[] posX, int[] posY, boolean slide);

}
