package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A plain image drawn by regions: the tile sets of a level.
 */
public final class SpriteSheet2 {
	private Image image;

	public SpriteSheet2(Image image) {
		this.image = image;
	}

	public final int getImageWidth() {
		return image.getWidth();
	}

	public final void drawRegion(Graphics g, int sx, int sy, int w, int h,
			int transform, int x, int y) {
		g.drawRegion(image, sx, sy, w, h, transform, x, y, 20);
	}

	// an image of one colour, alpha included
	public static final Image createSolidImage(int argb, int w, int h) {
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = argb;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}
}
