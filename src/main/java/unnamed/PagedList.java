package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

/**
 * A list control that fills a rectangular area and allows scrolling.
 * The text is held in one or more line layouts; the list keeps a window of
 * the lines that fit into its bounds and moves that window line by line.
 * An optional range of lines can be selected with the keys or the pointer.
 */
public class PagedList extends BaseView implements KeyHandler
{
	public static int focusColor = 0xbadb9e;

	public static int highlightColor = 0xbadb9e;

	/** Number of pixels to leave between consecutive lines in an item. */
	protected int itemSpacing = 3;

	/** Padding for each item */
	public static int padding = 3;

	/** Private color constants */
	private int borderColor = 0xbeb613, fillColor = 0xf7f4e9;

	/** The line layouts holding the text being paginated. */
	protected Vector items = new Vector();

	/** The number of items that will fit on the list. */
	public int visibleCount;

	/** The current page's items */
	protected Vector pageItems;

	/** The index of the layout currently being read. */
	protected int currentIndex = 0;

	/** Whether the component has shown its first screen. For lazy initialization. */
	protected boolean initialized = false;

	/** The scrollbar associated with this list, if any */
	protected ScrollBar scrollBar;

	/** The painter being used for this view. */
	protected BaseItem painter;

	private boolean pendingFlag = false;
	
	/** Last range passed to ensureVisible. */
	public static int[] lastSelection = null;

	/** 'Select Mode' variables */
	protected boolean selectionEnabled = false;
	private boolean selectFirst = false;
	private boolean selectLast = false;
	private int firstSelected;
	private int lastSelected;

	// Selection marker images, loaded on first use
	private Image upArrowImage = null;
	private Image downArrowImage = null;

	/**
	 * Constructor.
	 * 
	 * @param g            The graphics object to paint on.
	 * @param root         The area to display list items in.
	 * @param items        The text to show.
	 * @param tr           The renderer used for the text.
	 * @param paddingRight Passed on to the line layout.
	 * @param selectable   Passed on to the line layout.
	 */
	public PagedList(Graphics g, Rect root, short[] items, TextRenderer tr,
			int paddingRight, boolean selectable)
	{
		super(g, root);
		this.items.addElement(new LineLayout(this.items.size(), items, root.width - 2 * padding,
											 fillColor, paddingRight, tr, selectable, g));
	}

	/** Lazy initialization */
	protected final void initLayout()
	{
		LineLayout lineLayout = (LineLayout) items.elementAt(0);
		// Rows per page: for example a 100-pixel height with 3 padding and 12-pixel text plus 3
		// spacing gives (100-6)/15 = 6 rows.
		visibleCount = (bounds.height - 2 * padding) / (lineLayout.measurer.height + itemSpacing);
		// A last row without its trailing spacing still counts when a full text height fits into
		// the space left over.
		if ((bounds.height - 2 * padding) - (visibleCount * (lineLayout.measurer.height + itemSpacing)) >= lineLayout.measurer.height)
			++visibleCount;
		pageItems = new Vector();
		fillPage();
		initialized = true;
	}

	/** Fill the page's visible buffer */
	protected void fillPage()
	{
		Cell lineCell = null;
		for (int i = 0; i < visibleCount; ++i)
		{
			// A short text leaves the page partly filled, and the scroll bar is then never
			// created.
			if ((lineCell = fetchNextItem()) == null)
				return;
			pageItems.addElement(lineCell);
		}

		// Create scrollbar so that it's in the correct place.
		if (scrollBar == null)
		{
			createScrollBar();
			// The scroll bar takes width from the text, so every layout is rewrapped to the
			// narrower width and the page is filled again.
			pageItems.removeAllElements(); // more stable algorithm.
			for (int i = 0; i < items.size(); ++i)
			{
				currentIndex = 0;
				LineLayout lineLayout = (LineLayout) items.elementAt(i);
				lineLayout.reset(bounds.width - 2 * padding - ScrollBar.scrollBarWidth);
				lineLayout.moveToStart();
			}
			// The recursion stops because scrollBar is now set.
			fillPage();
		}
	}

	/** Create the component's scrollbar */
	protected void createScrollBar()
	{
		scrollBar = new ScrollBar(getGraphics(), new Rect(bounds.x, bounds.y, ScrollBar.scrollBarWidth, bounds.height), this);
	}

	/** Paint this page to the screen. */
	public void refresh()
	{
		paintItems(null);
	}

	public void paint()
	{
		refresh();
	}

