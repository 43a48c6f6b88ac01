/*
 * Draws tiled map layers and clips drawing to a scene's map area. drawLayer finds the cells of one
 * layer that the view covers, clamps them to the map unless the layer wraps, and passes each
 * non-empty cell to drawTile. drawTile maps alternate tile ids to a base tile and flip, then cuts
 * the tile from its sheet. clipToScene limits drawing to where the scene's main layer overlaps the
 * view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public abstract class TileMapRenderer extends Level {

  public final int getPlayHeight() {
    return this.height - 0;
  }

  public final void drawLayer(Graphics g, int scene, int layer) {
    int index = getFirstLayer(scene) + layer;
    int tsIdx = this.tileSetIndex[index];

    int originX = this.layerOriginX[index];
    // Kind 3 layers take the camera's y as origin, so vertically they stay fixed on screen.
    int originY = getLayerKind(index) == 3 ? getCameraY() : this.layerOriginY[index];

    boolean wrapX = this.wrapX[index];
    boolean wrapY = this.wrapY[index];

    int mapCols = this.columns[index];
    int mapRows = this.rows[index];

    int tileW = this.tileWidths[tsIdx];
    int tileH = this.tileHeights[tsIdx];

    int startCol = (getScreenX() - originX) / tileW;
    // Integer division rounds toward zero, so a view left of the origin is stepped back one
    // column; e.g. 10 px left with 16 px tiles gives 0, corrected to -1.
    if (getScreenX() < originX) startCol--;

    int startRow = (getScreenY() - originY) / tileH;
    if (getScreenY() < originY) startRow--;

    // Two extra cells cover partly visible tiles at both edges.
    int colsVisible = getViewWidth() / tileW + 2;
    int rowsVisible = getViewHeight() / tileH + 2;

    int endCol = startCol + colsVisible - 1;
    int endRow = startRow + rowsVisible - 1;

    if (!wrapX) {
      if (startCol < 0) startCol = 0;
      if (endCol >= mapCols) endCol = mapCols - 1;
    }

    if (!wrapY) {
      if (startRow < 0) startRow = 0;
      if (endRow >= mapRows) endRow = mapRows - 1;
    }

    int colCount = endCol - startCol + 1;
    int rowCount = endRow - startRow + 1;


    // Alternate tile ids apply only when this layer shares the tile set of the scene's main layer.
    boolean sameTileSet = this.tileSetIndex[index] == this.tileSetIndex[getFirstLayer(scene) + getMainLayer(scene)];

    int drawY = startRow * tileH + originY - getCameraY();

    for (int r = 0; r < rowCount; r++)
    {
      int drawX = startCol * tileW + originX - getCameraX();
      for (int c = 0; c < colCount; c++)
      {

        byte idx = this.tileData[this.tileDataOffset[index] + getCellIndex(scene, layer, startCol + c, r + startRow)];
        // -1 marks an empty cell, which is skipped but still advances drawX.
        if (idx != -1)

          drawTile(g, tsIdx, idx, drawX, drawY, sameTileSet);
        drawX += tileW;
      }
      drawY += tileH;
    }
  }

  public final void clipToScene(Graphics g, int scene) {
    // Scene position and main-layer size are scaled by 42 before the clip is intersected with the
    // view rectangle at the margins.
    int originX = this.mapX[scene] * 42 - getCameraX();
    int originY = this.mapY[scene] * 42 - getCameraY();

    int regionW = this.columns[(getFirstLayer(scene) + getMainLayer(scene))] * 42;
    int regionH = this.rows[(getFirstLayer(scene) + getMainLayer(scene))] * 42;

    int clipX = Math.max(originX, getMarginX());
    int clipY = Math.max(originY, getMarginY());
    int clipW = Math.min(originX + regionW, getMarginX() + getViewWidth()) - clipX;
    int clipH = Math.min(originY + regionH, getMarginY() + getViewHeight()) - clipY;

    g.setClip(clipX, clipY, clipW, clipH);
  }

  private void drawTile(Graphics g, int tileSetIndex, int tileKindOrIndex, int x, int y, boolean sameTileSet) {
    byte flip = Sprite.TRANS_NONE;
    int tileIndex = tileKindOrIndex;

    // Ids from altStart upward index altIndices and altFlags for a base tile and its Sprite
    // transform.
    if (sameTileSet && tileKindOrIndex >= this.altStart) {
      int mapped = tileKindOrIndex - this.altStart;
      tileIndex = this.altIndices[mapped];
      flip = this.altFlags[mapped];
    }

    int tileW = this.tileWidths[tileSetIndex];
    int tileH = this.tileHeights[tileSetIndex];
    int cols = this.sheets[tileSetIndex].getWidth() / tileW;
    // Tiles are numbered row by row across the sheet; e.g. with 8 columns, index 10 is cut from
    // column 2, row 1.
    int gridX = tileIndex % cols * tileW;
    int gridY = tileIndex / cols * tileH;

    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
    g.drawRegion(this.sheets[tileSetIndex], gridX, gridY, tileW, tileH, flip, x, y, 20);
  }
}
