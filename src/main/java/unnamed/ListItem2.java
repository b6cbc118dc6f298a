/*
 * Base for list rows: it holds a row's bounds, a hidden flag and an optional shape array, while
 * subclasses supply drawing and hit testing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ListItem2 {
    protected Rect bounds = null;
    private boolean hidden = false;
    protected short[] shape;

    public abstract void draw(Graphics g, int y, int dx);

    public ListItem2() {
    }

    public ListItem2(short[] shape) {
        this.shape = shape;
    }

    public void hide() {
        this.hidden = true;
    }

    public void show() {
        this.hidden = false;
    }

    // marks the first row of a list without starting anything
    public final void markSelected() {
        // Sets the same flag as hide, so isHidden returns true afterwards.
        this.hidden = true;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public boolean onKey(int keyCode, boolean isDown) {
        // By default the item handles no key and returns false.
        return false;
    }

    public void setBounds(int x, int width) {
        // Height is the list's fixed row height, and y stays 0 until setY; getHeight and setY need
        // this call first.
        this.bounds = new Rect(x, 0, width, ScrollList.ROW_HEIGHT);
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public final int getHeight() {
        return this.bounds.height;
    }

    public void setY(int y) {
        this.bounds.y = y;
    }

    public void dispose() {
        // Goes through hide, so a subclass override of hide runs as well.
        hide();
    }

    public abstract boolean contains(int x, int y);
}
