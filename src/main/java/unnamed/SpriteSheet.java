package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite pack (.uspac): a count of shorts, then the shorts. data[0] is the
 * start of the frame table, 7 shorts a frame (source x, source y, width,
 * height, anchor x, anchor y, image of the comma separated list); data[1]
 * is the start of the sequence table, 2 shorts a sequence (start of its
 * steps, step count); a step is a frame and a duration in ms.
 */
public final class SpriteSheet {
	private static Hashtable cache = new Hashtable();
	private short[] data;
	private Image[] images;

	// packs and images are shared until clearCache(); the table is always null here
	public static final SpriteSheet load(String pack, String pngs, short[] table) {
		// One table holds packs by path and images by name, so a pack path must never equal an
		// image name.
		SpriteSheet sheet = (SpriteSheet) cache.get(pack);
		if (sheet == null) {
			sheet = new SpriteSheet();
			try {
				DataInputStream in = ResourceLoader.openResource(pack);
				try {
					sheet.data = new short[in.readUnsignedShort()];
					for (int i = 0; i < sheet.data.length; i++) {
						sheet.data[i] = in.readShort();
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// A pack that fails to load is not cached, so the next call tries again.
				return null;
			}
			// One image more than the number of commas. For example, "a.png,b.png" gives 2.
			int count = 1;
			for (int i = 0; i < pngs.length(); i++) {
				if (pngs.charAt(i) == ',') {
					count++;
				}
			}
			sheet.images = new Image[count];
			int start = 0;
			for (int i = 0; i < count; i++) {
				int end = pngs.indexOf(',', start);
				String name = pngs.substring(start, end == -1 ? pngs.length() : end);
				Image image = (Image) cache.get(name);
				if (image == null) {
					image = ResourceLoader.loadImage(name);
					cache.put(name, image);
				}
				sheet.images[i] = image;
				// end is -1 only for the last name, after which the loop stops.
				start = end + 1;
			}
			cache.put(pack, sheet);
		}
		return sheet;
	}

	public static final void clearCache() {
		cache.clear();
	}

	public static final int frameTableOffset(short[] data) {
		return data[0];
	}

	public static final int sequenceTableOffset(short[] data) {
		return data[1];
	}

	public final short[] getData() {
		return data;
	}

	// draws the frame at its anchor; -1 keeps the frame as it is in the image
	public final void drawFrame(Graphics g, int frame, int transform, int x, int y) {
		// Frame entries are 7 shorts. For example, with data[0] = 2, frame 3 starts at 23.
		int f = data[0] + frame * 7;
		// The anchor offsets are added to x and y. 20 is TOP | LEFT.
		g.drawRegion(images[data[f + 6]], data[f], data[f + 1], data[f + 2],
				data[f + 3], transform == -1 ? Sprite.TRANS_NONE : transform, x + data[f + 4], y + data[f + 5], 20);
	}

	// an image of one colour, alpha included
	public static final Image createSolidImage(int argb, int w, int h) {
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = argb;
		}
		// true keeps the alpha of argb.
		return Image.createRGBImage(rgb, w, h, true);
	}
}
