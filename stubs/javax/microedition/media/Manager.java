/*
 * Stand-in for the phone's media runtime (MMAPI's Manager), compiled ahead of the host's own class.
 * MicroEmulator's Manager gives no player for AMR ("audio/amr") and returns null, so the splash's
 * sound could not run. This one gives a silent player for the stream: it keeps the state that
 * realize, prefetch, start and stop move it to, has no controls, and plays nothing audible.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Manager {

    public static Player createPlayer(InputStream in, String type) throws IOException, MediaException {
        // Ignores stream and type: a null stream gives a player, where MMAPI throws
        // IllegalArgumentException.
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                new SilentPlayer());
    }

    /** The player's members that are called: the state changes; getControl and the rest give nothing. */
    static final class SilentPlayer implements InvocationHandler {

        int state = Player.UNREALIZED;

        public Object invoke(Object player, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("realize")) {
                state = Player.REALIZED;
            } else if (name.equals("prefetch") || name.equals("stop")) {
                state = Player.PREFETCHED;
            } else if (name.equals("start")) {
                state = Player.STARTED;
            }
            return null;
        }
    }
}
