package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A form: a box with a name, an optional text and child widgets, read from a layout under /form/.
 * Each layout line is "name x y width height [text]"; a line "---" starts the next page, so a
 * screen whose pages are its entries paints pages[selectedIndex]. A text that does not fit its
 * width wraps inside the box.
 */
public class MenuScreen {
    public String name;
    public int x;
    public int y;
    public int width;
    public int height;
    public String text;
    public int color = 16777215;
    public MenuScreen[] children = new MenuScreen[0];
    public MenuScreen[] pages = new MenuScreen[0];
    public int selectedIndex;

    public MenuScreen(String name, int x, int y, int width, int height, String text) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    /**
     * Reads /form/name.txt (UTF-8). The widgets before the first "---" belong to the form
     * itself, each later section is one page.
     */
    public static MenuScreen load(String name) {
        MenuScreen form = new MenuScreen(name, 0, 0, 240, 320, null);
        Vector sections = new Vector();
        Vector current = new Vector();
        sections.addElement(current);
        try {
            InputStream in = MenuScreen.class.getResourceAsStream("/form/" + name + ".txt");
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }
            in.close();
            String data = new String(out.toByteArray(), "UTF-8");
            int start = 0;
            while (start < data.length()) {
                int end = data.indexOf('\n', start);
                if (end < 0) {
                    end = data.length();
                }
                String line = data.substring(start, end).trim();
                start = end + 1;
                if (line.equals("---")) {
                    current = new Vector();
                    sections.addElement(current);
                } else if (line.length() > 0) {
                    current.addElement(parse(line));
                }
            }
        } catch (Exception e) {
            System.out.println("Read Form Error : " + name);
        }
        form.children = toArray((Vector) sections.elementAt(0));
        form.pages = new MenuScreen[sections.size() - 1];
        for (int i = 0; i < form.pages.length; i++) {
            form.pages[i] = new MenuScreen(name, 0, 0, 240, 320, null);
            form.pages[i].children = toArray((Vector) sections.elementAt(i + 1));
        }
        return form;
    }

    private static MenuScreen parse(String line) {
        String[] fields = new String[6];
        int start = 0;
        for (int i = 0; i < 5; i++) {
            int end = line.indexOf(' ', start);
            fields[i] = end < 0 ? line.substring(start) : line.substring(start, end);
            start = end < 0 ? line.length() : end + 1;
        }
        return new MenuScreen(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                Integer.parseInt(fields[4]), start < line.length() ? line.substring(start) : null);
    }

    private static MenuScreen[] toArray(Vector widgets) {
        MenuScreen[] array = new MenuScreen[widgets.size()];
        widgets.copyInto(array);
        return array;
    }

    /**
     * The widget of that name in this form or its pages; a missing one is an empty box, so that
     * a layout without it still draws.
     */
    public MenuScreen find(String name) {
        for (int i = 0; i < children.length; i++) {
            if (name.equals(children[i].name)) {
                return children[i];
            }
        }
        for (int i = 0; i < pages.length; i++) {
            MenuScreen widget = pages[i].find(name);
            if (widget.name != null) {
                return widget;
            }
        }
        return new MenuScreen(null, 0, 0, 0, 0, null);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void paint(Graphics g, int offsetX, int offsetY) {
        if (text != null && text.length() > 0) {
            g.setColor(color);
            String[] lines = { text };
            int[][] breaks = { GraphicsUtil.wrapLineLengths(lines, 0, Math.max(width, GraphicsUtil.charWidth)) };
            GraphicsUtil.drawTextLines(lines, 0, 1, offsetX + x, offsetY + y, null, 20, g, offsetY + y - GraphicsUtil.fontHeight,
                    offsetY + y + Math.max(height, GraphicsUtil.fontHeight), breaks, new int[] { 0 });
        }
        for (int i = 0; i < children.length; i++) {
            children[i].paint(g, offsetX + x, offsetY + y);
        }
    }
}
