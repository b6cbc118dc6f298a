package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import sama.framework.app.AppCanvas;
import sama.framework.app.Screen;
import unnamed.BookmarkStore;
import unnamed.NoteStore;
import unnamed.OptionsStore;
import unnamed.Strip;

/** Test helper: starts BookApp in MicroEmulator's headless host and drives it with keys and taps. */
public final class Phone {

    /**
     * These are the codes the host delivers for these keys. They are negative so they never clash
     * with character keys, which are sent as their char values (digits, '*').
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static MIDlet midlet;

    /** Starts the program as the host does and waits for the splash. */
    public static void launch() throws Exception {
        // as in a fresh VM: startApp builds the canvas and the splash only while appViewer is null, and
        // the canvas would show the last run's screen, the menu its last position; the stores and the
        // index are read again (the host's RMS is kept across a relaunch in this VM)
        set(sama.framework.app.Application.class, "appViewer", null);
        set(AppCanvas.class, "current", null);
        set(BookApp.class, "sharedContext", null);
        set(Resources.class, "instance", null);
        set(NoteListScreen.class, "instance", null);
        set(NoteStore.class, "instance", null);
        set(BookmarkStore.class, "instance", null);
        set(OptionsStore.class, "instance", null);
        // Runs the emulator with the test's class loader, so the statics reset above are the ones
        // the program reads. The resets must therefore come before this call.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "app.BookApp"});
        // Every later access() and drain() goes through this MIDlet.
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor(SplashScreen.class, 30000);
    }

    /** The field of this name on the owner or its superclasses; an owner that is a Class stands for its statics. */
    static Field declared(Object owner, String name) throws Exception {
        // A Class as owner means its static fields. getDeclaredField sees only the one class, so
        // the loop climbs superclasses and rethrows once past Object.
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    /** Reads a field, private or inherited, of an object (or a static of a Class). */
    public static Object field(Object owner, String name) throws Exception {
        // A static field is read with a null receiver.
        return declared(owner, name).get(owner instanceof Class ? null : owner);
    }

    /** Sets a field, private or inherited, of an object (or a static of a Class). */
    public static void set(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner instanceof Class ? null : owner, value);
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
        // callSerially runs after the events already queued on the event thread. Once the latch
        // counts down, earlier key and pointer events have been handled.
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // A stuck event thread fails the test after 10 s instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public static void key(int code) throws InterruptedException {
        // Both press and release are sent, then drain(), so the handlers have run before the
        // caller asserts.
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
        // Each pass drains first, so a screen switch queued by the last key is seen. fail()
        // throws, so the null return is never reached.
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
        // No drain() here: a busy event thread would hold the queued runnable back.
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

    /** Turns the main menu (up moves forward), letting each turn's animation end. */
    public static void turn(int key, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            key(key);
            Thread.sleep(500);
        }
    }

    /** Opens the index, main-menu item 0, which is shown first. */
    public static NoteListScreen openIndex() throws Exception {
        key(FIRE);
        return (NoteListScreen) waitFor(NoteListScreen.class);
    }

    /** Opens the section selected in the index in the reader. */
    public static QuizScreen openReader() throws Exception {
        key(FIRE);
        return (QuizScreen) waitFor(QuizScreen.class);
    }

    /** The strips in the right soft key's list of the current screen. */
    public static Vector options() throws Exception {
        return (Vector) field(field(screen(), "queue"), "options");
    }

    /** The place of the option with this id in the right soft key's list, or -1. */
    static int optionAt(int id) throws Exception {
        Vector v = options();
        for (int i = 0; i < v.size(); i++) {
            if (((Strip) v.elementAt(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public static boolean offers(int id) throws Exception {
        return optionAt(id) >= 0;
    }

    /** Picks the option with this id as a user would: right soft key, down to it in the list, fire. */
    public static void pick(int id) throws Exception {
        // With a single option, the right soft key picks it at once and no list opens. The option
        // must then be at place 0.
        if (options().size() == 1) {
            assertEquals(0, optionAt(id));
            key(RIGHT_SOFT);
            return;
        }
        key(RIGHT_SOFT); // the list opens (and the screen may refresh it)
        // Looked up after the list opens, since opening may refresh it.
        int at = optionAt(id);
        assertTrue("option " + id + " offered", at >= 0);
        for (int i = 0; i < at; i++) {
            key(DOWN);
        }
        key(FIRE);
    }
}
