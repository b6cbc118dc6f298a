package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sama.framework.app.AppCanvas;

public final class AnimatedPagedList extends PagedList
{

	private Image backgroundImage;

	/** List feature flags */
	private int featureFlags = 2;

	/** Offset passed to the scroll bar's range */
	private int scrollOffset = 0;

	/** The list's scroll indicator */
	private ScrollBar2 scrollIndicator = null;

	/** Whether to paint the scroll indicators when painting to the screen. */
	private boolean showIndicators = true;

	public AnimatedPagedList(Graphics g, Rect root, short[] items, TextRenderer tr, int paddingRight, boolean selectable, Image background)
	{
		// The paddingRight argument is ignored and 1 is passed in its place.
		super(g, root, items, tr, 1, selectable);
		this.backgroundImage = background;
	}

	/** Fill the page's visible buffer */
	protected final void fillPage()
	{
		Cell lineCell = null;
		for (int i = 0; i < visibleCount; ++i)
		{
			if ((lineCell = fetchNextItem()) == null)
				return;
			pageItems.addElement(lineCell);
		}

		// Create scrollbar so that it's in the correct place.
		if (lineCell != null && scrollBar == null)
			createScrollBar();

	}

	/** Paint this page to the screen. */
	public final void refresh()
	{
		paintWithBackground(getGraphics(), true);
	}

	/** Paint this page to the screen without the background image. */
	public final void paintWithoutBackground(boolean background)
	{
		paintWithBackground(getGraphics(), false);
	}

