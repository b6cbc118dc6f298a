/*
 * Lists choices as radio rows with a focus rectangle that up and down move. Select marks the
 * focused row as chosen and clears every other row. Each item's dirty flag records whether it is
 * chosen, and paint draws a dot on chosen items.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.ConfigStore;

public final class RadioGroup extends BaseView {

    private Vector items = new Vector();

    /**
     * The focused row, which does not become the chosen one until select is pressed.
     */
    private int selectedIndex = 0;

    private int colorIndex = 2;

    private TextRenderer layout;

    private boolean highlightEnabled = true;

    public RadioGroup() {
        super(null);
        if (ConfigStore.storeVariant == 1)
            layout = ArabicGlyphRenderer.getInstance();
        else
            layout = ArabicGlyphRenderer.getInstance();
    }

    public final void addItem(ShortDataHolder item) {
        this.items.addElement(item);
        // Focus starts on the last added item that is already marked chosen, or otherwise stays at
        // 0.
        if (item.dirty)
            selectedIndex = items.size() - 1;
    }


    public final void paint() {
        Graphics g = getGraphics();

        if (highlightEnabled && isActive())
            g.setColor(ItemListPanel.bgColor);
        else
            g.setColor(0xf4f3f3);
        if (isActive()) {
            // The focus outline covers one line height at the focused row, inset 2 pixels on the
            // left and 3 on the right and bottom.
            g.drawRect(this.bounds.x + 2, this.bounds.y + selectedIndex * layout.height,
                    this.bounds.width - 2 - 2 - 1, layout.height - 2 - 1);
        }

        int y = this.bounds.y + 3;
        layout.setMode(colorIndex);
        Image cir = ImageCache.getImage(ConfigStore.prefixedName("/components/radio/circle.png"), true);
        Image dot = ImageCache.getImage(ConfigStore.prefixedName("/components/radio/selected.png"), true);
        for (int i = 0; i < items.size(); ++i) {
            // The circle is right-aligned 3 pixels from the edge and centred on the row; for a
            // chosen item, the dot is drawn over it.
            g.drawImage(cir, this.bounds.x + this.bounds.width - 3, y + (layout.height - cir.getHeight()) / 2 - 3, Graphics.RIGHT | Graphics.TOP);
            ShortDataHolder it = (ShortDataHolder) items.elementAt(i);
            if (it.dirty)
                g.drawImage(dot, this.bounds.x + this.bounds.width - 3, y + (layout.height - cir.getHeight()) / 2 - 3, Graphics.RIGHT | Graphics.TOP);

            layout.drawSequence(g, y - 3,
                    this.bounds.x + this.bounds.width - cir.getWidth() - 6 * ConfigStore.storeVariant, it.data);
            y += layout.height;

        }
    }

    protected final int defaultHeight() {
        return layout.height * items.size();
    }

    public final boolean handleKey(int keyCode, boolean isRepeat) {
        switch (keyCode) {
            case -5: // select
                for (int i = 0; i < items.size(); ++i) {
                    ShortDataHolder it = (ShortDataHolder) items.elementAt(i);
                    it.dirty = i == selectedIndex;
                }
                return true; // handled

            case -1: // up
                // At the first or last row the key is returned unhandled so an enclosing view can
                // move focus; none of these cases repaints.
                if (selectedIndex == 0)
                    return false; // give parent a chance, if any
                --selectedIndex;
                return true; // handled

            case -2: // down
                if (selectedIndex == items.size() - 1)
                    return false; // give parent a chance, if any
                selectedIndex++;
                return true; // handled

            default:
                break;
        }
        return false;
    }


}
