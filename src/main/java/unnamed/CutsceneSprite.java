package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A page-by-page text scene. script holds the segments of a text split at the ASCII ','; each
 * segment is typed out, and finished is set once the last one has been shown in full.
 */
public class CutsceneSprite extends Sprite {
    public String[] script;
    public int page;
    public int shown;

    public CutsceneSprite(String text) {
        super(240, 320);
        java.util.Vector parts = new java.util.Vector();
        int start = 0;
        for (int i = text.indexOf(','); i >= 0; i = text.indexOf(',', start)) {
            parts.addElement(text.substring(start, i));
            start = i + 1;
        }
        parts.addElement(text.substring(start));
        script = new String[parts.size()];
        parts.copyInto(script);
    }

    /**
     * Two characters appear each frame; a fully shown page waits for next().
     */
    public void drawWithText(String[] script, String skipText, Graphics g) {
        if (page >= script.length) {
            finished = true;
            return;
        }
        String text = script[page];
        if (shown < text.length()) {
            shown = Math.min(text.length(), shown + 2);
        }
        g.setColor(16777215);
        String[] line = { text.substring(0, shown) };
        int[][] breaks = { GraphicsUtil.wrapLineLengths(line, 0, 200) };
        GraphicsUtil.drawTextLines(line, 0, 1, 20, 60, null, 20, g, 0, 320, breaks, new int[] { 0 });
    }

    /**
     * Completes the page being typed, or turns to the next one.
     */
    public void next() {
        if (page < script.length && shown < script[page].length()) {
            shown = script[page].length();
        } else {
            page++;
            shown = 0;
            finished = page >= script.length;
        }
    }
}
