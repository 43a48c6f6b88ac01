/*
 * Records the canvas size once at construction and ignores later size changes.
 */
package unnamed;

public abstract class ScreenCanvas extends MidletCanvasBase {

	public final int width;
	public final int height;

	public ScreenCanvas() {
		this.width = getWidth();
		this.height = getHeight();
	}

	public final void sizeChanged(int sw, int sh) {
	}
}
