package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.ConfigStore;

public final class ColumnHeader extends TreeNode
{
	private static int lineColor;

	static
	{
		lineColor = 0x535353;
	}

	public ColumnHeader(int id, boolean isLeaf, short[] glyphs, String text, int state, int parentId, String tag)
	{
		super(id, isLeaf, glyphs, text, state, parentId, tag, TreeView.font, null);
	}

	/**
	 * Paint this item.
	 * 
	 * @param g       The graphics object to paint on.
	 * @param rightEdge The right edge of the item.
	 * @param x       The left edge of the item.
	 * @param y       The top of the item.
	 * @param scrollX Offset added to the horizontal positions of the label, tree lines and icons.
	 */
	public final void paint(Graphics g, int rightEdge, int x, int y, int scrollX)
	{
		checkText();

		TextRenderer tr = TreeView.font;
		
		ClipSaver cs = new ClipSaver(g);
		// Painting is confined to this row; when the row lies wholly outside the current clip
		// nothing is drawn and the clip is left as it was.
		if (!cs.intersectClipRect(x, y, rightEdge - x, rowHeight))
			return;

		if (isBookmarked())
		{
			g.setColor(TreeView.highlightColor);
			g.fillRect(x, y + 2, rightEdge - x, rowHeight - 4);
			g.setColor(TreeView.selectionColor);
			g.drawRect(x, y + 2, (rightEdge - x) - 1, (rowHeight - 1) - 4);
		}

		// Each column takes 14 pixels, scaled by the store variant, so the label's right edge
		// moves left as the column count grows.
		int x2 = rightEdge - ((depth) * 14) * ConfigStore.storeVariant + scrollX;
		
		if (icon != null)
		{
			g.drawImage(icon, x2, y + tr.height / 2, Graphics.VCENTER | Graphics.RIGHT);
			x2 -= icon.getWidth();
		}

		int nodeY = y + (rowHeight - tr.height) / 2;
		tr.drawSequence(g, nodeY, x2, glyphs);

		g.setColor(lineColor);
		int h = rowHeight;
		// For the last child only the last column's line stops halfway down the row, which closes
		// off the tree branch.
		if (isLast)
			h -= rowHeight / 2;
		int cx = 0;
		for (int i = 0; i < depth; ++i)
		{
			cx = rightEdge - (i * 14) - 5 + scrollX;
			if (i == depth - 1)
				g.drawLine(cx, y, cx, y + h);
			else
				g.drawLine(cx, y, cx, y + rowHeight);
		}
		// The connector runs 5 pixels left from the last column line drawn, at mid-row; with no
		// columns cx stays 0.
		g.drawLine(cx - 5, y + rowHeight / 2, cx, y + rowHeight / 2);

		Image image = null;
		if (!isLeaf)
		{
			if (expanded)
				image = ImageCache.getIcon("expanded");
			else
				image = ImageCache.getIcon("collapsed");
			g.drawImage(image, rightEdge - ((depth - 1) * 14) + scrollX,
						y + (rowHeight - image.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
		}
		
		// Restored only on this path; the early return above has already left the clip untouched.
		cs.restoreClip();
	}
}