	/**
	 * Paint the current page to the screen.
	 * 
	 * @param target Not used; the page is always painted with the view's graphics.
	 */
	public void paintItems(Image target)
	{
		/*
		 * Save the bounds' x and y values so they can be restored after painting.
		 */
		int y = bounds.y;
		int x = bounds.x;

		if (!initialized)
			initLayout();

		if (painter == null)
			painter = TextLayout.getInstance();
		int itemHeight = getItemHeight();

		Graphics g = getGraphics();
		// Copies bounds so that the assignments below restore the saved origin.
		Rect realBounds = new Rect(bounds);

		g.setColor(borderColor);
		g.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1,
				   bounds.height + 1);

		g.setColor(fillColor);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

		// Paint the items according to their layout.
		painter.setEnabled(true);
		for (int i = 0; i < pageItems.size(); ++i)
		{
			Cell lineCell;
			if ((lineCell = (Cell) pageItems.elementAt(i)) != null)
			{
				// Rows are anchored at the right edge minus padding and stepped down by text
				// height plus item spacing.
				lineCell.paint(painter, bounds.y + padding + i
						 * (itemHeight + itemSpacing), bounds.x + bounds.width
						 - padding);
			}
		}
		painter.setEnabled(false);

		// Paint the scrollbar according to the number of shown items.
		if (scrollBar != null)
		{
			repaintScrollbar(null);
		}

		// Set bounds values back to their true values.
		bounds = realBounds;
		bounds.x = x;
		bounds.y = y;

