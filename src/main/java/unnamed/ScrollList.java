/*
 * A vertically scrolling list of ListItem2 rows, drawn at ROW_HEIGHT pixels per row inside the
 * view bounds, with a cursor image over the selected row. items holds every row; topIndex picks
 * the first row shown and selectedIndex the cursor row, while visibleItems caches up to
 * visibleRows entries and is rebuilt lazily when dirty is set. Up and down keys and pointer taps
 * move the selection. A move inside the page animates only the cursor over a two-row off-screen
 * buffer, a move past the page edge shifts the cache by one row and repaints, and a move past
 * either end of the list wraps around. The item taking the selection gets hide() and the one
 * losing it gets show(), and onShow and onHide apply the same pairing when the view gains or loses
 * activity.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public class ScrollList extends BaseView implements KeyHandler
{
    /**
     * Static and shared by every instance; visibleRows and visibleItems are sized from it once in
     * the constructor, so changing it later leaves them out of step with the drawing code.
     */
    public static int ROW_HEIGHT = 50;
    public Image backgroundImage;
    public Image cursorImage;
    /**
     * Every row of the list, as ListItem2 objects, in display order; selectedIndex and topIndex
     * index into it.
     */
    protected Vector items = null;
    public int selectedIndex = 0;
    public int topIndex = 0;
    protected int visibleCount = 0;
    /**
     * When set, the next paintList calls rebuildVisible before drawing; addItem, removeSelected
     * and invalidate set it.
     */
    protected boolean dirty = true;
    /**
     * An ActionBar that exists only while the list has more items than visibleRows; rebuildVisible
     * creates and disposes it.
     */
    protected ScrollBar scrollBar;
    public boolean scrolling = true;
    protected ScrollBar2 sideBar = null;
    /**
     * Held while animateScroll repositions and draws the two rows it animates.
     */
    protected Object drawLock = new Object();
    /**
     * Off-screen strip holding the two rows an animated move passes over, so each frame only blits
     * it and the cursor instead of redrawing items.
     */
    public Image bufferImage;
    protected int visibleRows;
    /**
     * Holds topIndex between saveTopIndex and restoreTopIndex; it is 0 if restore runs before any
     * save.
     */
    private int savedTopIndex;

    /**
     * Cache of the rows on screen; only the first visibleCount entries are valid, and later slots
     * may hold stale items that are never drawn.
     */
    private ListItem2[] visibleItems;

    public ScrollList(Graphics g, Rect rect, Image backgroundImg, Image cursorImg)
    {
        super(g, rect);
        scrollBar = null;
        backgroundImage = backgroundImg;
        cursorImage = cursorImg;
        items = new Vector();
        // Integer division drops a partial last row: a height of 230 gives 4 rows and leaves a
        // 30-pixel strip unused.
        visibleRows = rect.height / ROW_HEIGHT;
        visibleItems = new ListItem2[visibleRows];
        // cursorImg must be non-null here, as its height sets the buffer size.
        bufferImage = Image.createImage(rect.width, cursorImg.getHeight() * 2);
    }

    public final void addItem(ListItem2 item)
    {
        // Only the first item added starts selected, matching the initial selectedIndex of 0.
        if (items.size() == 0)
            item.markSelected();
        // Items get a one-pixel inset on each side of the list bounds.
        item.setBounds(bounds.x + 1, bounds.width - 2);
        // This is an exact class test, so subclasses of SuggestingTextField do not get the cursor
        // image.
        if (item.getClass() == SuggestingTextField.class)
        {
            SuggestingTextField cursorItem = (SuggestingTextField) item;
            cursorItem.setCursorImage(cursorImage);
        }
        items.addElement(item);
        dirty = true;
    }

    protected void rebuildVisible()
    {
        // The scroll bar is needed only when the list overflows one page.
        if (items.size() > visibleRows)
        {
            if (scrollBar == null)
                scrollBar = new ActionBar(this, getGraphics());
        }
        else
        {
            if (scrollBar != null)
            {
                scrollBar.dispose();
                scrollBar = null;
            }
        }
        // Copies rows from topIndex onward until the page is full or the list ends, so a short
        // list leaves visibleCount below visibleRows.
        visibleCount = 0;
        int fetchPtr = topIndex;
        while (visibleCount < visibleRows)
        {
            if (fetchPtr >= items.size())
                break;
            ListItem2 fetch = (ListItem2) items.elementAt(fetchPtr++);
            visibleItems[visibleCount++] = fetch;
        }
        dirty = false;
    }

    public final void invalidate()
    {
        // Nothing is redrawn here; the cache is rebuilt on the next paintList.
        dirty = true;
    }

    public final void redraw()
    {
        Graphics g = getGraphics();
        paintList(g);
    }

    public void paint()
    {
        redraw();
    }

    public void paintList(Graphics g)
    {
        if(dirty)
    	    rebuildVisible();
    	
        // The background region is taken from the same coordinates it is drawn at, so
        // backgroundImage is laid out in screen coordinates and must cover the bounds.
        g.drawRegion(backgroundImage, bounds.x, bounds.y, bounds.width, bounds.height, Sprite.TRANS_NONE, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
        if (visibleCount == 0)
        	return;
        for (int i = 0; i < visibleCount; i++)
        {
            ListItem2 item = visibleItems[i];
            // Row i sits ROW_HEIGHT pixels below row i - 1, starting at the top of the bounds.
            item.draw(g, bounds.y + i * ROW_HEIGHT, 0);
        }


        if (isActive())
        {
            // The cursor is drawn over the selected row's page position, selectedIndex - topIndex
            // rows down.
            g.drawImage(cursorImage, bounds.x + 1, bounds.y + (selectedIndex - topIndex) * ROW_HEIGHT, Graphics.TOP | Graphics.LEFT);
        }
        updateScrollBar();
    }
	
    public void updateScrollBar()
    {
        if (scrollBar == null)
            return;
        // Example: topIndex 3 with 4 visible rows and 10 items gives range 3 to 7 of 10.
        scrollBar.setRange(topIndex, topIndex + visibleRows, items.size() , 0);
        scrollBar.paint();
    }

    public void moveDown(boolean slowly)
    {
        // An empty list ignores the move, because the element lookups below would fail.
        if (items.size() == 0)
            return;
        ((ListItem2) items.elementAt(selectedIndex)).show();
        // When the cursor is not on the last visible row, the page stays put and only the cursor
        // moves.
        if (selectedIndex - topIndex < visibleRows - 1)
        {
            animateScroll(slowly, 2);
            return;
        }
        // Down from the last item wraps to the first and shows the first page.
        if (selectedIndex == items.size() - 1)
        {
            topIndex = 0;
            selectedIndex = 0;
            ((ListItem2) items.elementAt(selectedIndex)).hide();
            rebuildVisible();
            Graphics g = AppCanvas.getCanvasGraphics();
            paintList(g);
            AppCanvas.flushCanvas();
        }
        else
        {
            // Scrolls the page by one row. Example: 4 rows, topIndex 2 and selectedIndex 5 become
            // topIndex 3 and selectedIndex 6. The cache is shifted instead of rebuilt, which
            // relies on the page being full, and it is whenever the cursor is on its last row.
            selectedIndex++;
            ((ListItem2) items.elementAt(selectedIndex)).hide();
            topIndex++;
            for (int i = 0; i < visibleRows - 1; i++)
                visibleItems[i] = visibleItems[i + 1];
            visibleItems[visibleRows - 1] = (ListItem2) items.elementAt(selectedIndex);
            Graphics g = AppCanvas.getCanvasGraphics();
            paintList(g);
            AppCanvas.flushCanvas();
        }
    }

    public void moveUp(boolean slowly)
    {
        if (items.size() == 0)
            return;
        ((ListItem2) items.elementAt(selectedIndex)).show();
        // When the cursor is below the top visible row, only the cursor moves.
        if (selectedIndex > topIndex)
        {
            animateScroll(slowly, 1);
            return;
        }
        if (selectedIndex == 0)
        {
            // Up from the first item wraps to the last, with the last page filled when possible.
            // Example: 10 items and 4 rows give topIndex 6 and selectedIndex 9; fewer items than
            // rows clamp topIndex to 0.
            topIndex = items.size() - visibleRows;
            if (topIndex < 0)
                topIndex = 0;
            selectedIndex = items.size() - 1;
            ((ListItem2) items.elementAt(selectedIndex)).hide();
            rebuildVisible();
            Graphics g = AppCanvas.getCanvasGraphics();
            paintList(g);
            AppCanvas.flushCanvas();
        }
        else
        {
            // Scrolls up by one row, shifting the cache right and placing the newly selected item
            // in the top slot.
            selectedIndex--;
            topIndex--;
            ((ListItem2) items.elementAt(selectedIndex)).hide();
            for (int i = visibleRows - 1; i > 0; i--)
                visibleItems[i] = visibleItems[i - 1];
            visibleItems[0] = (ListItem2) items.elementAt(selectedIndex);
            Graphics g = AppCanvas.getCanvasGraphics();
            paintList(g);
            AppCanvas.flushCanvas();
        }
    }

    // direction 1 moves the cursor one row up, 2 moves it one row down
    private void animateScroll(boolean slowly, int direction)
    {
        int yOffset = 0;
        int yFirstItem = 0;
        int yUpdate = 0;
        int yLastItem = 0;
        // scrollTo clears scrolling: the step is taken without animation and scrollTo redraws once
        // at the end.
        if (!scrolling && (direction == 1 || selectedIndex < items.size() - 1))
        {
            // Only the index moves and the new row is marked selected; nothing is drawn, so the
            // caller must repaint.
            selectedIndex += direction == 2 ? 1 : -1;
            ((ListItem2) items.elementAt(selectedIndex)).hide();
            return;
        }
        Graphics bufferGraphics = bufferImage.getGraphics();
        switch (direction)
        {
            case 2:
                if (selectedIndex < items.size() - 1)
                {
                    // y of the cursor's current row; the animation covers it and the row below.
                    yFirstItem = bounds.y + (selectedIndex - topIndex) * ROW_HEIGHT;
                    yLastItem = yFirstItem + ROW_HEIGHT;
                    // Copies the background behind both rows to the buffer origin, so the buffer
                    // is a clean two-row slice of the list.
                    bufferGraphics.drawRegion(backgroundImage, bounds.x, yFirstItem, bounds.width, ROW_HEIGHT * 2, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
                    synchronized (drawLock)
                    {
                        ((ListItem2) items.elementAt(selectedIndex + 1)).setY(yFirstItem + ROW_HEIGHT);
                        ((ListItem2) items.elementAt(selectedIndex + 1)).hide();
                        ((ListItem2) items.elementAt(selectedIndex)).draw(bufferGraphics, yOffset, bounds.x);

                        ((ListItem2) items.elementAt(selectedIndex + 1)).draw(bufferGraphics, yOffset + ROW_HEIGHT, bounds.x);
                        ((ListItem2) items.elementAt(selectedIndex + 1)).setY(yLastItem);
                    }
                    Graphics g = AppCanvas.getCanvasGraphics();
                    Application.appViewer.flushGraphics();
                    // The duration is longer when slowly is true; it is 200 versus 100 here.
                    ProgressAnimator2 pa = new ProgressAnimator2(slowly ? 200 : 100, ROW_HEIGHT);
                    // Each frame redraws the buffer and the cursor at yFirstItem plus the
                    // animator's progress, so the cursor slides down over the static rows.
                    while (pa.running)
                    {
                        pa.update();
                        yUpdate = yFirstItem + yOffset + pa.progress;
                        g.drawImage(bufferImage, bounds.x, yFirstItem + yOffset, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(cursorImage, bounds.x + 1, yUpdate, Graphics.TOP | Graphics.LEFT);
                        Application.appViewer.flushGraphics();
                    }
                    // The final frame puts the cursor exactly one row down, whatever progress the
                    // last loop frame reached.
                    g.drawImage(bufferImage, bounds.x, yFirstItem - ROW_HEIGHT * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(cursorImage, bounds.x + 1, yFirstItem + ROW_HEIGHT * 1, Graphics.TOP | Graphics.LEFT);
                    Application.appViewer.flushGraphics();
                    // selectedIndex changes only after the animation, because the code above reads
                    // the old value.
                    selectedIndex++;
                }
                else
                {
                    // Reached when the move is down from the last item of a page that is not full;
                    // it wraps to the top like moveDown does.
                    topIndex = 0;
                    selectedIndex = 0;
                    ((ListItem2) items.elementAt(selectedIndex)).hide();
                    rebuildVisible();
                    Graphics g = AppCanvas.getCanvasGraphics();
                    paintList(g);
                    AppCanvas.flushCanvas();
                }
                break;
            case 1:
                // Starts one row above the cursor. Example: bounds.y 20, selectedIndex 3 and
                // topIndex 1 give 70, and the cursor travels from 120 up to 70.
                yFirstItem = bounds.y + (selectedIndex - topIndex - 1) * ROW_HEIGHT;
                yLastItem = yFirstItem + ROW_HEIGHT;
                bufferGraphics.drawRegion(backgroundImage, bounds.x, yFirstItem, bounds.width, ROW_HEIGHT * 2, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
                synchronized (drawLock)
                {
                    ((ListItem2) items.elementAt(selectedIndex - 1)).setY(yFirstItem);
                    ((ListItem2) items.elementAt(selectedIndex - 1)).hide();
                    ((ListItem2) items.elementAt(selectedIndex - 1)).draw(bufferGraphics, yOffset, bounds.x);
                    ((ListItem2) items.elementAt(selectedIndex)).draw(bufferGraphics, yOffset + ROW_HEIGHT, bounds.x);
                    ((ListItem2) items.elementAt(selectedIndex - 1)).setY(yFirstItem);
                }
                Graphics g = AppCanvas.getCanvasGraphics();
                Application.appViewer.flushGraphics();
                // Moving up uses a 50 duration when not slow, against 100 for moving down.
                ProgressAnimator2 pa = new ProgressAnimator2(slowly ? 200 : 50, ROW_HEIGHT);
                while (pa.running)
                {
                    pa.update();
                    // Cursor offset counts down from ROW_HEIGHT toward 0 as progress rises.
                    yUpdate = ROW_HEIGHT - pa.progress;
                    g.drawImage(bufferImage, bounds.x, yFirstItem, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(cursorImage, bounds.x + 1, yFirstItem + yUpdate, Graphics.TOP | Graphics.LEFT);
                    Application.appViewer.flushGraphics();
                }
                // The final frame puts the cursor exactly on the upper row.
                g.drawImage(bufferImage, bounds.x, yFirstItem, Graphics.TOP | Graphics.LEFT);
                g.drawImage(cursorImage, bounds.x + 1, yFirstItem, Graphics.TOP | Graphics.LEFT);
                Application.appViewer.flushGraphics();
                selectedIndex--;
                break;
        }
    }

    public boolean handleKey(int keyState, boolean repeatedPress)
    {
        if (super.handleKey(keyState, repeatedPress))
            return true;
        Class selectedItemClass = null;
        // Only a plain ScrollList, not a subclass, offers keys to the selected item first.
        if(this.getClass() == ScrollList.class && items.size() > 0 && ((ListItem2) items.elementAt(selectedIndex)).onKey(keyState, repeatedPress))
        {
            selectedItemClass = items.elementAt(selectedIndex).getClass();
            // For these three item types a key the item used is still reported as unhandled, so
            // the caller sees false.
            if (selectedItemClass == SuggestingTextField.class
                || selectedItemClass == DateField.class
                || selectedItemClass == CheckField.class)
            {
                return false;
            }
            return true;
        }
        switch (keyState)
        {
            // -1 and -2 are the up and down key codes. A single press (repeatedPress false)
            // passes slowly as true.
            case -1:
                moveUp(!repeatedPress);
                return true;
            case -2:
                moveDown(!repeatedPress);
                return true;
        }
        return false;
    }

    public final int getItemCount()
    {
        return items.size();
    }

    public final void removeSelected()
    {
        // The list must not be empty; Vector.removeElementAt throws for an index that is out of
        // range.
        items.removeElementAt(selectedIndex);
        // Example: 5 items, selectedIndex 4 and topIndex 1 end as selectedIndex 3 and topIndex 0;
        // removing from the middle with topIndex above 0 moves both back by one.
        if (selectedIndex >= items.size())
        {
            selectedIndex = items.size() - 1;
            if (topIndex > 0)
                topIndex--;
        }
        else if (topIndex > 0)
        {
            selectedIndex--;
            topIndex--;
        }
        // Removing the only item gives -1, clamped to 0 here.
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (topIndex < 0)
            topIndex = 0;
        dirty = true;
    }

    public final boolean isFirst()
    {
        if (selectedIndex == 0)
            return true;
        return false;
    }

    public final boolean isLast()
    {
        // With an empty list this is false, since selectedIndex 0 differs from -1.
        if (selectedIndex == items.size() - 1)
            return true;
        return false;
    }

    public boolean handlePointerPress(int x, int y)
    {
        // A tap inside the selected item is left unhandled for the caller.
        if (items.size() > 0 && ((ListItem2) items.elementAt(selectedIndex)).contains(x, y))
        {
            return false;
        }
        if (scrollBar != null && scrollBar.handlePointer(x, y))
        {
            return false;
        }
        // Bounds are inclusive on both edges, so y equal to bounds.y + bounds.height, or a tap in
        // the strip below the last full row, maps to the row just past it, which is not taken.
        if (x < bounds.x || x > bounds.x + bounds.width || y < bounds.y || y > bounds.y + bounds.height)
        {
            return false;
        }
        x -= bounds.x;
        y -= bounds.y;
        // Example: bounds.y 20 and a tap at y 135 give 115 / 50 = row 2, that is item topIndex +
        // 2.
        int index = y / ROW_HEIGHT;
        if (index >= visibleRows || topIndex + index >= items.size())
            return false;
        // A tap on a different row moves the selection straight there without animation.
        if (selectedIndex != topIndex + index)
        {
            ((ListItem2) items.elementAt(selectedIndex)).show();
            selectedIndex = topIndex + index;
            ((ListItem2) items.elementAt(selectedIndex)).hide();
            redraw();
            AppCanvas.flushCanvas();
        }
        else
        {
            ((ListItem2) items.elementAt(selectedIndex)).contains(x + bounds.x, y + bounds.y);
        }
        return true;
    }

    public final void dragStarted(int x, int y)
    {
        // Drag events are no-ops while sideBar is null.
        if (sideBar != null)
            sideBar.pointerPressed(x, y);
    }

    public final void dragMoved(int x, int y)
    {
        if (sideBar != null)
            sideBar.pointerDragged(x, y);
    }

    /**
     * Jumps by stepping one row at a time with animation suppressed, then redraws once. Going down
     * it overshoots by a page and steps back to the target, which leaves the target on the top row
     * when enough items follow. totalItem is not used.
     */
    public final void scrollTo(int itemIndex, int totalItem)
    {
        // An offset of 0 moves nothing but still redraws.
        int offset = itemIndex - selectedIndex;
        if (offset > 0)
        {
            int scrollReq = offset + visibleRows;
            scrolling = false;
            for (int s = 0; s < scrollReq; s++)
            {
                if (selectedIndex < items.size() - 1)
                    moveDown(false);
                else
                    break;
            }
            // Each step back stays within the page until the cursor reaches the top row, then
            // scrolls the page up, leaving the target on top.
            while (selectedIndex > itemIndex)
                moveUp(false);
            scrolling = true;
        }
        else
        {
            scrolling = false;
            // Going up never wraps, because the steps stop at itemIndex, which is at least 0.
            for (int s = 0; s < -offset; s++)
                moveUp(false);
            scrolling = true;
        }
        redraw();
        AppCanvas.flushCanvas();
    }

    public void onShow()
    {
        // The check makes a repeated onShow a no-op, so the selected item is not hidden twice.
        if (isActive())
            return;
        super.onShow();
    		if (items.size() > 0)
    		{
    			((ListItem2) items.elementAt(selectedIndex)).hide();
    		}
    }

    public void onHide()
    {
        if (!isActive())
            return;
        // The selected item is restored before the base class deactivates, mirroring onShow in
        // reverse order.
        if (items.size() > 0)
        {
            ((ListItem2) items.elementAt(selectedIndex)).show();
        }
        super.onHide();
    }

    public final void saveTopIndex()
    {
        // Puts the selected row at the top of the page; the view is not redrawn here.
        savedTopIndex = topIndex;
        topIndex = selectedIndex;
        rebuildVisible();
    }

    public final void restoreTopIndex()
    {
        // Must follow saveTopIndex, or the page jumps back to the top.
        topIndex = savedTopIndex;
        rebuildVisible();
    }

}
