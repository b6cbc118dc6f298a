package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/**
 * Base of the content screens: the chrome comes from the shared AppContext, then the header and
 * the content are painted, into backBuffer when the screen is buffered.
 */
public abstract class ContextScreen extends sama.framework.app.Screen {

    protected AppContext context;
    protected int width;
    protected int height;
    protected Image backBuffer = null;
    /** The back command, id 1, made by initCommands. */
    protected Strip backStrip;

    public ContextScreen(AppContext context, boolean buffered) {
        this.context = context;
        width = getScreenWidth();
        height = getScreenHeight();
        if (buffered) {
            // A buffered screen keeps one full-screen off-screen image for as long as the screen
            // exists.
            backBuffer = Image.createImage(width, height);
        }
        // This runs inside the constructor, so an override runs before the subclass's own field
        // initialisers.
        initCommands();
    }

    /** The content rectangle; the shared one, so callers copy it before changing it. */
    protected Rect contentArea() {
        return context.bounds;
    }

    protected void initCommands() {
        short[] back = new short[]{161, 164, 125, 75, 114, 154};
        // The Arabic label replaces the default one; the strip id stays 1 either way.
        if (Application.isArabic) {
            back = new short[]{127, 145, 60, 97};
        }
        backStrip = new Strip(1, back);
    }

    protected void paintHeader(Graphics g) {
    }

    protected void paintMenu(Graphics g) {
    }

    /** The options list opens. */
    public void refreshMenu() {
    }

    /** The first paint builds the lazily made views before a subclass's onShow uses them. */
    public void onShow() {
        paintContent();
    }

    public final int getContentWidth() {
        return width;
    }

    /**
     * Only the part above the soft-key bar is painted, since the bar is painted first.
     */
    public void paintContent() {
        Graphics g = backBuffer == null ? getScreenGraphics() : backBuffer.getGraphics();
        // The chrome is copied first, so that the header and the menu draw over it.
        g.drawRegion(context.screenImage, 0, 0, width, getContentHeight(), 0, 0, 0,
                Graphics.LEFT | Graphics.TOP);
        paintHeader(g);
        paintMenu(g);
        if (backBuffer != null) {
            // Only the content height is copied, which leaves the soft-key bar that was already
            // painted untouched.
            getScreenGraphics().drawRegion(backBuffer, 0, 0, width, getContentHeight(), 0, 0, 0,
                    Graphics.LEFT | Graphics.TOP);
        }
    }
}
