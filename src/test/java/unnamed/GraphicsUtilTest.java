/*
 * Checks two GraphicsUtil helpers. drawTextLines must skip wrapped lines above the vertical band
 * and draw the part of the text that lies inside it. bytesToLong must read eight bytes, most
 * significant first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class GraphicsUtilTest {
    @Test
    public void aWrappedLineBelowTheBandDrawsItsOwnPartOfTheText() throws Exception {
        Host.start();
        final StringBuffer drawn = new StringBuffer();
        // Records each drawn substring instead of painting it, so the test sees exactly which text
        // was drawn.
        Graphics g = new Graphics() {
            public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
                drawn.append(str.substring(offset, offset + len));
            }
        };
        // The first of the two wrapped lines lies above the band, the second inside it.
        GraphicsUtil.drawTextLines(new String[] { "abcdef" }, 0, 1, 0, 0, null, 20, g, 3 * GraphicsUtil.fontHeight + 4, 320,
                new int[][] { { 3, 3 } }, new int[] { 0 });
        assertEquals("def", drawn.toString());
    }

    @Test
    public void eightBytesDecodeToALong() {
        // The first byte becomes the top byte of the long.
        assertEquals(0x0102030405060708L, GraphicsUtil.bytesToLong(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 0));
        assertEquals(-1L, GraphicsUtil.bytesToLong(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 }, 0));
    }
}
