/*
 * Shows a filterable list of ListItem rows inside a fixed rectangle and moves a cursor image over
 * the selected row. paintList draws the window of rows chosen by rebuildVisible. Key and pointer
 * input change selectedIndex and topIndex through moveDown, moveUp and animateScroll, which either
 * slide the cursor or shift the window and paint straight to the canvas. onFinished rebuilds the
 * filtered item list from allItems by substring match. After each move a new thread executes run,
 * which scrolls the selected row's text sideways when it is wider than the list. Each path that
 * changes the selection or the active state first stops that thread through stopRequested and
 * drawLock.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

/**
 * allItems holds every added item in order. items, from the base list, holds the currently
 * filtered subset. windowItems is the window of up to visibleRows items starting at topIndex.
 * run draws a marquee of the selected row on its own thread and holds drawLock for its whole life.
 * Every caller sets stopRequested first, then waits on drawLock, so only one marquee runs at a
 * time.
 */
public final class ScrollableList
    extends ScrollList
    implements Runnable, sama.framework.app.DismissListener {

    /**
     * Passed as the colour argument to every ListItem.draw call in this class.
     */
    public static int focusColor;
    public static int unfocusedColor;

    /**
     * Draws the selection cursor over the rows (with animation) instead of under them
     */
    private static boolean cursorOnTop;

    /**
     * Copied into each item by addItem, so setSelectionMode only affects items added after the
     * call.
     */
    private boolean selectionMode;
    /**
     * Fixed pixel step between rows, taken from the font height at construction.
     */
    private int rowHeight;
    /**
     * Keeps every added item so that onFinished can refilter from scratch. The base items vector
     * is cleared on each filter.
     */
    private Vector allItems;
    private ListItem[] windowItems;
    private TextRenderer font;
    private boolean loading;
    /**
     * An empty string means no filter. A non-empty filter takes one row away from visibleRows and
     * skips the range update of scrollBar.
     */
    private String filterText;
    /**
     * Polled by the marquee loops in run. Callers set it before they wait for drawLock and clear
     * it once they hold the lock.
     */
    private boolean stopRequested;
    /**
     * True while run holds drawLock. The waiting loops in the callers spin on it.
     */
    private boolean running;
    private boolean scrollingEnabled;
    /**
     * Bit value 2 asks rebuildVisible for the ActionBar and bit value 1 for the side ScrollBar2.
     * The default of 2 requests only the ActionBar.
     */
    private int scrollMode;
    private int pendingOffset;
    /**
     * Drawn instead of the base cursorImage whenever sideBar is null.
     */
    private Image plainCursorImage;
    /**
     * When false, updateScrollBar returns at once and neither bar is repainted.
     */
    private boolean scrollVisible;
    private boolean dirtyFlag;

    static {
        // The two colours start as white.
        focusColor = 0xFFFFFF;
        unfocusedColor = 0xFFFFFF;
        // With cursorOnTop set, animateScroll slides the cursor between rows instead of drawing it
        // once under them.
        cursorOnTop = true;
    }

    /**
     * @param g the graphics context to paint onto
     * @param bounds the x, y, width, and height of the list region
     * @param font the text renderer for the rows
     * @param scrollBg image passed to the base list
     * @param sbTipImage image passed to the base list
     * @param plainCursorImage the cursor image used when there is no side scroll bar
     */
    public ScrollableList(Graphics g, Rect bounds, TextRenderer font,
            Image scrollBg, Image sbTipImage, Image plainCursorImage) {
        super(g, bounds, scrollBg, sbTipImage);

        selectionMode = false;
        loading = false;
        filterText = "";
        stopRequested = false;
        running = false;
        scrollingEnabled = false;
        scrollMode = 2;
        pendingOffset = 0;
        scrollVisible = true;
        dirtyFlag = false;

        this.plainCursorImage = plainCursorImage;
        this.font = font;

        // Integer division drops the leftover pixels. For example, a height of 100 with rowHeight
        // 12 gives 8 rows and 4 unused pixels.
        rowHeight = this.font.height;
        visibleRows = (bounds.height / rowHeight);
        // The array is sized once, so a later smaller visibleRows from onFinished leaves its last
        // slot unused.
        windowItems = new ListItem[visibleRows];
        allItems = new Vector();

        // Two rows tall because animateScroll composes exactly the two rows that a one-step cursor
        // move touches.
        bufferImage = Image.createImage(bounds.width, rowHeight * 2);
    }

    /**
     * The font and selection flags are set before the item is stored, so it is ready to draw.
     */
    public final void addItem(ListItem item) {
        item.setFont(font);
        item.setSelectable(selectionMode);
        item.setSelected(false);

        allItems.addElement(item);
        items.addElement(item);

        // Marks the window stale, so the next paintList or paintShifted calls rebuildVisible.
        dirty = true;
    }

    /**
     * Creates the bars lazily, and only once the items overflow the window. Then it refills
     * windowItems from topIndex.
     */
    protected final void rebuildVisible() {

        if (items.size() <= visibleRows) {
            // All items fit, scroll bar unnecessary
        } else {
            if (scrollBar == null) {
                // Both bars are created only inside the scrollBar == null branch. With the
                // ActionBar bit clear, this branch is entered again on each rebuild, and the
                // sideBar null check keeps the side bar from being created twice.
                if ((scrollMode & 2) == 2) {
                    scrollBar = new ActionBar(this, getGraphics());
                }

                // The side bar sits on the list's left edge, backgroundWidth wide. This is why the
                // animation and the marquee offset x by backgroundWidth when sideBar is set.
                if ((scrollMode & 1) == 1 && sideBar == null) {
                    sideBar = new ScrollBar2(getGraphics(),
                            new Rect(bounds.x, bounds.y, ScrollBar2.backgroundWidth, bounds.height), this,
                            backgroundImage);
                }
            }
        }

        // Fill the visible items list according to current topIndex
        visibleCount = 0;
        // Copies at most visibleRows items. For example, with 5 items, 8 rows and topIndex 0,
        // visibleCount becomes 5. Later slots keep their old references, but only visibleCount
        // slots are ever painted.
        for (int i = topIndex; (visibleCount < visibleRows && i < items.size());
                ++i) {
            ListItem li = (ListItem) items.elementAt(i);
            windowItems[visibleCount++] = li;
        }

        dirty = false;
    }

    public final void setSelectionMode(final boolean check) {
        this.selectionMode = check;
    }

    /**
     * Restores the background region from backgroundImage at the same coordinates, then draws the
     * cursor, rows and bars in an order set by cursorOnTop.
     */
    public final void paintList(final Graphics graphics) {


        if (dirty) {
            rebuildVisible();
        }

        int x = bounds.x;
        int y0 = bounds.y;
        int width = bounds.width;
        int height = bounds.height;

        graphics.drawRegion(backgroundImage, x, y0, width, height, 0, x, y0,
            Graphics.LEFT | Graphics.TOP);

        if (visibleCount != 0) {

            // Without cursorOnTop the cursor is drawn first so the rows paint over it. With
            // cursorOnTop it is drawn after the rows, below.
            if (!cursorOnTop) {
                if (sideBar == null) {
                    // The cursor row is the selection's offset inside the window. For example,
                    // selectedIndex 5, topIndex 3 and rowHeight 12 put it at y0 + 24,
                    // right-aligned to the list's right edge.
                    graphics.drawImage(plainCursorImage, x + width,
                        y0 + (selectedIndex - topIndex) * rowHeight,
                        Graphics.RIGHT | Graphics.TOP);
                } else {
                    graphics.drawImage(cursorImage, x + width,
                        y0 + (selectedIndex - topIndex) * rowHeight,
                        Graphics.RIGHT | Graphics.TOP);
                }
            }

            for (int i = 0; i < visibleCount; ++i) {
                ListItem item = this.windowItems[i];
                // Row i is drawn at y0 + i * rowHeight, with the list's top and bottom passed
                // along as the vertical limits.
                item.draw(graphics, focusColor, x + width, x, y0 + i * rowHeight,
                        0, y0, bounds.bottom());
            }

            if (cursorOnTop) {
                if (sideBar == null) {
                    graphics.drawImage(plainCursorImage, x + width,
                        y0 + (selectedIndex - topIndex) * rowHeight,
                        Graphics.RIGHT | Graphics.TOP);
                } else {
                    graphics.drawImage(cursorImage, x + width,
                        y0 + (selectedIndex - topIndex) * rowHeight,
                        Graphics.RIGHT | Graphics.TOP);
                }
            }

            // The bars are repainted only when at least one row is visible.
            updateScrollBar();
        }

        if (filterText.length() > 0) {
            ((SuggestingTextField) null).paintField(graphics);
        }
    }

    /**
     * Nothing is painted unless scrollBar exists, and this holds for the side bar too. The side
     * bar's position is read before its paint and set back after it.
     */
    public final void updateScrollBar() {

        if (!scrollVisible) {
            return;
        }

        if (scrollBar == null) {
            return;
        }

        if (sideBar != null) {

            // Save the scroll bar position
            int x = sideBar.getBounds().x;
            int y = sideBar.getBounds().y;

            // The range covers the window topIndex to topIndex + visibleRows out of the filtered
            // item count.
            sideBar.setRange(topIndex, topIndex + visibleRows, items.size());
            sideBar.paint();

            // Restore the scroll bar position
            sideBar.setPosition(x, y);
        }

        // Update scroll bar only if no filter applied
        if (filterText.length() == 0) {
            scrollBar.setRange(topIndex, topIndex + visibleRows, items.size(), 0);
            scrollBar.paint();
        }
    }

    /**
     * Three cases. If the cursor is above the last visible row, it animates within the page. If it
     * is on the last row at the last item, the list wraps to the top. Otherwise the window shifts
     * down one item. slowly only picks the animation length passed on to animateScroll.
     */
    public final void moveDown(final boolean slowly) {

        // Selection not on the last visible row
        if (selectedIndex - topIndex < visibleRows - 1) {
            // animateScroll increments selectedIndex itself. At the last item it also performs the
            // wrap to the top.
            animateScroll(slowly, 2);
            return;
        }

        // Reached last - wrap to first
        if (selectedIndex == items.size() - 1) {

            // Down from last to advance to first
            topIndex = 0;
            selectedIndex = 0;
            rebuildVisible();

            // The page-key loops clear scrolling so each single step skips its own redraw and
            // flush.
            if (scrolling) {
                redraw();
                AppCanvas.flushCanvas();
            }

            return;
        }

        // Shift the visible rows by one item
        selectedIndex++;
        topIndex++;
        int i;
        for (i = 0; i < visibleRows - 1; i++) {
            windowItems[i] = windowItems[i + 1];
        }

        windowItems[visibleRows - 1] = (ListItem)items.elementAt(selectedIndex);

        if (scrolling) {
            redraw();
            AppCanvas.flushCanvas();
        }
    }

    public final void moveUp(final boolean slowly) {

        // Selection not on the first visible row
        if (selectedIndex > topIndex) {
            this.animateScroll(slowly, 1);
            return;
        }

        // Reached first - wrap to last
        if (selectedIndex == 0) {
            // Up from first advances to last
            topIndex = items.size() - visibleRows;

            if (topIndex < 0) {
                topIndex = 0;
            }

            selectedIndex = items.size() - 1;
            rebuildVisible();

            if (scrolling) {
                redraw();
                AppCanvas.flushCanvas();
            }

            return;
        }

        // Shift the visible rows by one item
        selectedIndex--;
        topIndex--;
        int i;
        for (i = visibleRows - 1; i > 0; i--) {
            windowItems[i] = windowItems[i - 1];
        }

        // The selection was on the first row, so the item entering at slot 0 is the new
        // selectedIndex.
        windowItems[0] = (ListItem)items.elementAt(selectedIndex);

        if (scrolling) {
            redraw();
            AppCanvas.flushCanvas();
        }
    }

    /**
     * Composes the source and destination rows into bufferImage at y 0 and rowHeight, with the
     * cursor drawn under them unless cursorOnTop is set. When cursorOnTop is set, it slides the
     * cursor across one row height frame by frame, then blits the buffer to the list graphics and
     * updates the bars. selectedIndex changes only after drawing, so all positions use the old
     * index.
     */
    private void animateScroll(boolean slowly, int arrow) {

        int i = 0;
        Graphics graphics = bufferImage.getGraphics();
        // The side bar occupies the first columns, so those buffer columns are skipped during the
        // per-frame blit to keep the bar intact.
        int sbWidth = (sideBar == null ? 0 : ScrollBar2.backgroundWidth);
        int x = bounds.x + sbWidth;

        switch (arrow) {

            // MOVE UP: animate the cursor one item up
            case 1:
                if (scrolling) {
                    // y is the row above the selection, which makes buffer row 0 the destination
                    // and row 1 the current row.
                    int y = bounds.y + (selectedIndex - topIndex - 1) * rowHeight;
                    graphics.drawRegion(backgroundImage,
                        bounds.x, y, bounds.width, 2 * rowHeight,
                        0, 0, 0, Graphics.LEFT | Graphics.TOP);

                    if (!cursorOnTop) {
                        if (sideBar == null) {
                            graphics.drawImage(plainCursorImage, bounds.width, 0,
                                Graphics.RIGHT | Graphics.TOP);
                        } else {
                            graphics.drawImage(cursorImage, bounds.width, 0,
                                Graphics.RIGHT | Graphics.TOP);
                        }
                    }

                    ListItem item = (ListItem)items.elementAt(selectedIndex - 1);
                    item.draw(graphics, focusColor, bounds.width, 0, 0, 0, 0,
                            bufferImage.getHeight());
                    item = (ListItem)items.elementAt(selectedIndex);
                    item.draw(graphics, focusColor, bounds.width, 0, rowHeight,
                            0, 0, bufferImage.getHeight());

                    Graphics g2 = AppCanvas.getCanvasGraphics();

                    if (cursorOnTop) {
                        // Direction UP: arrow slides up
                        ProgressAnimator2 anim;
                        // slowly picks 150 instead of 100 as the first argument. The same
                        // rowHeight is the distance the cursor travels.
                        anim = new ProgressAnimator2(slowly ? 150 : 100, rowHeight);

                        while (anim.running) {
                            anim.update();

                            // Blit the buffered rows onto the screen
                            g2.drawRegion(bufferImage,
                                    sbWidth, 0, bufferImage.getWidth() - sbWidth,
                                    bufferImage.getHeight(),
                                    0, x, y, Graphics.LEFT | Graphics.TOP);

                            if (sideBar == null) {
                                // The cursor starts at the current row, y + rowHeight, and rises
                                // by anim.progress toward y.
                                g2.drawImage(plainCursorImage,  bounds.x + bounds.width,
                                    y + rowHeight - anim.progress,
                                    Graphics.RIGHT | Graphics.TOP);
                            } else {
                                g2.drawImage(cursorImage, bounds.x + bounds.width,
                                    y + rowHeight - anim.progress,
                                    Graphics.RIGHT | Graphics.TOP);
                            }
                            AppCanvas.flushCanvas();
                        }
                    }

                    // The final frame goes to the list's own graphics, with the cursor parked on
                    // the new upper row.
                    getGraphics().drawImage(bufferImage, bounds.x, y,
                            Graphics.LEFT | Graphics.TOP);

                    if (cursorOnTop) {

                        if (sideBar == null) {
                            getGraphics().drawImage(plainCursorImage, bounds.x + bounds.width, y,
                                Graphics.RIGHT | Graphics.TOP);
                        } else {
                            getGraphics().drawImage(cursorImage, bounds.x + bounds.width, y,
                                Graphics.RIGHT | Graphics.TOP);
                        }
                    }

                    updateScrollBar();
                    AppCanvas.flushCanvas();
                }

                // Nothing in this case checks bounds. moveUp reaches it only when selectedIndex >
                // topIndex, so the result stays at or above topIndex.
                selectedIndex--;
                break;

            // MOVE DOWN: animate the cursor one item down
            case 2:
                // Animates only when a next item exists. Otherwise it falls through to the wrap
                // below.
                if (selectedIndex < items.size() - 1) {

                    if (scrolling) {

                        // y is the current row, which makes buffer row 1 the next item.
                        int y = bounds.y + (selectedIndex - topIndex) * rowHeight;

                        graphics.drawRegion(backgroundImage, bounds.x, y,
                            bounds.width, 2 * rowHeight, 0, 0, 0,
                            Graphics.LEFT | Graphics.TOP);

                        if (!cursorOnTop) {
                            if (sideBar == null) {
                                graphics.drawImage(plainCursorImage, bounds.width, rowHeight,
                                    Graphics.RIGHT | Graphics.TOP);
                            } else {
                                graphics.drawImage(cursorImage, bounds.width, rowHeight,
                                    Graphics.RIGHT | Graphics.TOP);
                            }
                        }

                        ListItem item = (ListItem)items.elementAt(selectedIndex);
                        item.draw(graphics, focusColor, bounds.width, 0, 0, 0, 0,
                                bufferImage.getHeight());
                        item = (ListItem)items.elementAt(selectedIndex + 1);

                        item.draw(graphics, focusColor, bounds.width, 0,
                                rowHeight, 0, 0, bufferImage.getHeight());

                        Graphics g2 = AppCanvas.getCanvasGraphics();

                        if (cursorOnTop) {
                            // Direction DOWN: arrow slides down
                            ProgressAnimator2 anim =
                                    new ProgressAnimator2(slowly ? 150 : 100,
                                            rowHeight);

                            while (anim.running) {
                                anim.update();

                                // Blit the buffered rows onto the screen
                                g2.drawRegion(bufferImage,
                                    sbWidth, 0, bufferImage.getWidth() - sbWidth,
                                    bufferImage.getHeight(),
                                    0, x, y, Graphics.LEFT | Graphics.TOP);

                                if (sideBar == null) {
                                    // The cursor starts on the current row at y and descends by
                                    // anim.progress toward y + rowHeight.
                                    g2.drawImage(plainCursorImage, bounds.x + bounds.width, y + anim.progress,
                                        Graphics.RIGHT | Graphics.TOP);
                                } else {
                                    g2.drawImage(cursorImage, bounds.x + bounds.width, y + anim.progress,
                                        Graphics.RIGHT | Graphics.TOP);
                                }
                                AppCanvas.flushCanvas();
                            }
                        }

                        getGraphics().drawImage(bufferImage, bounds.x, y,
                                Graphics.LEFT | Graphics.TOP);

                        if (cursorOnTop) {

                            if (sideBar == null) {
                                getGraphics().drawImage(plainCursorImage, bounds.x + bounds.width, y + rowHeight,
                                    Graphics.RIGHT | Graphics.TOP);
                            } else {
                                getGraphics().drawImage(cursorImage, bounds.x + bounds.width, y + rowHeight,
                                    Graphics.RIGHT | Graphics.TOP);
                            }
                        }

                        updateScrollBar();
                        AppCanvas.flushCanvas();
                    }

                    // Returns here so the wrap below runs only for the last item.
                    selectedIndex++;
                    return;
                }

                // Down from last wraps to first
                topIndex = 0;
                selectedIndex = 0;
                rebuildVisible();
                redraw();
                AppCanvas.flushCanvas();
        }
    }

    /**
     * -2 and -1 move down and up, 35 ('#') pages up and 42 ('*') pages down. Each of them sets
     * stopRequested before taking drawLock, so the marquee in run leaves its loop and releases the
     * lock. A new marquee thread starts for the new selection.
     */
    public final boolean handleKey(int keyCode, final boolean repeatedPress) {
        switch (keyCode) {
            // Scroll down
            case -2: {
                // Setting the flag before taking the lock lets a running marquee see it, leave its
                // loop and release drawLock.
                stopRequested = true;
                synchronized (drawLock) {
                    // The lock is already held here. This loop covers a marquee that set running
                    // but has not yet cleared it on exit.
                    while (running) {
                        ProgressAnimator2.sleepMillis(10);
                    }

                    stopRequested = false;

                    if (filterText.length() == 0) {

                        // repeatedPress selects the shorter animation, and a direct key press the
                        // longer one.
                        boolean slowly = !repeatedPress;

                        // Selection near the bottom of the page: wrap or shift the page
                        if (this.selectedIndex - this.topIndex >= this.visibleRows - 2
                                && !(this.selectedIndex - this.topIndex == this.visibleRows - 2
                                        && this.selectedIndex == this.items.size() - 2)) {

                            // Only offset 7, the last row, can be at the last item here, and that
                            // case wraps to the top.
                            if (this.selectedIndex == this.items.size() - 1) {
                                // Down from last to advance to first
                                this.topIndex = 0;
                                this.selectedIndex = 0;
                                this.rebuildVisible();

                                if (this.scrolling) {
                                    this.redraw();
                                    AppCanvas.flushCanvas();
                                }

                            } else {
                                // Shift the page by one item with animation
                                this.selectedIndex++;
                                this.topIndex++;
                                // shifted holds the old rows plus the entering one, the new last
                                // row, so the slide paints one row more than visibleRows.
                                Vector shifted = new Vector();
                                for (int i = 0; i < this.visibleRows; ++i) {
                                    if (this.windowItems[i] != null) {
                                        shifted.addElement(this.windowItems[i]);
                                    }
                                }

                                for (int i = 0; i < this.visibleRows - 1; ++i) {
                                    this.windowItems[i] = this.windowItems[i + 1];
                                }

                                // After the increment, topIndex + visibleRows - 1 indexes the item
                                // that becomes the new bottom row.
                                shifted.addElement(this.items.elementAt(this.topIndex + this.visibleRows - 1));
                                this.windowItems[this.visibleRows - 1] = (ListItem)this.items.elementAt(this.topIndex + this.visibleRows - 1);


                                if (this.scrolling) {
                                    Graphics g2 = AppCanvas.getCanvasGraphics();
                                    if (sideBar != null) {
                                        sideBar.setStart(this.topIndex);
                                        sideBar.setEnd(this.topIndex + this.visibleRows);
                                    }

                                    ProgressAnimator2 anim;
                                    // A repeated press passes 0 as the first argument, where
                                    // animateScroll would use 100.
                                    anim = new ProgressAnimator2(slowly ? 150 : 0,
                                            this.rowHeight);

                                    while (anim.running) {
                                        anim.update();
                                        ProgressAnimator2.sleepMillis(10);
                                        // The negative offset slides every shifted row up
                                        // together. Extra row at index visibleRows starts just
                                        // below the bottom limit and moves into it.
                                        paintShifted(shifted, -anim.progress);
                                        g2.drawImage(sideBar == null ? this.plainCursorImage : this.cursorImage,
                                                this.bounds.x + this.bounds.width,
                                                this.bounds.y + (this.selectedIndex - this.topIndex) * this.rowHeight,
                                                Graphics.RIGHT | Graphics.TOP);

                                        if (sideBar != null) {
                                            // Passes the slide's fraction done, which is
                                            // anim.progress over anim.total.
                                            sideBar.setProgress((float)anim.progress / (anim.total));
                                            sideBar.paint(g2);
                                        }
                                        AppCanvas.flushCanvas();
                                    }

                                    if (sideBar != null) {
                                        sideBar.hide();
                                    }

                                    // Repaints the settled window after the slide so the final
                                    // frame matches windowItems.
                                    this.redraw();
                                    AppCanvas.flushCanvas();
                                }
                            }
                        } else {
                            animateScroll(slowly, 2);
                        }
                    } else {
                        // With a filter set, the plain moveDown is used instead of the near-bottom
                        // lookahead above.
                        moveDown(!repeatedPress);
                    }

                    // Started while drawLock is still held, so the new marquee blocks in run until
                    // handleKey leaves this block.
                    new Thread(this).start();
                }

                return true;
            }

            // Scroll up
            case -1: {
                stopRequested = true;

                synchronized (drawLock) {
                    while (running) {
                        ProgressAnimator2.sleepMillis(10);
                    }

                    stopRequested = false;
                    moveUp(!repeatedPress);
                    new Thread(this).start();
                }

                return true;
            }

            // '#' key: page up
            case 35:
                stopRequested = true;

                synchronized (drawLock) {
                    while (running) {
                        ProgressAnimator2.sleepMillis(10);
                    }

                    stopRequested = false;
                    // Clearing scrolling makes each moveUp step only update the indices and skip
                    // drawing. One redraw follows the loop.
                    this.scrolling = false;
                    // At most visibleRows steps, and the loop stops once isFirst reports true, so
                    // page up never wraps to the bottom.
                    for (int i = 0; i < this.visibleRows; ++i) {
                        if (this.isFirst()) {
                            break;
                        }
                        this.moveUp(false);
                    }

                    this.scrolling = true;
                    this.redraw();
                    AppCanvas.flushCanvas();
                    new Thread(this).start();
                }

                return true;

            // '*' key: page down
            case 42:
                stopRequested = true;

                synchronized (drawLock) {
                    while (running) {
                        ProgressAnimator2.sleepMillis(10);
                    }

                    stopRequested = false;
                    this.scrolling = false;

                    // Same pattern as page up: at most visibleRows silent moveDown steps, stopping
                    // at isLast so the list does not wrap.
                    for (int i = 0; i < this.visibleRows; ++i) {
                        if (this.isLast()) {
                            break;
                        }
                        this.moveDown(false);
                    }

                    this.scrolling = true;
                    this.redraw();
                    AppCanvas.flushCanvas();
                    new Thread(this).start();
                }

                return true;
        }

        return false;
    }

    /**
     * Returns null when the filtered list is empty. Otherwise it returns the filtered item at
     * selectedIndex.
     */
    public final ListItem getCurrentItem() {
        if (items.size() == 0) {
            return null;
        }

        return (ListItem)this.items.elementAt(selectedIndex);
    }

    protected final void onShow2() {
    }

    protected final void onHide2() {
    }

    /**
     * Applies the filter text and rebuilds the visible list.
     */
    public final void onFinished() {
        final String text = ((SuggestingTextField) null).getText().toString();

        this.filterText = text;

        // One row fewer while a filter is set
        this.visibleRows = this.bounds.height / this.rowHeight - ((this.filterText.length() > 0) ? 1 : 0);
        // The selection and window restart at the top because the old indices refer to the
        // previous filtered list.
        this.topIndex = 0;
        this.selectedIndex = 0;

        System.gc();

        // Clears only the filtered view. allItems keeps every added item.
        this.items.setSize(0);

        for (int i = 0; i < this.allItems.size(); ++i) {
            ListItem li = (ListItem)this.allItems.elementAt(i);

            // Matching is a case-sensitive substring test, so a filter of "ab" keeps "cab". With a
            // filter set, items whose text is null are left out.
            if (this.filterText.length() == 0 || li.text != null && li.text.indexOf(this.filterText) >= 0) {
                this.items.addElement(li);
            }
        }

        // Refills windowItems against the new list and the possibly reduced visibleRows.
        this.rebuildVisible();

        System.gc();

        if (filterText.length() == 0) {
            ((SuggestingTextField) null).show();
        } else {
            ((SuggestingTextField) null).hide();
        }

        this.redraw();
        AppCanvas.repaintCurrent();
    }

    /**
     * Holds drawLock for its whole life and sets running. When the selected row is wider than the
     * space it has, it repeatedly draws the row, pauses, scrolls the text by up to diff pixels and
     * pauses again. It exits when the selection changes, stopRequested is set or the list goes
     * inactive.
     */
    public final void run() {
        synchronized (drawLock) {
            running = true;

            if (items.size() != 0) {
                // The index is captured so each loop can detect that the selection moved away from
                // this row.
                int curIndex = this.selectedIndex;
                ListItem current = (ListItem)this.items.elementAt(curIndex);

                int width = current.getWidth();
                int x = this.sideBar == null ? 0 : ScrollBar2.backgroundWidth;
                final int switchWidth = width - this.bounds.width;
                // diff is the overflow in pixels plus the side bar width and a 4-pixel margin. For
                // example, a width of 150 in a 120-pixel list without a side bar gives 30 + 4 =
                // 34.
                int diff = switchWidth + (x + 4);
                if (current.icon != null) {
                    // Rows with an icon reduce diff by 20 for each unit of storeVariant, which can
                    // bring it to 0 or below so no marquee runs.
                    diff -= 20 * sama.framework.app.ConfigStore.storeVariant;
                }

                if (diff > 0) {
                    int y = this.bounds.y + (selectedIndex - topIndex) * rowHeight;
                    Graphics g = AppCanvas.getCanvasGraphics();

                    try {
                        // Scroll the selected row's text back and forth until interrupted
                        scroll:
                        while (true) {
                            // Each frame first restores the row's background, from the side bar
                            // edge to the right edge, so no earlier text offset remains.
                            g.drawRegion(this.backgroundImage,
                                this.bounds.x + x, y, this.bounds.width - x,
                                this.rowHeight, 0, this.bounds.x + x, y, Graphics.LEFT | Graphics.TOP);

                            current.draw(g, focusColor, this.bounds.x + this.bounds.width, this.bounds.x + x, y, 0, this.bounds.y, this.bounds.bottom());

                            if (sideBar == null) {
                                g.drawImage(plainCursorImage, bounds.x + bounds.width, y,
                                     Graphics.RIGHT | Graphics.TOP);
                            } else {
                                g.drawImage(cursorImage, bounds.x + bounds.width, y,
                                     Graphics.RIGHT | Graphics.TOP);
                            }

                            AppCanvas.flushCanvas();

                            // One-second pause with the text at its start. The three stop
                            // conditions are checked every 10 ms.
                            ProgressAnimator2 pauseBefore = new ProgressAnimator2(1000, 10);
                            while (pauseBefore.running) {
                                if (curIndex != this.selectedIndex || this.stopRequested || !this.active) {
                                    break scroll;
                                }

                                pauseBefore.update();
                                Thread.sleep(10L);
                            }

                            // The duration is diff * 1000 / 20, which is 20 pixels per second. For
                            // example, 34 pixels take 1700.
                            ProgressAnimator2 scroller = new ProgressAnimator2(diff * 1000 / 20, diff);
                            while (scroller.running) {
                                if (curIndex != this.selectedIndex || this.stopRequested || !this.active) {
                                    break scroll;
                                }

                                scroller.update();
                                g.drawRegion(this.backgroundImage,
                                    this.bounds.x + x, y, this.bounds.width - x,
                                    this.rowHeight, 0, this.bounds.x + x, y, Graphics.LEFT | Graphics.TOP);

                                // scroller.progress is passed as the horizontal text offset for
                                // this frame.
                                current.draw(g, focusColor, this.bounds.x + this.bounds.width, this.bounds.x + x, y, scroller.progress, this.bounds.y, this.bounds.bottom());
                                if (sideBar == null) {
                                    g.drawImage(plainCursorImage, bounds.x + bounds.width, y,
                                         Graphics.RIGHT | Graphics.TOP);
                                } else {
                                    g.drawImage(cursorImage, bounds.x + bounds.width, y,
                                         Graphics.RIGHT | Graphics.TOP);
                                }
                                AppCanvas.flushCanvas();
                                Thread.sleep(10L);
                            }

                            // Pause at the far end. The outer loop then draws the row at offset 0
                            // again, so the text jumps back before the next pass.
                            ProgressAnimator2 pauseAfter = new ProgressAnimator2(1000, 10);
                            while (pauseAfter.running) {
                                if (curIndex != this.selectedIndex || this.stopRequested || !this.active) {
                                    break scroll;
                                }

                                pauseAfter.update();
                                Thread.sleep(10L);
                            }
                        }
                    } catch (Exception e) {
                        // Stop scrolling on any error
                    }
                }
            }

            // Reached on every exit from the loops, including after an exception, so waiters
            // spinning on running can proceed.
            this.running = false;
        }
    }

    /**
     * Clears active before waiting, so the marquee stops on its active check as well as on
     * stopRequested.
     */
    public final void deactivate() {
        if (!isActive()) {
            return;
        }

        active = false;

        stopRequested = true;
        synchronized (drawLock) {
            while (running) {
                ProgressAnimator2.sleepMillis(10);
            }

            ProgressAnimator2.sleepMillis(10);
            stopRequested = false;
        }
    }

    /**
     * Sets active, stops any marquee still running, and starts a new one only when there is at
     * least one item to scroll.
     */
    public final void activate() {
        if (isActive()) {
            return;
        }

        active = true;

        stopRequested = true;
        synchronized (drawLock) {
            while (running) {
                ProgressAnimator2.sleepMillis(10);
            }

            stopRequested = false;

            if (items.size() > 0) {
                new Thread(this).start();
            }

        }
    }

    public final boolean handlePointerPress(int x, int y) {

        // Each bar gets the pointer first. If one consumes it, the row selection is left as it is.
        if (scrollBar != null) {
            if (scrollBar.handlePointer(x, y)) {
                return true;
            }
        }

        if (sideBar != null) {
            if (sideBar.handlePointer(x, y)) {
                return true;
            }
        }

        // Example: with rowHeight 12, a tap at bounds.y + 30 hits row 2, which is topIndex + 2. A
        // tap below the last item or below the last full row returns false and leaves the
        // selection unchanged.
        if (x >= bounds.x && x <= bounds.x + bounds.width && y >= bounds.y
            && y <= bounds.y + bounds.height) {
            // Pointer click over a visible item
            int pos = (y - bounds.y) / rowHeight;

            // pos must fall within the visible rows and on an existing item. Otherwise the tap
            // selects nothing.
            if (pos < visibleRows && topIndex + pos < items.size()) {
                selectedIndex = topIndex + pos;
                redraw();
                AppCanvas.flushCanvas();
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public final void enableScrollBars(final int mode) {
        scrollMode = 3;
    }

    /**
     * Paints the full list background and the cursor, drawn under the rows unless cursorOnTop is
     * set. Then it draws each shifted item one row apart, moved by offset. The vertical limits
     * passed to draw span only the visibleRows area, which hides the row that is sliding in or
     * out.
     */
    private void paintShifted(Vector shifted, int offset) {

        if (dirty) {
            rebuildVisible();
        }

        Graphics g = AppCanvas.getCanvasGraphics();
        g.drawRegion(backgroundImage, bounds.x, bounds.y, bounds.width,
            bounds.height, 0, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);

        if (!cursorOnTop) {
            if (sideBar == null) {
                g.drawImage(plainCursorImage, bounds.x + bounds.width,
                    bounds.y + (selectedIndex - topIndex) * rowHeight,
                    Graphics.RIGHT | Graphics.TOP);
            } else {
                g.drawImage(cursorImage, bounds.x + bounds.width,
                    bounds.y + (selectedIndex - topIndex) * rowHeight,
                    Graphics.RIGHT | Graphics.TOP);
            }
        }

        int top = bounds.y;
        // The bottom limit is the end of the last full row, not bounds.bottom(), so rows beyond
        // visibleRows stay hidden.
        int bottom = bounds.y + visibleRows * rowHeight;
        for(int i = 0; i < shifted.size(); ++i) {
            ListItem item = (ListItem)shifted.elementAt(i);
            item.draw(g, focusColor, bounds.x + bounds.width, bounds.x,
                bounds.y + i * rowHeight + offset, 0, top, bottom);
        }
    }
}
