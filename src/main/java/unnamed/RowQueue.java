package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Screen;

/**
 * The soft-key bar of a Screen. Slot 0 is the left soft key; slot 1 is the right soft key, or a
 * list of options when several strips share it. The default strip is sent by the fire key. The
 * chosen strip goes to the owner's onRow.
 */
public final class RowQueue {

    public static boolean showSeparator = true;
    /** The bar image, drawn at the bottom of the screen; without it the bar is filled with barColor. */
    public static Image background = null;
    public static int textColor = 0xffffff;
    public static int selectedTextColor = 0xffffff;
    public static int barColor = 0;

    private Screen owner;
    private Strip left = null;
    private Vector options = new Vector();
    private Strip defaultStrip = null;
    private boolean shown = false;
    private boolean open = false;
    private int selected = 0;

    public RowQueue(Screen owner) {
        this.owner = owner;
    }

    public static int getBarHeight() {
        // The bar is one strip high, the same height as a row of the options list.
        return Strip.scaledHeight();
    }

    public void setLeft(Strip strip) {
        left = strip;
    }

    public void addOption(Strip strip) {
        options.addElement(strip);
    }

    /** Clears the options list; the left soft key and the default stay. */
    public void clearOptions() {
        options.removeAllElements();
    }

    /** Sets the default strip, sent by the fire key. */
    public void setDefault(Strip strip) {
        defaultStrip = strip;
    }

    public Strip getDefault() {
        return defaultStrip;
    }

    /** Paints the bar; it is called only for screens that show their soft keys. */
    public void paint() {
        // Taps on the bar count only after the bar has been painted once.
        shown = true;
        Graphics g = owner.getScreenGraphics();
        int w = owner.getScreenWidth();
        int h = getBarHeight();
        int y = owner.getScreenHeight() - h;
        if (background != null) {
            g.drawImage(background, 0, y, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(barColor);
            g.fillRect(0, y, w, h);
        }
        if (showSeparator) {
            g.setColor(textColor);
            g.drawLine(0, y, w, y);
        }
        TextRenderer font = FontRenderer.getInstance();
        // The font is the shared instance, so its mode is saved here and restored at the end.
        int mode = font.mode;
        font.setMode(textColor);
        int top = y + (h - font.height) / 2;
        if (left != null) {
            // The label's right edge is its width plus 2, so it starts 2 pixels from the left.
            font.drawSequence(g, top, 2 + font.measureArray(left.getLabelGlyphs()), left.getLabelGlyphs());
        }
        if (options.size() == 1) {
            font.drawSequence(g, top, w - 2, ((Strip) options.elementAt(0)).getLabelGlyphs());
        } else if (options.size() > 1) {
            // a list of options: a small triangle pointing up
            g.fillTriangle(w - 12, y + h - 6, w - 4, y + h - 6, w - 8, y + 6);
        }
        font.setMode(mode);
    }

    private void paintOptions() {
        Graphics g = owner.getScreenGraphics();
        TextRenderer font = FontRenderer.getInstance();
        int mode = font.mode;
        int rowH = Strip.scaledHeight();
        int boxW = 0;
        for (int i = 0; i < options.size(); ++i) {
            boxW = Math.max(boxW, font.measureArray(((Strip) options.elementAt(i)).getLabelGlyphs()));
        }
        // This adds 4 pixels on each side, matching labels drawn at x + boxW - 4.
        boxW += 8;
        int x = owner.getScreenWidth() - boxW;
        // The list sits just above the bar. With 3 options, 20-pixel rows, a 320-pixel screen and
        // a 20-pixel bar, it starts at 320 - 20 - 60 = 240.
        int y = owner.getScreenHeight() - getBarHeight() - rowH * options.size();
        g.setColor(barColor);
        g.fillRect(x, y, boxW, rowH * options.size());
        for (int i = 0; i < options.size(); ++i) {
            int top = y + i * rowH;
            // the rows look like the bar
            if (background != null) {
                // Each row copies the top-left boxW by rowH of the bar image.
                g.drawRegion(background, 0, 0, boxW, rowH, 0, x, top, Graphics.LEFT | Graphics.TOP);
            }
            if (i == selected) {
                g.setColor(selectedTextColor);
                g.drawRect(x + 1, top + 1, boxW - 3, rowH - 3);
            }
            font.setMode(i == selected ? selectedTextColor : textColor);
            font.drawSequence(g, top + (rowH - font.height) / 2, x + boxW - 4,
                    ((Strip) options.elementAt(i)).getLabelGlyphs());
        }
        g.setColor(textColor);
        g.drawRect(x, y, boxW - 1, rowH * options.size() - 1);
        font.setMode(mode);
        // The list is drawn straight onto the screen, not through a repaint, so it is flushed
        // here.
        AppCanvas.flushCanvas();
    }

    private void close() {
        open = false;
        // Resuming and repainting the owner restores what the list covered.
        owner.onResume();
        owner.repaint();
    }

    /** The options list picks its selected row; a single right strip is sent at once. */
    private void pick(Strip strip) {
        if (open) {
            // The list closes before onRow, so the owner acts on a screen without it.
            close();
        }
        owner.onRow(strip);
    }

    public boolean handleKey(int keyCode) {
        if (open) {
            if (keyCode == -1) {
                // Up wraps from the first row to the last; adding size keeps the value from going
                // negative.
                selected = (selected + options.size() - 1) % options.size();
                paintOptions();
            } else if (keyCode == -2) {
                selected = (selected + 1) % options.size();
                paintOptions();
            } else if (keyCode == -5 || keyCode == -7) {
                pick((Strip) options.elementAt(selected));
            } else if (keyCode == -6) {
                close();
            }
            // While the list is open, every key is consumed, unknown ones included.
            return true;
        }
        if (keyCode == -6 && left != null) {
            owner.onRow(left);
            return true;
        }
        // A single option needs no list, so the right soft key sends it at once.
        if (keyCode == -7 && options.size() == 1) {
            owner.onRow((Strip) options.elementAt(0));
            return true;
        }
        if (keyCode == -7 && options.size() > 1) {
            // refreshMenu is called before the list is painted, and the selection always starts at
            // the first row.
            owner.refreshMenu();
            open = true;
            selected = 0;
            paintOptions();
            return true;
        }
        // Fire sends the default only when no list is open.
        if (keyCode == -5 && defaultStrip != null) {
            owner.onRow(defaultStrip);
            return true;
        }
        return false;
    }

    /** A tap on the open list picks a row, a tap elsewhere closes it; a tap on the bar picks the soft key under it. */
    public boolean handlePointerPressed(int x, int y) {
        int barTop = owner.getScreenHeight() - getBarHeight();
        if (open) {
            int rowH = Strip.scaledHeight();
            // Rows are counted from the list's top. With rowH 20 and 3 options over barTop 300, a
            // tap at y 265 gives (265 - 240) / 20 = 1.
            int row = (y - (barTop - rowH * options.size())) / rowH;
            // A tap on the bar itself, or outside the rows, closes the list.
            if (y < barTop && row >= 0 && row < options.size()) {
                pick((Strip) options.elementAt(row));
            } else {
                close();
            }
            return true;
        }
        if (shown && y >= barTop) {
            // The left half of the bar acts as the left soft key (-6) and the right half as the
            // right soft key (-7).
            return handleKey(x < owner.getScreenWidth() / 2 ? -6 : -7);
        }
        return false;
    }
}
