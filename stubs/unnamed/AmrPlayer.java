/*
 * Stand-in for AMR playback, which the host (MicroEmulator) lacks: Manager.createPlayer gives null
 * for "audio/amr". This player takes the stream and plays nothing audible.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class AmrPlayer implements Player {

    private String type;
    private int state = UNREALIZED;

    public AmrPlayer(InputStream in, String type) {
        this.type = type;
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return type;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String name) {
        return null;
    }
}
