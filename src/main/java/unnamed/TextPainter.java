package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints a cell whose renderer is a left-to-right FontBase, for
 * TextLayout. As there, x is the cell's right edge; the words run from its left edge with
 * cell.spacing between them.
 */
public final class TextPainter extends BaseItem
{
	public final void paint(Cell cell, int y, int x)
	{
		Graphics g;
		// When disabled, the cell's buffer is cleared with cell.fillColor and drawn into.
		if (!this.enabled)
		{
			// The buffer is cleared over its full height, not just the cell's.
			g = cell.buffer.getGraphics();
			g.setColor(cell.fillColor);
			g.fillRect(0, 0, cell.width, cell.buffer.getHeight());
		}
		else
			g = cell.getGraphics();

		cell.layout.setMode(cell.mode);
		// The loop moves the shared cursor, so its position is saved here and put back at the end.
		int cursorPos = cell.cursor.position;
		int start = cell.startIndex;
		// x arrives as the cell's right edge, and the words are laid out from the left edge.
		x -= cell.width;
		cell.cursor.position = start;
		while (cell.cursor.position < cell.endIndex)
		{
			cell.cursor.advance();
			cell.layout.drawRange(g, y, x, cell.cursor, start, cell.cursor.position);
			// The next word starts after this one's measured width plus cell.spacing.
			x += cell.layout.measureRange(cell.cursor, start, cell.cursor.position) + cell.spacing;
			start = cell.cursor.position;
		}
		cell.cursor.position = cursorPos;
	}

	public final String getLabel()
	{
		return "normal";
	}
}
