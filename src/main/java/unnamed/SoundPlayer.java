package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
	private static javax.microedition.media.Player player;

	/**
	 * offset and length are not used. A new call stops and closes any current player, and the volume is set
	 * to 70 on the 0..100 scale.
	 */
	public final void play(String uri, String type, int offset,
			int length) {
		try {

			InputStream in = this.getClass()
					.getResourceAsStream(uri);
			// Only one player is kept, in a static field. The previous one is stopped and closed.
			stop();
			if (player != null) {
				player.close();
			}
			player = javax.microedition.media.Manager.createPlayer(in, type);
			player.realize();

			VolumeControl c = (VolumeControl) player.getControl("VolumeControl");
			if (c != null) {
				c.setLevel(70); // range: 0..100
			}

			player.prefetch();
			player.setLoopCount(1);
			player.start();
		} catch (IOException e) {
			Logger.error("io error");
		} catch (MediaException e) {
			Logger.error("media error");
		}
	}

	public static void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
}
