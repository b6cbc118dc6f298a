/*
 * Lays out a glyph string into text lines and paints them, right-aligned, on a filled background.
 * setBounds runs the LineLayout once and keeps the resulting Cell lines in items. defaultHeight
 * sizes the view from that line count. paint renders each Cell to an image, and uses the highlight
 * painter and ItemListPanel.bgColor only while the view is selectable and active.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemList extends BaseView {

    private LineLayout layout;
    private TextRenderer renderer;
    private Vector items;
    public int backgroundColor;
    private boolean dirty;
    private int lineSpacing;

    /**
     * Uses a line spacing of 2 between laid-out lines.
     */
    public ItemList(final short[] text, final boolean accel) {
        this(text, accel, 2);
    }

    public ItemList(final short[] text, boolean accel, int spacing) {
        super(text);

        layout = null;
        dirty = false;
        lineSpacing = spacing;
        items = null;
        selectable = false;
        backgroundColor = 0xF4F3F3;
        initFont();
    }

    /**
     * A storeVariant of 1 selects FontRenderer, and any other value selects the Arabic glyph
     * renderer.
     */
    private void initFont() {
        if (sama.framework.app.ConfigStore.storeVariant == 1) {
            this.renderer = FontRenderer.getInstance();
        } else {
            this.renderer = ArabicGlyphRenderer.getInstance();
        }
    }

    /**
     * On the first call items is still null when the height check runs, so the height follows the
     * line count only on a later call. Once items exists, the lines are never laid out again.
     */
    public final void setBounds(int x, int y, int w) {
        super.setBounds(x, y, w);

        if (items != null) {
            bounds.height = defaultHeight();
        }

        if (items != null) {
            return;
        }

        // Lay out the text into lines once
        if (layout == null) {
            // Wraps the text to w - 6, which leaves 3 pixels on each side; paint relies on this
            // when it inset the lines.
            layout = new LineLayout(0, glyphs, w - 6,
                backgroundColor, lineSpacing, renderer,
                false, getGraphics());
        }

        items = new Vector();

        Cell c;
        while ((c = this.layout.nextLine()) != null) {
            items.addElement(c);
        }
    }

    /**
     * Adds three pixels of padding above and below to one renderer height per line. For example, 4
     * lines at height 12 give 6 + 48 = 54. Before layout it returns 0.
     */
    protected final int defaultHeight() {
        if (items == null) {
            return 0;
        }

        return 3 * 2 + items.size() * renderer.height;
    }

    public final void paint() {

        Graphics g = getGraphics();

        int currentBackgroundColor = backgroundColor;

        // The highlight background and HighlightPainter are used only when the list is both
        // selectable and active.
        if (!selectable || !isActive()) {
            currentBackgroundColor = backgroundColor;
        } else {
            currentBackgroundColor = ItemListPanel.bgColor;
        }

        g.setColor(currentBackgroundColor);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        // Starts below the 3-pixel top padding. Each Cell image is right-aligned 3 pixels inside
        // the right edge.
        int yOffset = bounds.y + 2 + 1;
        for (int i = 0; i < items.size(); i++) {
            Cell cell = (Cell) items.elementAt(i);
            cell.setFillColor(currentBackgroundColor);
            Image img;
            if (selectable && isActive()) {
                img = cell.getImage(HighlightPainter.getInstance());
            } else {
                img = cell.getImage(TextLayout.getInstance());
            }

            g.drawImage(img, bounds.x + bounds.width - 3, yOffset,
                Graphics.RIGHT | Graphics.TOP);
            yOffset += renderer.height;
        }
    }

}
