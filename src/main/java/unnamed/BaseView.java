/*
 * Base for on-screen views. Each view holds its bounds, the Graphics it paints on and an active
 * flag. onShow sets the flag and onHide clears it, each before calling the onStart or onStop hook.
 * Subclasses supply paint and may override handleKey, which declines every key here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseView {
    protected Rect bounds = null;

    private Graphics graphics =null;

    protected boolean active =false;

    protected short[] glyphs;
    public boolean selectable=true;


    public BaseView(){}

    public BaseView(final Graphics graphics, final Rect bounds) {
        this.graphics= graphics;
        this.bounds = bounds;
    }

    public BaseView(final short[] glyphs) {
        this.glyphs =glyphs;
    }
    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public abstract void paint();

    public final Graphics getGraphics() {
        return graphics;
    }

    public void onShow() {
        active = true;
        onStart();
    }

    public void onHide() {
        active = false;
        onStop();
    }

    protected void onStart() {}

    protected void onStop() {}

    public final boolean isActive() {
        return active;
    }


    public boolean handleKey(final int actionId, final boolean isDown) {
        return false;
    }


    /**
     * Takes y before x. The height comes from defaultHeight, which here reads the bounds being
     * replaced, so bounds must already be set unless a subclass overrides defaultHeight.
     */
    public void setBounds(final int y, final int x, final int width) {
        this.bounds = new Rect(x, y, width, this.defaultHeight());
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public final int getHeight() {
        return this.bounds.height;
    }

    protected int defaultHeight() {
        return this.bounds.height;
    }

}
