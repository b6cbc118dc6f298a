/*
 * Contract for objects that draw onto a Graphics context and react to Strip events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable {
	public void render(Graphics g, int frameDelta, boolean keyPressed);
	public void handleEvent(Strip strip);
}
