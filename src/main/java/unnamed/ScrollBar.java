package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A page
 * indicator drawn as a thin bar along the owner's left edge, with a thumb for the part of the
 * range on show. A tap on it scrolls the owner to that place.
 */
public class ScrollBar extends BaseView {
	/**
	 * Width of the bar in pixels; shared by every instance.
	 */
	public static int scrollBarWidth = 6;

	protected int rangeStart, rangeEnd, rangeTotal;
	protected KeyHandler owner;

	public ScrollBar(Graphics g, Rect bounds, KeyHandler owner) {
		super(g, bounds);
		this.owner = owner;
	}

	public void setPosition(int x, int y) {
		bounds.x = x;
		bounds.y = y;
	}

	public void setRange(int start, int end, int total, int offset) {
		// The same offset is added to both ends, so the thumb keeps its length and only shifts.
		rangeStart = start + offset;
		rangeEnd = end + offset;
		rangeTotal = total;
	}

	public void paint() {
		paint(getGraphics());
	}

	public void paint(Graphics g) {
		g.setColor(PagedList.highlightColor);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.setColor(PagedList.focusColor);
		// Multiplying before dividing keeps integer precision. Start 10, end 20, total 100 and
		// height 200 give top 20 and bottom 40. A rangeTotal of 0 throws here.
		int top = rangeStart * bounds.height / rangeTotal;
		int bottom = rangeEnd * bounds.height / rangeTotal;
		g.fillRect(bounds.x + 1, bounds.y + top, bounds.width - 2, bottom - top);
	}

	public boolean handlePointer(int x, int y) {
		if (!bounds.contains(x, y)) return false;
		// This maps the tap back into the range. A tap 50 px below the top of a 200 px bar with
		// total 100 gives 25. The pixel offset is passed as well.
		owner.scrollTo((y - bounds.y) * rangeTotal / bounds.height, y - bounds.y);
		return true;
	}

	public void dispose() {
	}
}
