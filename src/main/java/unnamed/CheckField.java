package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

/**
 * A list row with a check box right of its label, laid out like SuggestingTextField's
 * label. Fire (-5) or a tap on the row toggles it. The label string and the image are not used.
 */
public class CheckField extends ListItem2 {
    private static int BOX_SIZE = 12;
    protected ScrollList owner;
    private boolean checked;

    public CheckField(ScrollList sl, String label, short[] prefix, Image icon, boolean checked) {
        super(prefix);
        this.owner = sl;
        this.checked = checked;
    }

    public final boolean getValue() {
        return this.checked;
    }

    public void draw(Graphics g, int y, int dx) {
        this.bounds.y = y;
        // The box sits 3 pixels in from the right edge and moves left by the scroll offset dx.
        int right = this.bounds.x + this.bounds.width - dx - 3;
        g.setColor(0x999999);
        g.drawRect(right - BOX_SIZE, y + 3, BOX_SIZE, BOX_SIZE);
        if (this.checked) {
            // With BOX_SIZE 12, the fill is 7 by 7 and starts 3 pixels inside the box's top-left
            // corner.
            g.fillRect(right - BOX_SIZE + 3, y + 6, BOX_SIZE - 5, BOX_SIZE - 5);
        }
        if (this.shape != null) {
            // The label ends 6 pixels left of the box.
            SuggestingTextField.displayLayout.drawSequence(g, y + 3, right - BOX_SIZE - 6, this.shape);
        }
    }

    public boolean onKey(int keyCode, boolean isDown) {
        // Only fire toggles; other keys are returned to the caller unhandled.
        if (keyCode != -5) {
            return false;
        }
        toggle();
        return true;
    }

    /**
     * This hit test also toggles, and true means the tap was handled.
     */
    public boolean contains(int x, int y) {
        if (!this.bounds.contains(x, y)) {
            return false;
        }
        toggle();
        return true;
    }

    private void toggle() {
        this.checked = !this.checked;
        if (this.owner != null) {
            // The owner list redraws first, then the current screen is repainted.
            this.owner.redraw();
        }
        AppCanvas.repaintCurrent();
    }
}
