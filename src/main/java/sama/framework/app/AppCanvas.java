/*
 * A full-screen game canvas that shows one current Screen at a time. The current screen is kept in
 * a static field, so static helpers and the key and pointer callbacks can reach it. setScreen
 * hides the old screen, attaches the new one to this canvas, may draw a waiting image, then shows
 * and repaints the new screen. Flushes are routed by thread: only the thread recorded in paint
 * flushes directly, and any other thread requests a repaint. The static size, flush and graphics
 * helpers go through instance, so the constructor must run before they are used.
 */
package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.ImageLoader;

public final class AppCanvas extends GameCanvas {

	/**
	 * Shared by every caller through static access. It is null until the first setScreen, and
	 * until then key and pointer events are dropped.
	 */
	private static Screen current = null;
	/** The thread that paints the canvas; set on the first paint. */
	private static Thread paintThread = null;
	private Image waitingImage = null;
	/**
	 * Set by the constructor; the last canvas constructed is the one the static helpers use.
	 */
	public static AppCanvas instance;
	
    public AppCanvas() {
        // Passing false to GameCanvas keeps key events flowing to keyPressed and keyRepeated.
        super(false);
        instance = this;
		setFullScreenMode(true);
    }

    public static void repaintCurrent() {
        current.repaint();
    }

    public static void flushCanvas() {
        instance.flushGraphics();
    }

    public static int getCanvasWidth() {
        return instance.getWidth();
    }

    public static int getCanvasHeight() {
        // The height is raised only when the width is exactly 176. For example, 176x180 reports
        // 208, while 176x220 keeps 220.
        int h = instance.getHeight();
        if (instance.getWidth() == 176) {
            h = Math.max(208, h);
        }
        return h;
    }

    public final void setScreen(Screen screen) {
        // The outgoing screen gets onHide before the field is replaced.
        if (current != null) {
            current.onHide();
        }
        current = screen;
        // setViewer also refetches the screen's Graphics from this canvas.
        screen.setViewer(this);
        // no waiting image when switching to a dialog screen
        if (ConfigStore.showWaitingImage &&  (current.getClass()  != DialogScreen.class)) {
            Graphics g = getGraphics();
            // The image is loaded once and cached, so the language at the first load decides which
            // image is kept.
            if (waitingImage == null) {
                if (Application.isArabic) waitingImage = ImageLoader.loadImage("/gfx/waiting_ar.png");
                else waitingImage = ImageLoader.loadImage("/gfx/w.bin");
            }
            // The image is anchored by its top-right corner to the canvas's right edge.
            g.drawImage(waitingImage, getWidth(), 0, Graphics.RIGHT | Graphics.TOP);
            flushGraphics();
        }
        // onShow runs before the first repaint, so the screen can prepare state that it then
        // paints.
        current.onShow();
        current.repaint();
        System.gc();
    }

    /**
     * The host's flush waits until the painting thread has painted. Animation threads that the
     * painting thread waits for (a view being stopped, a busy menu) would then wait forever, so
     * from any other thread the flush is only requested.
     */
    public final void flushGraphics() {
        if (Thread.currentThread() == paintThread) {
            super.flushGraphics();
        } else {
            repaint();
        }
    }

    public final void flushGraphics(int x, int y, int width, int height) {
        if (Thread.currentThread() == paintThread) {
            super.flushGraphics(x, y, width, height);
        } else {
            repaint(x, y, width, height);
        }
    }

    public final void paint(Graphics g) {
        // The painting thread is recorded on every paint. Before the first paint no thread
        // matches, so every flush becomes a repaint request.
        paintThread = Thread.currentThread();
        super.paint(g);
    }

    public static Graphics getCanvasGraphics() {
        return instance.getGraphics();
    }

    public final void keyRepeated(int key) {
        if (current != null) {
            current.handleKey(key, true);
        }
    }

    public final void keyPressed(int key) {
        if (current != null) {
            current.handleKey(key, false);
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Any press marks the device as touch-capable, even when supportTouch is false and the
        // event is not forwarded.
        Application.touchScreenPhone = true;
        if (current != null && Application.supportTouch) {
            current.handlePointerPressed(x, y);
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (current != null && Application.supportTouch) {
            current.handlePointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (current != null && Application.supportTouch) {
            current.handlePointerReleased(x, y);
        }
    }

    public static Screen getCurrentScreen() {
        return current;
    }

    protected final void hideNotify() {
        super.hideNotify();
        Application.paused = true;
        // Pausing also stops the GC scheduler; Screen's key and pointer handlers restart it on the
        // next input.
        Application.gc.finished = true;
        current.onHide();
    }

    protected final void showNotify() {
        super.showNotify();
        if (current != null) {
            current.onShow();
        }
    }
}
