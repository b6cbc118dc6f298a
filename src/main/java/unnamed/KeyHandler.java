package unnamed;

/**
 * A view that takes keys and can be scrolled to a position
 * (what a scroll bar calls back when it is tapped or dragged).
 */
public interface KeyHandler {
	boolean handleKey(int keyCode, boolean isDown);

	void scrollTo(int position, int barY);
}
