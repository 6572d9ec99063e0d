package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The scrolling map of a scene. posX/posY is the scroll offset (screen = world - pos). A layer is
 * a list of {tile, x, y} pieces in world space; collisionRects holds the crates (set 0) and
 * barrels (set 1) as {x, y, w, h}.
 */
public class Camera {
    public int posX;
    public int posY;
    public int levelWidth;
    public int leftLimit;
    public int topLimit;
    public int scrollDirection;
    public int scrollSpeedX;
    public int scrollSpeedY;
    public int shakeOffset;
    public int shakeSpeed;
    public int[][][] collisionRects = new int[2][0][4];

    public Camera(int levelWidth) {
        this.levelWidth = levelWidth;
    }

    public void drawLayer(int layer, Image[] tiles, short[][][] data, Graphics g) {
        drawLayerClipped(layer, tiles, data, g, levelWidth);
    }

    /**
     * Like drawLayer, but the layer repeats every wrap pixels, for the endless skies.
     */
    public void drawLayerClipped(int layer, Image[] tiles, short[][][] data, Graphics g, int wrap) {
        if (data == null || layer >= data.length) {
            return;
        }
        int shift = wrap > 0 ? posX % wrap : posX;
        for (int i = 0; i < data[layer].length; i++) {
            Image img = tiles[data[layer][i][0]];
            int x = data[layer][i][1] - shift;
            int y = data[layer][i][2] - posY;
            if (img != null && x < 240 && x + img.getWidth() > 0) {
                g.drawImage(img, x, y, 20);
            }
            if (img != null && wrap < levelWidth && x + wrap < 240) {
                g.drawImage(img, x + wrap, y, 20);
            }
        }
    }
}
