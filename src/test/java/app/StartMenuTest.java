package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sama.framework.app.Application;
import unnamed.PlayerSelectBanner;
import unnamed.SoundPlayer;

/** The start, the main menu and exit: each from the program's start. */
public class StartMenuTest {

    @Test
    public void splashEndsInMenuByItself() throws Exception {
        Phone.launch();
        // Polls up to 100 × 50 ms = 5 s. soundState() stays -1 until SoundPlayer has a player, so
        // the loop also covers the time before the sound is created.
        for (int i = 0; i < 100 && soundState() != Player.STARTED; i++) {
            Thread.sleep(50); // the splash's thread starts its sound through SoundPlayer
        }
        assertEquals(Player.STARTED, soundState());
        // Resources is the screen the menu shows on. It is the same class every test waits for
        // after the splash.
        Phone.waitFor(Resources.class, 100000);
        assertEquals(Player.PREFETCHED, soundState()); // and stops it for the menu
    }

    /** A relaunch's splash finds the last run's player: it is closed, not only stopped. */
    @Test
    public void aNewSplashSoundClosesThePreviousPlayer() throws Exception {
        final boolean[] closed = {false};
        // Plants a recording proxy as the previous run's player before start. Only calls to close
        // are recorded, and every call returns null.
        Phone.set(SoundPlayer.class, "player", Proxy.newProxyInstance(Player.class.getClassLoader(),
                new Class[] {Player.class}, new InvocationHandler() {
                    public Object invoke(Object player, Method method, Object[] args) {
                        closed[0] |= method.getName().equals("close");
                        return null;
                    }
                }));
        Phone.start();
        assertTrue(closed[0]);
    }

    /** The state of SoundPlayer's player, kept by the host's silent AMR player; -1 before there is one. */
    static int soundState() throws Exception {
        Object player = Phone.field(SoundPlayer.class, "player");
        // The state field belongs to the stub Manager's SilentPlayer. A player that is not a Proxy
        // would make getInvocationHandler throw.
        return player == null ? -1 : ((Integer) Phone.field(Proxy.getInvocationHandler(player), "state")).intValue();
    }

    /** Fire skips it in Phone.start(), used by every other test. */
    @Test
    public void tapSkipsSplash() throws Exception {
        Phone.launch();
        // A tap, not fire, ends the splash here.
        Phone.tap(88, 110);
        Phone.waitFor(Resources.class, 15000);
    }

    @Test
    public void upAndDownTurnTheMenuAndFireOpensTheShownItem() throws Exception {
        Phone.start();
        Phone.turn(Phone.UP, 2); // item 0 shown -> item 2; the first turn comes during the menu's opening animation
        Phone.key(Phone.FIRE);
        Phone.waitFor(ChapterScreen.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
        Phone.turn(Phone.DOWN, 4); // item 2 -> 1, 0, 10, 9
        Phone.key(Phone.FIRE);
        Phone.waitFor(AboutScreen.class);
    }

    @Test
    public void exitAsksThenShowsExitPictureAndQuits() throws Exception {
        Phone.start();
        Phone.turn(Phone.DOWN, 1); // item 10
        Phone.key(Phone.FIRE);
        Phone.waitFor(PlayerSelectBanner.class);
        Phone.key(Phone.LEFT_SOFT); // no
        Phone.waitFor(Resources.class);
        Phone.key(Phone.FIRE);
        Phone.waitFor(PlayerSelectBanner.class);
        Phone.access().keyPressed(Phone.RIGHT_SOFT); // yes
        Phone.sees(SplashScreen2.class, 10000);
        // Polls up to 400 × 50 ms = 20 s for Application.instance to become null.
        for (int i = 0; i < 400 && Application.instance != null; i++) {
            Thread.sleep(50);
        }
        assertNull(Application.instance);
        // Headless (no --quit) answers notifyDestroyed by starting its launcher instead of the app
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