		// Paint the selection arrows over the paged item if necessary.
		if (selectionEnabled)
			paintArrows(null);
	}

	protected final void paintArrows(Image source)
	{
		if (source != null)
			return;
		Graphics g = getGraphics();
		int itemHeight = getItemHeight();
		if (upArrowImage == null)
			upArrowImage = ImageLoader.loadImage(ConfigStore.prefixedName("/components/textbox/f.png"));
		// Selection indices count from one, so row n is drawn at position n-1.
		g.drawImage(
				upArrowImage,
				bounds.x + bounds.width - padding,
				bounds.y + padding + (firstSelected - 1)
						* (itemHeight + itemSpacing) + itemHeight / 2,
				Graphics.VCENTER | Graphics.RIGHT);
		// The down arrow appears only in range selection mode.
		if (!selectLast)
			return;
		if (downArrowImage == null)
			downArrowImage = ImageLoader.loadImage(ConfigStore.prefixedName("/components/textbox/s.png"));
		g.drawImage(
				downArrowImage,
				bounds.x + padding,
				bounds.y + padding + (lastSelected - 1)
						* (itemHeight + itemSpacing) + itemHeight / 2,
				Graphics.VCENTER | Graphics.LEFT);
	}

	/** Get this list's currently set item height. */
	public final int getItemHeight()
	{
		return ((LineLayout) items.elementAt(0)).measurer.height;
	}

	/**
	 * Clear the border color and use the second argument as the fill color of
	 * the list, its items and its layouts. The first argument is ignored.
	 */
	public final void setFillColor(int ignoredColor, int fill)
	{
		if (!initialized)
		{
			initLayout();
		}
		borderColor = 0;
		// The second argument is the fill colour of the list, of its cells and of its layouts.
		fillColor = fill;
		for (int i = 0; i < pageItems.size(); ++i)
		{
			Cell lineCell = (Cell) pageItems.elementAt(i);
			lineCell.setFillColor(fill);
		}
		for (int i = 0; i < items.size(); ++i)
		{
			LineLayout lineLayout = (LineLayout) items.elementAt(i);
			lineLayout.fillColor = fill;
		}
	}

	/**
	 * Scroll down by up to one page, one item at a time.
	 * 
	 * @return The number of items scrolled, or 0 if the page is not full.
	 */
	public final int scrollDownPage()
	{
		if (pageItems.size() < visibleCount)
			return 0;

		int count = 0;
		for (int i = 0; i < visibleCount; ++i)
		{
			boolean x = true;

			// Stopping on the first attempt means nothing could scroll, so 0 is returned.
			if ((x = scrollDown()) == false && i == 0)
				break;

			if (x == false)
			{
				// A later failed scroll drops the top item without a replacement, and the
				// decrement cancels the increment below.
				pageItems.removeElementAt(0);
				--count;
			}
			++count;
		}

		return count;
	}

	/** Scroll the list down by one item. */
	public final boolean scrollDown()
	{
		Cell lastCell = (Cell) pageItems.lastElement();

		if (lastCell == null)
			return false;
		// The layout cursor is moved to just past the last shown line, so that nextLine returns
		// the line that follows it.
		currentIndex = lastCell.cursor.lineIndex;
		((LineLayout) items.elementAt(currentIndex)).setCursorPos(lastCell.endIndex);
		((LineLayout) items.elementAt(currentIndex)).setLineIndex(lastCell.lineIndex);
		Cell nextCell = fetchNextItem();
		if (nextCell == null)
			return false;
		pageItems.removeElementAt(0);
		pageItems.addElement(nextCell);

		return true;
	}

	/**
	 * Scroll the list up by one item, moving back into the previous layout
	 * when the current one has no earlier line.
	 */
	public final boolean scrollUp()
	{
		Cell firstCell = (Cell) pageItems.firstElement();
		if (firstCell == null)
			return false;
		currentIndex = firstCell.cursor.lineIndex;
		((LineLayout) items.elementAt(currentIndex)).setCursorPos(firstCell.startIndex);
		((LineLayout) items.elementAt(currentIndex)).setLineIndex(firstCell.lineIndex);

		Cell previousCell = null;
		do
		{
			// When a layout has no earlier line, the previous layout is moved to its end and read
			// from there.
			previousCell = ((LineLayout) items.elementAt(currentIndex)).previousLine();
			--currentIndex;
			if (previousCell == null && currentIndex >= 0)
			{
				((LineLayout) items.elementAt(currentIndex)).moveToEnd();
			}
		}
		while (previousCell == null && currentIndex >= 0);
		// Undoes the final decrement so that currentIndex names the layout that produced the line.
		++currentIndex;
		if (previousCell == null)
			return false;
		// A full page drops its bottom item; a short page just grows.
		if (pageItems.size() == visibleCount)
			pageItems.removeElementAt(pageItems.size() - 1);
		pageItems.insertElementAt(previousCell, 0);

		return true;
	}

	/** Return the next item */
	protected final Cell fetchNextItem()
	{
		Cell lineCell = null;
		do
		{
			// An exhausted layout hands over to the start of the next one; null is returned only
			// after the last layout runs out.
			lineCell = ((LineLayout) items.elementAt(currentIndex)).nextLine();
			++currentIndex;
			if (lineCell == null && currentIndex < items.size())
				((LineLayout) items.elementAt(currentIndex)).moveToStart();
		}
		while (lineCell == null && currentIndex < items.size());
		--currentIndex;

		return lineCell;
	}

	/** Get the total text length of all the layouts. */
	protected final int totalLength()
	{
		int count = 0;
		for (int i = 0; i < items.size(); ++i)
		{
			count += ((LineLayout) items.elementAt(i)).cursor.length;
		}

		return count;
	}

	private void repaintScrollbar(Image targetImage)
	{
		if (scrollBar == null)
			return;
		Graphics g = getGraphics();
		int x = scrollBar.getBounds().x;
		int y = scrollBar.getBounds().y;
		if (targetImage != null)
		{
			g = targetImage.getGraphics();
			scrollBar.setPosition(0, 0);
		}
		Cell firstCell = (Cell) pageItems.firstElement();
		Cell lastCell = (Cell) pageItems.lastElement();
		// Requires a non-empty page; firstElement throws on an empty Vector.
		scrollBar.setRange(firstCell.startIndex, lastCell.endIndex, totalLength(), 0);
		scrollBar.paint(g);
		scrollBar.setPosition(x, y);
	}

	/** Scroll the list VISIBLECOUNT times up */
	public final void scrollUpPage()
	{
		for (int i = 0; i < visibleCount; ++i)
			scrollUp();
	}

	/** Scroll down until the end of the given range is on the page. */
	public final void ensureVisible(int[] target)
	{
		if (!initialized)
			initLayout();
		PagedList.lastSelection = target;
		// Scroll down until target is visible
		while (target[1] > ((Cell) pageItems.lastElement()).endIndex)
		{
			if (!scrollDown())
				break;
		}
	}

	/**
	 * Scroll towards a position. The scroll direction is chosen from the
	 * target; scrolling stops once the first item's scaled position passes
	 * the threshold or the list cannot scroll any further.
	 */
	public final void scrollTo(int target, int threshold)
	{

		/* Estimate the current character position */
		Cell firstCell = (Cell) pageItems.firstElement();
		int i0 = firstCell.startIndex;
		int l = firstCell.cursor.lineIndex;
		int xPos = i0;
		int h = 0;
		for (int i = 0; i < l; ++i)
			h += ((LineLayout) items.elementAt(i)).cursor.length;
		// The position is the sum of the heights of the earlier layouts plus the first item's
		// start index.
		int current = h + xPos;

		int dist;
		if ((dist = target - current) > 0)
		{
			int sum = totalLength();
			int firstStart;
			// The first item's start is scaled to the view: start*height/sum. For example
			// 50*100/200 gives 25. This divides by zero when the sum is 0.
			int scaledStart = (firstStart = (firstCell = (Cell) pageItems.firstElement()).startIndex)
					* bounds.height / sum;
			while (scaledStart <= threshold)
			{
				if (!scrollDown())
					break;
				firstStart = (firstCell = (Cell) pageItems.firstElement()).startIndex;
				scaledStart = firstStart * bounds.height / sum;
			}
		}
		else
		{
			// Scroll up until the first item is above the threshold
			int sum = totalLength();
			int firstStart;
			int scaledStart = (firstStart = (firstCell = (Cell) pageItems.firstElement()).startIndex)
					* bounds.height / sum;
			while (scaledStart >= threshold)
			{
				if (!scrollUp())
					break;
				firstStart = (firstCell = (Cell) pageItems.firstElement()).startIndex;
				scaledStart = firstStart * bounds.height / sum;
			}
		}
	}

	/** Handle a pointing device event. */
	public boolean handlePointer(int x, int y)
	{
		if (selectionEnabled)
		{
			int itemHeight = getItemHeight();
			int i = 0;
			// Gives the row under the pointer, counted from one and clamped to the page size.
			i = ((y - bounds.y - padding) / (itemHeight + itemSpacing)) + 1;
			if (i > pageItems.size())
				i = pageItems.size();

			if (selectFirst)
				firstSelected = i;
			else
			{
				lastSelected = i;
				// The end of a range never comes before its start.
				if (lastSelected < firstSelected)
					lastSelected = firstSelected;
			}

			AppCanvas.repaintCurrent();
			return true;
		}
		else if (scrollBar != null)
		{
			return scrollBar.handlePointer(x, y);
		}
		return false;
	}

	/* Return the first item's line index, counted from one. */
	public final int getTopLineNumber()
	{
		// Returns the first item's line index plus one.
		return ((Cell) pageItems.elementAt(0)).lineIndex + 1;
	}

	/**
	 * Scroll a given number of lines from the top of the list. This method is
	 * implemented by scrolling to the top of the list, then scrolling down.
	 */
	public final void scrollToStart(int numLines)
	{
		if (!initialized)
			initLayout();

		while (scrollUp())
			;
		// Starting from the top, numLines-1 scrolls put line numLines first.
		for (int i = 0; i < numLines - 1; ++i)
			scrollDown();
	}

	/** Handle the currently pressed key. */
	public final boolean handleKey(int keyCode, boolean repeatedPress)
	{
		if (super.handleKey(keyCode, repeatedPress))
			return true;

		if (!selectionEnabled)
			return false;

		switch (keyCode)
		{
		// Key code -2 moves the active selection end down and -1 moves it up, each within 1..page
		// size.
		case -2:
			if (selectFirst && firstSelected < pageItems.size())
				++this.firstSelected;
			if (selectLast && lastSelected < pageItems.size())
				++this.lastSelected;
			break;
		case -1:
			if (selectFirst && firstSelected > 1)
				--firstSelected;
			if (selectLast && lastSelected > 1)
				--lastSelected;
			if (lastSelected < firstSelected)
				lastSelected = firstSelected;
			break;
		}
		// While selection is on, every key is consumed.
		return true;
	}

	/** Select one item on a list */
	public final void enableSelection()
	{
		this.selectionEnabled = true;
		this.selectFirst = true;
		this.selectLast = false;
		this.firstSelected = 1;
	}

	/** Select more than one item at a time on a list. */
	public final void enableRangeSelection()
	{
		this.selectFirst = false;
		this.selectLast = true;
		// The range starts as the single item already chosen.
		lastSelected = firstSelected;
	}

	/** Disable selection on a list */
	public final void disableSelection()
	{
		this.selectionEnabled = false;
	}

	/**
	 * Get the text from a selection, taken from the given buffer between the
	 * start of the first selected item and the end of the last one.
	 */
	public final String extractSelection(StringBuffer complete)
	{
		Cell start = (Cell) pageItems.elementAt(firstSelected - 1);
		Cell end = (Cell) pageItems.elementAt(lastSelected - 1);
		String all = complete.toString();

		// Item indices are offsets into the given buffer, so they must refer to the same text.
		return all.substring(start.startIndex, end.endIndex);
	}
}
