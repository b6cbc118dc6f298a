package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One row of a ScrollableList, an optional icon and a label drawn right-aligned.
 * The label is the glyphs given, or the text converted by the list's font.
 */
public class ListItem extends ListItem2 {
	public int id;
	public short[] name;
	public String text;
	public Image icon;
	private TextRenderer font;
	private boolean selectable;
	private boolean selected;

	public ListItem(int id, Image icon, short[] name, String text) {
		super(name);
		this.id = id;
		this.icon = icon;
		this.name = name;
		this.text = text;
	}

	/**
	 * This must be called before draw, getWidth or getImage, because they all read the font.
	 */
	public void setFont(TextRenderer font) {
		this.font = font;
		// Glyphs given at construction win. The text is shaped only when no glyphs were given, and
		// only once, so a later font change does not reshape it.
		if (name == null && text != null) name = font.toGlyphs(text);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isBookmarked() {
		return selectable && selected;
	}

	/**
	 * Paints the row with its right edge at right, moved right by scrollX, inside left..right and
	 * clipTop..clipBottom.
	 */
	public void draw(Graphics g, int color, int right, int left, int y, int scrollX, int clipTop, int clipBottom) {
		// The row is clipped to its own height and to clipTop..clipBottom, and nothing is drawn
		// when the two do not overlap.
		int top = y < clipTop ? clipTop : y;
		int bottom = y + font.height > clipBottom ? clipBottom : y + font.height;
		ClipSaver clip = new ClipSaver(g);
		if (!clip.intersectClipRect(left, top, right - left, bottom - top))
			return;
		// Content starts 4 pixels in from the right edge, and scrollX moves it right.
		int x = right - 4 + scrollX;
		if (icon != null) {
			g.drawImage(icon, x, y + font.height / 2, Graphics.VCENTER | Graphics.RIGHT);
			// The label ends where the icon begins.
			x -= icon.getWidth();
		}
		if (name != null)
			font.drawSequence(g, y, x, name);
		clip.restoreClip();
	}

	public void draw(Graphics g, int y, int dx) {
		draw(g, ScrollableList.focusColor, bounds.x + bounds.width, bounds.x, y, dx, y, y + bounds.height);
	}

	public boolean contains(int x, int y) {
		// Rows never claim taps themselves.
		return false;
	}

	public int getWidth() {
		// This matches draw's layout: label, icon and a 4-pixel margin. A 30-pixel label with a
		// 16-pixel icon gives 50.
		return (name == null ? 0 : font.measureArray(name)) + (icon == null ? 0 : icon.getWidth()) + 4;
	}

	// the row painted into an image of its own width (ListView)
	public Image getImage(boolean selected, int offset) {
		Image image = Image.createImage(getWidth(), font.height);
		// The row's right edge is the image's right edge, so the image is just wide enough.
		draw(image.getGraphics(), ScrollableList.focusColor, image.getWidth(), 0, 0, offset, 0, font.height);
		return image;
	}

	public void release() {
	}
}
