package app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import sama.framework.app.AppCanvas;
import sama.framework.app.Screen;

/** Test helper: starts BookApp in MicroEmulator's headless host and drives it with keys and taps. */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static MIDlet midlet;

    /** Starts the program as the host does and waits for the splash. */
    public static void launch() throws Exception {
        // as in a fresh VM: startApp builds the canvas and the splash only while appViewer is null, and
        // the canvas would show the last run's screen, the menu its last position
        reset(sama.framework.app.Application.class, "appViewer");
        reset(AppCanvas.class, "current");
        reset(BookApp.class, "tgu");
        reset(Resources.class, "instance");
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "app.BookApp"});
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor(SplashScreen.class, 30000);
    }

    static void reset(Class type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the program, skips the splash with fire and returns once the main menu is showing. */
    public static void start() throws Exception {
        launch();
        key(FIRE);
        waitFor(Resources.class, 15000);
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Waits until the display's queued work has run. */
    public static void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public static void key(int code) throws InterruptedException {
        access().keyPressed(code);
        access().keyReleased(code);
        drain();
    }

    public static void tap(int x, int y) throws InterruptedException {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        drain();
    }

    public static Screen screen() {
        return AppCanvas.getCurrentScreen();
    }

    /** Waits until the current screen is of the given class, and returns it. */
    public static Screen waitFor(Class type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            drain();
            Screen s = screen();
            if (s != null && s.getClass() == type) {
                return s;
            }
            Thread.sleep(50);
        }
        fail("expected " + type.getName() + " but showing " + screen());
        return null;
    }

    /** Waits, without going through the event queue, until the given screen is showing: for screens shown while the event thread is busy. */
    public static void sees(Class type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (screen() == null || screen().getClass() != type) {
            if (System.currentTimeMillis() > end) {
                fail("expected " + type.getName() + " but showing " + screen());
            }
            Thread.sleep(20);
        }
    }

    public static Screen waitFor(Class type) throws InterruptedException {
        return waitFor(type, 10000);
    }
}
