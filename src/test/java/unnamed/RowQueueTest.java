/*
 * Starts the app through app.Phone and shows a Recorder screen whose soft keys carry four strips.
 * The tests drive it with key presses and taps and check which strip reaches onRow. Both tests
 * share the screen set up once, and each test depends on the order of its presses.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import app.Phone;
import sama.framework.app.AppCanvas;
import sama.framework.app.Screen;

/** The soft-key bar: each key and a tap on the bar bring the right strip to the screen's onRow. */
public class RowQueueTest {

    static class Recorder extends Screen {
        Strip last;

        public void paintContent() {
        }

        public void onRow(Strip row) {
            last = row;
        }
    }

    static final Strip back = new Strip(1, new short[] {1});
    static final Strip first = new Strip(2, new short[] {2});
    static final Strip second = new Strip(3, new short[] {3});
    static final Strip open = new Strip(4, new short[] {4});
    static Recorder screen;

    @BeforeClass
    public static void show() throws Exception {
        Phone.start();
        screen = new Recorder();
        // Back goes on queue 0, which the left soft key picks; first and second share queue 1, the
        // right soft key; open goes on fire.
        screen.enqueue(back, 0);
        screen.enqueue(first, 1);
        screen.enqueue(second, 1);
        screen.setMenu(open);
        AppCanvas.instance.setScreen(screen);
        Phone.drain();
    }

    @Test
    public void keysPickTheirStrips() throws Exception {
        Phone.key(Phone.LEFT_SOFT);
        assertSame(back, screen.last);
        Phone.key(Phone.FIRE);
        assertSame(open, screen.last);
        // several strips share the right soft key: it opens their list, fire picks the selected one
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertSame(second, screen.last);
        Phone.key(Phone.RIGHT_SOFT);
        // The first press reopens the list and the second picks its selected strip, here first.
        Phone.key(Phone.RIGHT_SOFT);
        assertSame(first, screen.last);
    }

    @Test
    public void tapsOnTheBarPickTheSoftKeys() throws Exception {
        int y = screen.getScreenHeight() - 2;
        Phone.tap(2, y);
        assertSame(back, screen.last);
        Phone.tap(screen.getScreenWidth() - 2, y);
        // Top of the strip row above the bar; a tap one pixel inside it delivers second.
        int rowTop = y + 2 - RowQueue.getBarHeight() - Strip.scaledHeight();
        Phone.tap(screen.getScreenWidth() - 2, rowTop + 1);
        assertSame(second, screen.last);
    }
}
