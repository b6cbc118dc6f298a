/*
 * A MIDlet base that builds the single AppCanvas on the first start and shows it with the
 * subclass's first screen from getPortlet; later starts only put the canvas back on the display.
 * Static fields hold the running instance, the canvas, and flags read by the canvas and screens:
 * language, pause state and touch support. The constructor starts a GcScheduler. The static
 * helpers swap the display between the canvas and other Displayables, calling the current screen's
 * hide and show hooks around the swap.
 */
package sama.framework.app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GcScheduler;

public abstract class Application extends MIDlet {

    public static Application instance;
    public static AppCanvas appViewer;

    public static boolean isArabic = false;
    public static boolean paused = false;
    public static boolean supportTouch = true;

    public static GcScheduler gc;
    public static boolean touchScreenPhone = false;

    public Application() {
        instance = this;
        gc = new GcScheduler();
        gc.start();
    }

    public void startApp() {
        // appViewer is null on the first start and again after quitApp.
        if (appViewer == null) {
            appViewer = new AppCanvas();
            Display.getDisplay(this).setCurrent(appViewer);
            // getPortlet runs only after appViewer is assigned, because Screen's constructor reads
            // Application.appViewer.
            appViewer.setScreen(getPortlet());
        } else {
            Display.getDisplay(this).setCurrent(appViewer);
        }
    }

    public static void showOtherForm(Displayable t) {
        // A current screen must already be set, since getCurrentScreen's result is used directly.
        AppCanvas.getCurrentScreen().onHide();
        Display.getDisplay(instance).setCurrent(t);
    }

    public static void showSamaForm() {
        AppCanvas.getCurrentScreen().onShow();
        Display.getDisplay(instance).setCurrent(appViewer);
    }

    public abstract Screen getPortlet();

    public void pauseApp() {
        instance.notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public static void quitApp() {
        // With appViewer cleared, a later startApp would take the first-start branch.
        appViewer = null;
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public static void hide() {
        try {
            // Any exception from clearing the display is ignored.
            Display.getDisplay(instance).setCurrent(null);
        } catch (Exception e) {
        }
    }

    public static void unhide() {
        Display.getDisplay(instance).setCurrent(appViewer);
    }
}
