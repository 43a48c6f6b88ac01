/*
 * Draws text with bitmap fonts loaded from paired .font and .png resources. registerOverload loads
 * a font and tags it with the ids it serves. The constructor picks the first registered font that
 * lists its id and keeps that font's data in slot 0. drawStyledText measures or draws glyph by
 * glyph from the image; getHeight, getStringWidth and drawAligned use the Graphics system font
 * instead.
 */
package unnamed;

import com.ixtatec.game.Gamelet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicFont extends ObjectSlots {

	/**
	 * Static list of loaded font arrays, searched in registration order; registerOverload must run
	 * before any GraphicFont is built.
	 */
	private static Vector overloads;

	public static final void registerOverload(int[] ids, String resname) {
		if (overloads == null) {
			overloads = new Vector();
		}
		Object[] arg = loadFontData(resname);
		arg[3] = ids;
		overloads.addElement(arg);
	}

	public GraphicFont(int id) {
		super(1);
		int count = overloads.size();
		Object[] arg = null;

		for (int i = 0; i < count; i++) {
			arg = (Object[]) overloads.elementAt(i);
			int[] ids = (int[]) arg[3];

			for (int j = 0; j < ids.length; j++) {
				if (ids[j] == id) {
					setSlot(0, arg);
					return;
				}
			}

		}

		throw new IllegalArgumentException(
				(new StringBuffer())
						.append("No overloaded graphical font found with id = ")
						.append(id).toString());
	}

	/**
	 * Returns a six-element array: metrics {glyph height, line height, spacing, default width},
	 * the character string, glyph offsets, a free slot for ids, the image and per-row padding. Any
	 * failure yields null.
	 */
	public static final Object[] loadFontData(String s) {
		String fontPath = (new StringBuffer(String.valueOf(s))).append(".font")
				.toString();
		String imagePath = (new StringBuffer(String.valueOf(s))).append(".png")
				.toString();
		Object[] result = null;
		System.gc();
		Image image = ResourceLoader.loadImage(imagePath);
		try {
			DataInputStream datainputstream = ResourceLoader
					.openResource(fontPath);
			int glyphHeight;
			int lineHeight;
			int defaultWidth;
			byte pixelSpacing;
			String chars;
			short offsets[];
			short rowPadding[];
			try {
				// the first byte is not used
				datainputstream.readUnsignedByte();
				glyphHeight = datainputstream.readUnsignedByte();
				lineHeight = datainputstream.readUnsignedByte();
				defaultWidth = datainputstream.readUnsignedByte();
				pixelSpacing = datainputstream.readByte();
				chars = datainputstream.readUTF();
				// offsets[k] is where glyph k starts along the image rows laid end to end, and
				// offsets[k+1] is where it ends.
				offsets = new short[chars.length() + 1];
				rowPadding = new short[image.getHeight() / glyphHeight];
				int rowEnd = image.getWidth();
				for (int l = 1; l < offsets.length; l++) {
					offsets[l] = (short) (offsets[l - 1] + datainputstream.readUnsignedByte());
					// a glyph crossing the row end moves to the next image row
					if (offsets[l] > rowEnd) {
						// Example: with image width 100, previous end 95 and glyph width 10,
						// padding 5 is saved for row 0 and both offsets move to 100 and 110.
						short padding = (short) (rowEnd - offsets[l - 1]);
						rowPadding[(rowEnd - 1) / image.getWidth()] = padding;
						rowEnd += image.getWidth();
						offsets[l] = (short) (offsets[l] + padding);
						offsets[l - 1] = (short) (offsets[l - 1] + padding);
					}
				}

			} finally {
				datainputstream.close();
			}
			Object data[] = new Object[6];
			data[5] = rowPadding;
			data[0] = new int[] { glyphHeight, lineHeight, pixelSpacing, defaultWidth };
			data[1] = chars;
			data[2] = offsets;
			data[4] = image;
			result = data;
		} catch (Exception e) {
		}
		return result;
	}

	public final int getHeight() {
		// Uses the current canvas Graphics font, not the bitmap metrics.
		return MainGameCanvas.currentGraphics.getFont().getHeight();
	}

	public final int getStringWidth(char text[], int i, int j) {
		String s = new String(text, i, j);
		if (s.length() > 1) {
			return MainGameCanvas.currentGraphics.getFont().stringWidth(s) + 25;
		} else {
			return MainGameCanvas.currentGraphics.getFont().stringWidth(s);
		}
	}

	public final int getCellHeight() {
		return ((int[]) ((Object[]) slots[0])[0])[1];

	}

	public final void drawChars(Graphics g, char text[], int i, int j, int x,
			int y, int anchor) {
		drawStyledText(g, text, i, j, x, y, anchor);
	}

	public final void drawStringAt(Graphics g, char text[], int i, int j, int x,
			int y, int anchor) {
		String s = new String(text, i, j);
		drawAligned(g, s, x, y, 0, anchor);
	}

	public static final void drawAligned(Graphics g, String s, int x, int y,
			int colour, int anchor) {
		// Anchor 0 in drawString means TOP|LEFT, so the requested anchor is applied here by hand
		// through the x2 and y2 shifts.
		g.setColor(colour);
		int x2 = 0;
		int y2 = 0;
		int i = g.getFont().stringWidth(s);
		int j = (g.getFont()).getHeight();

		if (s.length() > 1) {
			i += 25;
		}

		if ((anchor & Graphics.LEFT) != 0) {
			x2 = 0;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x2 = -i / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x2 = -i;
		}

		if ((anchor & Graphics.TOP) != 0) {
			y2 = 0;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y2 = -j / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y2 = -j;
		}

		if (s.length() > 1) {
			// Multi-character strings start 12 pixels in, inside the 25 pixels added to their
			// width.
			g.drawString(s, x + x2 + 12, y + y2, 0);
		} else {
			g.drawString(s, x + x2, y + y2, 0);
		}
	}

	public final int drawStyledText(Graphics g, char text[], int ci, int clen,
			int x, int y, int anchor) {
		// Bits 0x80 and 0x100 request underline and shadow; masking with -385 clears both before
		// the anchor is read.
		boolean underline = (anchor & 0x80) != 0;
		boolean shadow = (anchor & 0x100) != 0;
		anchor &= -385;
		Object data[] = (Object[]) slots[0];
		int metrics[] = (int[]) data[0];
		int spacing = metrics[2];
		int defWidth = metrics[3];
		String s = (String) data[1];
		short offsets[] = (short[]) data[2];
		Image image = (Image) data[4];
		int imageWidth = image.getWidth();
		int clipX = 0;
		int clipY = 0;
		int clipWidth = 0;
		int clipHeight = 0;
		int glyphHeight = 0;
		int advance = 0;
		// A null Graphics only measures: nothing is drawn and the total advance is returned.
		if (g != null) {
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			glyphHeight = metrics[0];
			switch (anchor & 0x70) {
			case Graphics.BOTTOM:
				y -= glyphHeight;
				break;

			case Graphics.BASELINE:
				y -= getCellHeight();
				break;
			}
			int scale = 2;
			switch (anchor & 0xd) {
			case Graphics.RIGHT:
				// RIGHT shifts by the full measured width (2 * w / 2) and HCENTER by half. The
				// measuring call passes null, so it recurses only once.
				x -= scale * drawStyledText(null, text, ci, clen, x, y, anchor) / 2;
				break;
			case Graphics.HCENTER:
				scale = 1;
				x -= scale * drawStyledText(null, text, ci, clen, x, y, anchor) / 2;
				break;
			}
		}
		int i = ci;
		for (int end = ci + clen; i < end;) {
			int glyphWidth = 0;
			// Characters above U+3000 are drawn and measured by the game canvas rather than the
			// font image.
			if (text[i] > '\u3000') {
				if (g != null) {
					((MainGameCanvas) Gamelet.getScreen()).drawGlyph(g, this,
							text[i], x + advance, y);
				}
				advance += ((MainGameCanvas) Gamelet.getScreen())
						.getGlyphWidth(text[i])
						+ spacing;
			} else {
				int charIndex = 0;

				if ((charIndex = s.indexOf(text[i])) >= 0) {
					int nextOffset;
					// An end exactly on a row boundary may include the padding added at load;
					// subtracting it restores the true width, e.g. 100 - 5 = 95.
					if ((nextOffset = offsets[charIndex + 1]) % imageWidth == 0) {
						nextOffset -= ((short[]) data[5])[(nextOffset - 1)
								/ imageWidth];
					}
					glyphWidth = nextOffset - offsets[charIndex] & 0xffff;
				} else {
					glyphWidth = defWidth;
				}
				// Missing or zero-width glyphs advance by the default width and draw nothing.
				if (glyphWidth == 0) {
					glyphWidth = defWidth;
				} else if (g != null && charIndex >= 0) {
					int drawX = x + advance;
					// Restores the caller's clip, then narrows it to this glyph cell so
					// neighbouring glyphs in the image stay hidden.
					g.setClip(clipX, clipY, clipWidth, clipHeight);
					g.clipRect(drawX, y, glyphWidth, glyphHeight);
					// Shifts the image so that the glyph's column (offset mod width) and row
					// (offset / width × glyph height) land at drawX, y; 20 is TOP|LEFT.
					g.drawImage(image, drawX - offsets[charIndex] % imageWidth, y
							- (offsets[charIndex] / imageWidth) * glyphHeight, 20);
				}
				advance += glyphWidth + spacing;
			}
			i++;
		}

		if (clen > 0) {
			advance -= spacing;
		}
		if (g != null) {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			if (underline) {
				int color = g.getColor();
				// The shadow line is drawn one pixel down and right in the inverted colour, before
				// the main line.
				if (shadow) {
					g.setColor(color ^ 0xffffff);
					g.fillRect(x + 1, y + glyphHeight + 1, advance, 1);
					g.setColor(color);
				}
				g.fillRect(x, y + glyphHeight, advance, 1);
			}
		}

		return advance;
	}


}
