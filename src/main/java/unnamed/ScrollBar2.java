package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The animated side bar. The track and thumb images are the full list height (IntroScreen resizes
 * /scb.bin and /scf.bin); the thumb is the window of the foreground over the range on show.
 * setStart/setEnd give a new range, setProgress moves the thumb towards it, hide ends the move.
 * Tapping or dragging scrolls the owner.
 */
public final class ScrollBar2 extends BaseView {
	public static Image backgroundImage, foregroundImage;
	public static int backgroundWidth, foregroundWidth;

	private KeyHandler owner;
	private Image listBackground;
	private int rangeStart, rangeEnd, rangeTotal;
	/**
	 * Where setStart and setEnd move the thumb. rangeStart and rangeEnd change only in setRange or
	 * in hide.
	 */
	private int targetStart, targetEnd;
	private float progress;
	private boolean animating;
	private boolean dragging;

	public ScrollBar2(Graphics g, Rect bounds, KeyHandler owner, Image listBackground) {
		super(g, bounds);
		this.owner = owner;
		this.listBackground = listBackground;
	}

	public void setRange(int start, int end, int total) {
		rangeStart = start;
		rangeEnd = end;
		rangeTotal = total;
	}

	public void setPosition(int x, int y) {
		bounds.x = x;
		bounds.y = y;
	}

	public void setStart(int start) {
		targetStart = start;
		// The move starts here, but paint shows it only as far as setProgress has taken it.
		animating = true;
	}

	public void setEnd(int end) {
		targetEnd = end;
		animating = true;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Commits the target only if a move was started, so a hide with no move keeps the current
	 * range. Progress goes back to 0 so the next move begins at the committed range.
	 */
	public void hide() {
		if (animating) {
			rangeStart = targetStart;
			rangeEnd = targetEnd;
		}
		animating = false;
		progress = 0;
	}

	public void paint() {
		paint(getGraphics());
	}

	public void paint(Graphics g) {
		int start = rangeStart, end = rangeEnd;
		if (animating) {
			// Linear step from the current range towards the target. Start 10, target 30 and
			// progress 0.5 give 20. The cast truncates towards zero.
			start += (int) ((targetStart - rangeStart) * progress);
			end += (int) ((targetEnd - rangeEnd) * progress);
		}
		// Copies the matching region of the list backdrop first, so earlier bar frames are
		// covered.
		if (listBackground != null)
			g.drawRegion(listBackground, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgroundImage, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
		int top = start * bounds.height / rangeTotal;
		int bottom = end * bounds.height / rangeTotal;
		// the thumb is the foreground seen through a clip over the range
		ClipSaver clip = new ClipSaver(g);
		// Centres the thumb on the track: widths 10 and 6 give an inset of 2. The clip limits the
		// full-height foreground to the rows from top to bottom.
		if (clip.intersectClipRect(bounds.x + (backgroundWidth - foregroundWidth) / 2, bounds.y + top, foregroundWidth, bottom - top)) {
			// Drawn from bounds.y, not from top, so the foreground rows line up with the track
			// image.
			g.drawImage(foregroundImage, bounds.x + (backgroundWidth - foregroundWidth) / 2, bounds.y, Graphics.TOP | Graphics.LEFT);
			clip.restoreClip();
		}
	}

	public boolean handlePointer(int x, int y) {
		if (!bounds.contains(x, y)) return false;
		owner.scrollTo((y - bounds.y) * rangeTotal / bounds.height, y - bounds.y);
		return true;
	}

	public void pointerPressed(int x, int y) {
		// Only a press that lands inside the bar lets later drags scroll.
		dragging = bounds.contains(x, y);
	}

	public void pointerDragged(int x, int y) {
		// The y value is not limited to the bar here. A drag past its ends passes positions below
		// 0 or above rangeTotal to scrollTo.
		if (dragging) owner.scrollTo((y - bounds.y) * rangeTotal / bounds.height, y - bounds.y);
	}

	public void pointerReleased(int y) {
		dragging = false;
	}
}
