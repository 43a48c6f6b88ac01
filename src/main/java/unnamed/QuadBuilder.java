/*
 * Writes the corner coordinates of an axis-aligned rectangle into vertex arrays.
 */
package unnamed;

public abstract class QuadBuilder extends LocalizedText {
	public final void setQuadVertices(int[] xs, int[] ys, int x, int y,
			int width, int height) {
		// Order is 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; six-entry arrays also
		// get the left and right midpoints at 4 and 5.
		xs[0] = x;
		ys[0] = y;
		xs[2] = x;
		ys[2] = y + height;
		xs[1] = x + width;
		ys[1] = y;
		xs[3] = x + width;
		ys[3] = y + height;
		if (xs.length == 6) {
			xs[5] = x + width;
			ys[5] = y + (height >> 1);
			xs[4] = x;
			ys[4] = y + (height >> 1);
		}
	}
}
