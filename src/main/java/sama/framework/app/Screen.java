/*
 * A base for screens hosted by AppCanvas. It keeps the canvas and its Graphics, an optional
 * soft-key RowQueue in the queue field (created on the first setMenu), and overridable hooks.
 * repaint draws the queue bar when shown, then the subclass's paintContent, then flushes through
 * the canvas. The key and pointer-press handlers first restart the GC scheduler after a pause,
 * then offer the event to the queue.
 */
package sama.framework.app;

import javax.microedition.lcdui.Graphics;

import unnamed.PageSink;
import unnamed.RowQueue;
import unnamed.Strip;

public abstract class Screen extends PageSink {

    protected AppCanvas viewer = null;
    private Graphics graphics = null;
    private long lastPointerTime = 0;
    protected boolean showSoftKeys = true;
    protected boolean active = true;

    public Screen() {
        // This reads Application.appViewer, so a screen must be built after the canvas exists;
        // setViewer later replaces both fields.
        viewer = Application.appViewer;
        graphics = AppCanvas.getCanvasGraphics();
    }

    public void onHide() {
    }

    public final int getScreenWidth() {
        return viewer.getWidth();
    }

    public final int getContentHeight() {
        // The bar height is subtracted only when a queue exists. For example, height 320 with a
        // 40-pixel bar gives 280.
        return viewer.getHeight() - (queue == null ? 0 : RowQueue.getBarHeight());
    }

    public final int getScreenHeight() {
        return viewer.getHeight();
    }

    public final void repaint() {
        // The bar is painted before the content. With showSoftKeys false, only the content is
        // drawn.
        if (showSoftKeys && queue != null) {
            queue.paint();
        }
        paintContent();
        // The flush goes through AppCanvas's thread check, so off the painting thread it becomes a
        // repaint request.
        viewer.flushGraphics();
    }

    protected final void flushScreen() {
        viewer.flushGraphics();
    }

    public abstract void paintContent();

    public final void setViewer(AppCanvas viewer) {
        this.viewer = viewer;
        graphics = AppCanvas.getCanvasGraphics();
    }

    public final Graphics getScreenGraphics() {
        return graphics;
    }

    public boolean handleKey(int keyCode, boolean repeated) {
        // The first input after hideNotify restarts the scheduler and clears the pause flag.
        if (Application.paused) {
            Application.gc.start();
            Application.paused = false;
        }
        // Returns true only when the queue consumed the key; subclasses can handle the rest.
        if (queue != null && queue.handleKey(keyCode)) {
            return true;
        }
        return false;
    }

    public final void setMenu(Strip row) {
        // The queue is created lazily; later calls only replace its default row.
        if (queue == null) {
            queue = new RowQueue(this);
        }
        queue.setDefault(row);
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    /** The options list opens; onResume is called when it closes. */
    public void refreshMenu() {
    }

    public void onShow() {
    }

    public boolean handlePointerPressed(int x, int y) {
        if (Application.paused) {
            Application.gc.start();
            Application.paused = false;
        }
        if (queue != null && queue.handlePointerPressed(x, y)) {
            return true;
        }
        // a second press within 300 ms is treated as a double tap
        if ((System.currentTimeMillis() - lastPointerTime) < 300) {
            if (queue != null && queue.getDefault() != null) {
                onRow(queue.getDefault());
                return true;
            }
        }
        lastPointerTime = System.currentTimeMillis();
        return false;
    }

    public boolean handlePointerDragged(int x, int y) {
        return false;
    }

    public boolean handlePointerReleased(int x, int y) {
        return false;
    }
}
