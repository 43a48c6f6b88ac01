/*
 * Edge-based rectangle overlap test in which rectangles that only touch at an edge also count as
 * overlapping.
 */
package unnamed;

public abstract class RectCollision extends LayerBase
{
  public static final boolean rectsOverlap(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2)
  {
    if ((l2 <= r1) && (r2 >= l1) && (t2 <= b1) && (b2 >= t1)) return true;
    if ((l1 <= r2) && (r1 >= l2) && (t1 <= b2) && (b1 >= t2)) return true; return false;
  }
}