	/**
	 * Paint the current page.
	 * 
	 * @param g          The graphics object to paint on.
	 * @param background Whether to paint the background image first.
	 */
	public final void paintWithBackground(Graphics g, boolean background)
	{
		if (!initialized)
			initLayout();

		if (painter == null)
			painter = TextLayout.getInstance();

		painter.setEnabled(true);
		int itemHeight = getItemHeight();

		if (background)
		{
			// With an indicator present, the background is left out of the indicator's strip.
			if (scrollIndicator != null)
				g.drawRegion(backgroundImage, bounds.x + ScrollBar2.backgroundWidth, bounds.y, bounds.width
						- ScrollBar2.backgroundWidth, bounds.height, Sprite.TRANS_NONE, bounds.x + ScrollBar2.backgroundWidth,
							 bounds.y, Graphics.TOP | Graphics.LEFT);
			else
				g.drawRegion(backgroundImage, bounds.x, bounds.y, bounds.width, bounds.height, Sprite.TRANS_NONE,
							 bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
		}

		// Paint the items according to their layout.
		for (int i = 0; i < pageItems.size(); ++i)
		{
			Cell lineCell;
			if ((lineCell = (Cell) pageItems.elementAt(i)) != null)
			{
				lineCell.graphics = g;
				lineCell.paint(painter, bounds.y + padding + i * (itemHeight + itemSpacing), bounds.x
						+ bounds.width - padding);
			}
		}
		painter.setEnabled(false);

		if (showIndicators && (scrollBar != null || scrollIndicator != null))
		{
			paintIndicators(g);
		}

		// Paint the selection arrows over the paged item if necessary.
		if (selectionEnabled)
			paintArrows(null);
	}

	/** Paint the current page to an image. */
	public final void paintItems(Image target)
	{
		/*
		 * Save the bounds and replace their x and y values with zero so that we
		 * don't get an offset painting off-screen bitmaps
		 */

		if (!initialized)
			initLayout();

		if (painter == null)
			painter = TextLayout.getInstance();

		painter.setEnabled(true);
		Graphics g = target.getGraphics();
		Rect realBounds = new Rect(bounds);
		// The origin is moved to zero so that items land at the image's top-left; the saved bounds
		// are put back at the end.
		bounds.x = 0;
		bounds.y = 0;
		int itemHeight = getItemHeight();

		// Render the background image if there is one.
		if (scrollIndicator != null)
			g.drawRegion(backgroundImage, bounds.x + ScrollBar2.backgroundWidth, bounds.y, bounds.width
					- ScrollBar2.backgroundWidth, bounds.height, Sprite.TRANS_NONE, bounds.x + ScrollBar2.backgroundWidth,
						 bounds.y, Graphics.TOP | Graphics.LEFT);
		else
			g.drawRegion(backgroundImage, bounds.x, bounds.y, bounds.width, bounds.height, Sprite.TRANS_NONE, bounds.x,
						 bounds.y, Graphics.TOP | Graphics.LEFT);

		// Paint the items according to their layout.
		for (int i = 0; i < pageItems.size(); ++i)
		{
			Cell lineCell;
			if ((lineCell = (Cell) pageItems.elementAt(i)) != null)
			{
				lineCell.graphics = g;
				lineCell.paint(painter, bounds.y + padding + i * (itemHeight + itemSpacing), bounds.x + bounds.width
						- padding);
			}
		}
		painter.setEnabled(false);

		// Paint the scrollbar according to the number of shown items.
		if (scrollBar != null || scrollIndicator != null)
		{
			paintIndicators(g);
		}

		// Paint the selection arrows over the paged item if necessary.
		if (selectionEnabled)
			paintArrows(null);

		bounds = realBounds;
	}

	private void paintIndicators(Graphics g)
	{
		if (scrollBar == null && scrollIndicator == null)
			return;

		Cell firstCell = (Cell) pageItems.firstElement();
		Cell lastCell = (Cell) pageItems.lastElement();

		if (scrollIndicator != null)
		{
			int x = scrollIndicator.getBounds().x;
			int y = scrollIndicator.getBounds().y;
			scrollIndicator.setRange(firstCell.startIndex, lastCell.endIndex, totalLength());
			scrollIndicator.paint(g);
			// The indicator's position is put back after painting.
			scrollIndicator.setPosition(x, y);
		}
		if (scrollBar != null)
		{
			scrollBar.setRange(firstCell.startIndex, lastCell.endIndex, totalLength(),
							   scrollOffset);
			scrollBar.paint(g);
		}
	}

	/** Create the component's scrollbar */
	protected final void createScrollBar()
	{
		// Bit 2 selects the action bar and bit 1 the scroll indicator; the default value of 2
		// gives only the action bar.
		if ((featureFlags & 2) == 2)
			scrollBar = new ActionBar(this, getGraphics());
		if ((featureFlags & 1) == 1
				&& scrollIndicator == null)
		{
			scrollIndicator = new ScrollBar2(getGraphics(), new Rect(bounds.x, bounds.y, ScrollBar2.backgroundWidth, bounds.height), this, backgroundImage);
			// The indicator narrows the text, so every layout is rewrapped and the page refilled;
			// the null check keeps this from happening twice.
			pageItems.removeAllElements(); // more stable algorithm.
			for (int i = 0; i < items.size(); ++i)
			{
				currentIndex = 0;
				LineLayout lineLayout = (LineLayout) items.elementAt(i);
				lineLayout.reset(bounds.width - 2 * padding - ScrollBar2.backgroundWidth);
				lineLayout.moveToStart();
			}
			fillPage();
		}
	}

	/** Handle a pointer event */
	public final boolean handlePointer(int x, int y)
	{
		if (scrollBar != null)
		{
			if (scrollBar.handlePointer(x, y))
				return true;
		}
		if (scrollIndicator != null)
		{
			if (scrollIndicator.handlePointer(x, y))
				return true;
		}
		return super.handlePointer(x, y);
	}

	/** Forward a pointer drag to the scroll indicator. */
	public final void dragScroll(int x, int y)
	{
		if (scrollIndicator != null)
			scrollIndicator.pointerDragged(x, y);
	}

	/** Forward a pointer release to the scroll indicator. */
	public final void releaseScroll(int x, int y)
	{
		if (scrollIndicator != null)
			scrollIndicator.pointerReleased(y);
	}

	/**
	 * Enable both the action bar and the scroll indicator; the argument is ignored.
	 */
	public final void setFeatureFlags(int flags)
	{
		this.featureFlags = 3;
	}

	private void paintItemsAt(Vector lineCells, int yOffset)
	{
		painter.setEnabled(true);
		int itemHeight = getItemHeight();

		Graphics g = getGraphics();

		// Render the background image if there is one.
		if (scrollIndicator != null)
			g.drawRegion(backgroundImage, bounds.x + ScrollBar2.backgroundWidth, bounds.y, bounds.width
					- ScrollBar2.backgroundWidth, bounds.height, Sprite.TRANS_NONE, bounds.x + ScrollBar2.backgroundWidth,
						 bounds.y, Graphics.TOP | Graphics.LEFT);
		else
			g.drawRegion(backgroundImage, bounds.x, bounds.y, bounds.width, bounds.height, Sprite.TRANS_NONE, bounds.x,
						 bounds.y, Graphics.TOP | Graphics.LEFT);

		// Paint the items according to their layout.
		for (int i = 0; i < lineCells.size(); ++i)
		{
			Cell lineCell;
			if ((lineCell = (Cell) lineCells.elementAt(i)) != null)
			{
				lineCell.graphics = g;
				lineCell.paint(painter, bounds.y + padding + i * (itemHeight + itemSpacing)
						+ yOffset, bounds.x + bounds.width - padding);
			}
		}
		AppCanvas.flushCanvas();
		painter.setEnabled(false);
	}

	/**
	 * Advance the list by one item, animating the transition.
	 */
	public final boolean scrollUpAnimated()
	{
		// Holds the old page plus the incoming item, one row more than fits, so that both can be
		// shown during the slide.
		Vector slideCells = new Vector();
		for (int i = 0; i < pageItems.size(); ++i)
			slideCells.addElement(pageItems.elementAt(i));

		if (!super.scrollDown())
			return false;

		slideCells.addElement(pageItems.lastElement());

		int itemHeight = getItemHeight();
		ClipSaver s = new ClipSaver(getGraphics());
		// The clip is 5 pixels shorter while animating; the height is given back afterwards.
		bounds.height -= 5;
		s.setClipToRect(bounds);

		Cell firstCell = (Cell) slideCells.elementAt(1);
		Cell lastCell = (Cell) slideCells.lastElement();

		if (scrollIndicator != null)
		{
			scrollIndicator.setStart(firstCell.startIndex);
			scrollIndicator.setEnd(lastCell.endIndex);
			scrollIndicator.paint();
		}

		ProgressAnimator2 a = new ProgressAnimator2(300, itemHeight + itemSpacing);
		while (a.running)
		{
			a.update();
			ProgressAnimator2.sleepMillis(10);
			if (scrollIndicator != null)
			{
				scrollIndicator.setProgress((float) a.progress / a.total);
				scrollIndicator.paint();
			}
			// The whole strip slides up by the progress, which ends at one row pitch.
			paintItemsAt(slideCells, -a.progress);
		}

		if (scrollIndicator != null)
		{
			scrollIndicator.hide();
		}
		s.restoreClip();
		bounds.height += 5;

		return true;
	}

	/**
	 * Move the list back by one item, animating the transition.
	 */
	public final boolean scrollDownAnimated()
	{
		Vector slideCells = new Vector();
		for (int i = 0; i < pageItems.size(); ++i)
			slideCells.addElement(pageItems.elementAt(i));

		if (!super.scrollUp())
			return false;

		// The incoming item is placed above the old page, which starts one row up and slides down
		// to zero.
		slideCells.insertElementAt(pageItems.firstElement(), 0);

		int itemHeight = getItemHeight();
		ClipSaver s = new ClipSaver(getGraphics());
		bounds.height -= 5;
		s.setClipToRect(bounds);

		Cell firstCell = (Cell) slideCells.firstElement();
		// The second-last entry is the last item that stays visible.
		Cell lastCell = (Cell) slideCells.elementAt(slideCells.size() - 2);

		if (scrollIndicator != null)
		{
			scrollIndicator.setStart(firstCell.startIndex);
			scrollIndicator.setEnd(lastCell.endIndex);
		}

		ProgressAnimator2 a = new ProgressAnimator2(300, itemHeight + itemSpacing);
		while (a.running)
		{
			a.update();
			ProgressAnimator2.sleepMillis(10);
			if (scrollIndicator != null)
			{
				scrollIndicator.setProgress((float) a.progress / a.total);
				scrollIndicator.paint();
			}
			paintItemsAt(slideCells, -a.total + a.progress);
		}

		if (scrollIndicator != null)
		{
			scrollIndicator.hide();
		}
		s.restoreClip();
		bounds.height += 5;

		return true;
	}
}
