package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated picture on screen. posX/posY is the screen position (top left), onGroundX/onGroundY
 * the world position. frames[animation] lists the image indexes of one animation; mode 0 loops
 * it, mode 2 holds its last frame and sets finished.
 */
public class Sprite {
    public int posX;
    public int posY;
    public int onGroundX;
    public int onGroundY;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean finished;
    public int style;
    public int layer;
    public int animation;
    public int frame;
    public int animMode;

    public Sprite(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void updatePosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Restarts the frame count only when the animation or its mode changes.
     */
    public void setAnimation(int animation, int mode) {
        if (this.animation != animation || this.animMode != mode || finished) {
            this.animation = animation;
            this.animMode = mode;
            frame = 0;
            finished = false;
        }
    }

    /**
     * Draws the current frame and steps to the next. An animation the table does not hold draws
     * its first row.
     */
    public void draw(Image[] images, short[][] frames, Graphics g) {
        if (images == null || frames == null || frames.length == 0) {
            return;
        }
        short[] row = frames[animation < frames.length ? animation : 0];
        if (frame >= row.length) {
            frame = animMode == 2 ? row.length - 1 : 0;
        }
        Image img = images[row[frame] < images.length ? row[frame] : 0];
        if (img != null) {
            g.drawImage(img, posX, posY, 20);
        }
        if (frame + 1 < row.length) {
            frame++;
        } else if (animMode == 2) {
            finished = true;
        } else {
            frame = 0;
            finished = true;
        }
    }

    /**
     * Shows the sprite's animation afresh, centred on (x, y).
     */
    public void showAt(int x, int y) {
        updatePosition(x - (width >> 1), y - (height >> 1));
        frame = 0;
        finished = false;
        visible = true;
    }

    public void drawWithText(String[] script, String skipText, Graphics g) {
        draw(null, null, g);
    }
}
