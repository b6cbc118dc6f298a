/*
 * Holds one range of a CharCursor, from startIndex to endIndex, together with the renderer, width,
 * spacing and colours needed to draw it. getImage creates an off-screen image on first use and has
 * a BaseItem paint into it, repainting when a painter with a different label is passed.
 * getGraphics returns that image's graphics once it exists, and the graphics given at construction
 * before that.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Cell
{
	public int width;
	public int startIndex;
	
	public int endIndex;
	public CharCursor cursor;
	public Image buffer = null;
	public TextRenderer layout;
	
	private BaseItem painter = null;
	public int spacing;
	public int fillColor;
	public int lineIndex;
	public int mode;
	public Graphics graphics;
	
	public Cell(Graphics graphics, int lineIndex, CharCursor cursor, int startIndex, int endIndex, TextRenderer layout, int width, int spacing, int fillColor, int mode)
	{
		this.cursor = cursor;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.width = width;
		this.layout = layout;
		this.spacing = spacing;
		this.fillColor = fillColor;
		this.lineIndex = lineIndex;
		this.mode = mode;
		this.graphics = graphics;
	}
	
	public final void setFillColor(int color) { fillColor = color; }
	public final void paint(BaseItem itemPainter, int x, int y) { itemPainter.paint(this, x, y); }
	
	public final Image getImage(BaseItem painter)
	{
		if(buffer == null)
		{
			// The image is width wide and layout.height tall. The painter is stored so that a
			// later call can compare labels.
			buffer = Image.createImage(width, layout.height);
			painter.paint(this, 0, width);
			this.painter = painter;
		}
		
		// repaint when a different painter is used
		if(this.painter != null && painter.getLabel().equals(this.painter.getLabel()) == false)
		{
			painter.paint(this, 0, width);
		}
		
		this.painter = painter;
		return buffer;
	}
	
	public final Graphics getGraphics()
	{
		if(buffer == null)
			return graphics;
		else
			return buffer.getGraphics();
	}
}
