package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The level: its scenes, their tile layers and the attributes of the tiles
 * of each scene's main layer. Positions are local to the current scene:
 * mapX/mapY and the layer origins are kept relative to it.
 */
public abstract class Level extends BulletManager {
	public boolean levelFlag;
	public boolean cheatEnabled;
	public boolean hasButcher;
	public int sceneIndex;
	public int sceneCount;
	// per layer, over all scenes
	public int[] tileSetIndex;
	public int[] layerKind;
	public int[] layerOriginX;
	public int[] layerOriginY;
	public boolean[] wrapX;
	public boolean[] wrapY;
	public int[] columns;
	public int[] rows;
	public byte[] tileData;
	public int[] tileDataOffset;
	// per tile set
	public int[] tileWidths;
	public int[] tileHeights;
	public Image[] sheets;
	public int altStart;
	public int[] altIndices;
	public byte[] altFlags;
	// per scene: origin (tiles), first layer, main layer, hero start (tiles), tile attributes
	public int[] mapX;
	public int[] mapY;
	private int[] firstLayer;
	private int[] mainLayer;
	public int[] startX;
	public int[] startY;
	private int[][] attributes;
	private boolean nextScene;
	private int moveMode;

	// reads the tile sets and scenes of a level; null leaves no level loaded
	public final boolean loadLevel(DataInputStream in) {
		// A null stream leaves no scenes and returns true. An IOException returns false with the
		// arrays partly filled.
		sceneIndex = 0;
		sceneCount = 0;
		sheets = null;
		attributes = null;
		if (in != null) {
			try {
				readMap(in);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	private void readMap(DataInputStream in) throws IOException {
		int count = in.readUnsignedByte();
		sheets = new Image[count];
		tileWidths = new int[count];
		tileHeights = new int[count];
		for (int i = 0; i < count; i++) {
			// Each tile set is given as an index into ResourcePaths.tilesetPaths.
			sheets[i] = ResourceLoader.loadImage(ResourcePaths.tilesetPaths[in.readUnsignedByte()]);
			tileWidths[i] = in.readUnsignedByte();
			tileHeights[i] = in.readUnsignedByte();
		}
		altStart = in.readUnsignedByte();
		count = in.readUnsignedByte();
		altIndices = new int[count];
		altFlags = new byte[count];
		for (int i = 0; i < count; i++) {
			altIndices[i] = in.readUnsignedByte();
			altFlags[i] = in.readByte();
		}
		sceneCount = in.readUnsignedByte();
		mapX = new int[sceneCount];
		mapY = new int[sceneCount];
		startX = new int[sceneCount];
		startY = new int[sceneCount];
		firstLayer = new int[sceneCount + 1];
		mainLayer = new int[sceneCount];
		attributes = new int[sceneCount][];
		int layers = 0;
		int cells = 0;
		byte[][] sceneData = new byte[sceneCount][];
		int[][] sceneLayers = new int[sceneCount][];
		for (int s = 0; s < sceneCount; s++) {
			mapX[s] = in.readShort();
			mapY[s] = in.readShort();
			startX[s] = in.readShort();
			startY[s] = in.readShort();
			int sceneLayerCount = in.readUnsignedByte();
			mainLayer[s] = in.readUnsignedByte();
			// A running sum, with firstLayer[sceneCount] holding the total, so firstLayer[s + 1] -
			// firstLayer[s] is the layer count of scene s, the last scene included.
			firstLayer[s] = layers;
			layers += sceneLayerCount;
			// tile set, kind, origin x, origin y, wrap x, wrap y, columns, rows of each layer
			int[] info = new int[sceneLayerCount * 8];
			ByteArrayOutputStream tiles = new ByteArrayOutputStream();
			for (int l = 0; l < sceneLayerCount; l++) {
				info[l * 8] = in.readUnsignedByte();
				info[l * 8 + 1] = in.readUnsignedByte();
				info[l * 8 + 2] = in.readShort();
				info[l * 8 + 3] = in.readShort();
				info[l * 8 + 4] = in.readUnsignedByte();
				info[l * 8 + 5] = in.readUnsignedByte();
				info[l * 8 + 6] = in.readUnsignedShort();
				info[l * 8 + 7] = in.readUnsignedShort();
				byte[] layer = new byte[info[l * 8 + 6] * info[l * 8 + 7]];
				in.readFully(layer);
				tiles.write(layer, 0, layer.length);
			}
			// Attributes cover only the main layer: one unsigned short a cell, row by row.
			int[] attr = new int[info[mainLayer[s] * 8 + 6] * info[mainLayer[s] * 8 + 7]];
			for (int i = 0; i < attr.length; i++) {
				attr[i] = in.readUnsignedShort();
			}
			attributes[s] = attr;
			sceneData[s] = tiles.toByteArray();
			sceneLayers[s] = info;
			cells += sceneData[s].length;
		}
		firstLayer[sceneCount] = layers;
		tileSetIndex = new int[layers];
		layerKind = new int[layers];
		layerOriginX = new int[layers];
		layerOriginY = new int[layers];
		wrapX = new boolean[layers];
		wrapY = new boolean[layers];
		columns = new int[layers];
		rows = new int[layers];
		tileDataOffset = new int[layers];
		tileData = new byte[cells];
		int offset = 0;
		for (int s = 0; s < sceneCount; s++) {
			System.arraycopy(sceneData[s], 0, tileData, offset, sceneData[s].length);
			int[] info = sceneLayers[s];
			for (int l = 0; l < info.length / 8; l++) {
				int index = firstLayer[s] + l;
				tileSetIndex[index] = info[l * 8];
				layerKind[index] = info[l * 8 + 1];
				// Origins are in pixels at 42 a tile. For example, mapX 2 with a layer offset of
				// 10 gives 94.
				layerOriginX[index] = mapX[s] * 42 + info[l * 8 + 2];
				layerOriginY[index] = mapY[s] * 42 + info[l * 8 + 3];
				wrapX[index] = info[l * 8 + 4] != 0;
				wrapY[index] = info[l * 8 + 5] != 0;
				columns[index] = info[l * 8 + 6];
				rows[index] = info[l * 8 + 7];
				tileDataOffset[index] = offset;
				offset += columns[index] * rows[index];
			}
		}
		moveOrigin(mapX[0], mapY[0]);
	}

	// makes the scene at (tileX, tileY) of the current one the origin of positions
	public final void moveOrigin(int tileX, int tileY) {
		// The shift is relative: passing a scene's current mapX and mapY makes that scene (0, 0).
		// Calling it twice shifts twice.
		for (int s = 0; s < sceneCount; s++) {
			mapX[s] -= tileX;
			mapY[s] -= tileY;
		}
		for (int l = 0; l < layerOriginX.length; l++) {
			layerOriginX[l] -= tileX * 42;
			layerOriginY[l] -= tileY * 42;
		}
	}

	public final int getFirstLayer(int scene) {
		return firstLayer[scene];
	}

	// the main layer of the scene, counted from its first layer
	public final int getMainLayer(int scene) {
		return mainLayer[scene];
	}

	public final int getLayerKind(int layer) {
		return layerKind[layer];
	}

	// offset of a cell in the layer's data; wrapping layers repeat
	public final int getCellIndex(int scene, int layer, int col, int row) {
		int index = getFirstLayer(scene) + layer;
		// Java's % keeps the sign, so negatives are corrected. For example, col -1 of 10 columns
		// gives 9.
		col %= columns[index];
		row %= rows[index];
		if (col < 0) {
			col += columns[index];
		}
		if (row < 0) {
			row += rows[index];
		}
		return row * columns[index] + col;
	}

	// attributes of a cell of the current scene; outside the scene there is nothing
	public final int getTileAt(int x, int y) {
		int main = firstLayer[sceneIndex] + mainLayer[sceneIndex];
		// Cells outside the scene read as 0, neither solid nor trigger.
		if (x < 0 || y < 0 || x >= columns[main] || y >= rows[main]) {
			return 0;
		}
		return attributes[sceneIndex][y * columns[main] + x];
	}

	// sets or clears the attribute bits of a cell of the current scene (script triggers)
	public final void setTileBits(int x, int y, int bits, boolean enabled) {
		int main = firstLayer[sceneIndex] + mainLayer[sceneIndex];
		if (x >= 0 && y >= 0 && x < columns[main] && y < rows[main]) {
			if (enabled) {
				attributes[sceneIndex][y * columns[main] + x] |= bits;
			} else {
				attributes[sceneIndex][y * columns[main] + x] &= ~bits;
			}
		}
	}

	// camera centre limits {minX, minY, maxX, maxY} of a scene, in its own positions
	public final int[] getCameraBounds(int scene) {
		int main = firstLayer[scene] + mainLayer[scene];
		// Half the screen in position units: half the width in 42 pixel tiles times 40960. For
		// example, a width of 240 gives about 117028.
		int halfW = FixedMath.multiply(FixedMath.divide(FixedMath.intToFixed(width >> 1), FixedMath.intToFixed(42)), 40960);
		int halfH = FixedMath.multiply(FixedMath.divide(FixedMath.intToFixed(getPlayHeight() >> 1), FixedMath.intToFixed(42)), 40960);
		// Math.max keeps max at or above min, so a scene smaller than the screen pins the camera
		// at min.
		return new int[] { halfW, halfH, Math.max(halfW, columns[main] * 40960 - halfW),
				Math.max(halfH, rows[main] * 40960 - halfH) };
	}

	public final int getSceneX(int scene) {
		return mapX[scene];
	}

	public final int getSceneY(int scene) {
		return mapY[scene];
	}

	public final int getSceneIndex() {
		return sceneIndex;
	}

	// a request to move on to the next scene
	public final void setNextScene(boolean next) {
		nextScene = next;
	}

	public final boolean isNextScene() {
		return nextScene;
	}

	// what is moving: 0 the hero, 1 and 4 characters, 2 bullets, 3 the hero's blow
	public final void setMoveMode(int mode) {
		moveMode = mode;
	}

	public final int getMoveMode() {
		return moveMode;
	}

	public abstract void advanceLevel();

	public abstract void setOutcome(int outcome);

	public abstract int getScreenX();

	public abstract int getScreenY();

	public abstract int getMarginX();

	public abstract int getMarginY();

	public abstract int getViewWidth();

	public abstract int getViewHeight();
}
