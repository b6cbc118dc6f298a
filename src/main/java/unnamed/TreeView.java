/*
 * Shows a tree of ColumnHeader rows with one selected row, driven by keys, touch and a scroll bar,
 * and saved through ConfigStore. allNodes keeps every node in insertion order; visibleNodes is the
 * flattened list of shown rows, rebuilt lazily as the roots and then grown or cut as nodes open
 * and close, children placed right under their parent. Selection changes go through moveUp and
 * moveDown, which animate the cursor or, while redrawEnabled is false, only change indices. A
 * thread running under lock scrolls a too-wide selected row sideways, and each action that changes
 * rows stops it before starting a new one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

public final class TreeView extends BaseView implements KeyHandler, Runnable {
	private Vector allNodes;
	private Vector visibleNodes;
	private int selectedIndex = 0;
	private int scrollOffset = 0;
	private boolean needsRebuild = true;
	private int rowHeight;
	private int visibleRows;
	private Image rowBackground;
	/**
	 * Starts with -1 and gains the id of each node expandNode opens; selectNodeById resets it to
	 * that single -1.
	 */
	private Vector navHistory;
	private Image cursorBar;
	// bit 0 set: create the scrollbar when the rows do not fit
	private int scrollbarFlags = 2;
	private int scrollbarHeight = 0;
	private ScrollBar2 scrollbar = null;
	
	/**
	 * Held by run for its whole text-scrolling animation; callers set cancelRequested first so the
	 * thread leaves its loop and releases it, then they change rows while holding it.
	 */
	private Object lock = new Object();
	private boolean cancelRequested = false;
	/**
	 * True while run is inside its animation; run clears it just before leaving the lock.
	 */
	private boolean running = false;
	/**
	 * When false, moveUp, moveDown and animateMove only change indices, so a batch of moves can be
	 * followed by a single redraw.
	 */
	private boolean redrawEnabled = true;
	/**
	 * Two rows tall; animateMove composes in it the pair of rows the cursor slides between.
	 */
	private Image rowBuffer;
	
	/**
	 * font must be set before any TreeView is built, since the constructor reads font.height.
	 */
	public static TextRenderer font = null, boldFont = null, smallFont = null;
	
	public static int highlightColor = 0xf1c87b;
	public static int selectionColor = 0xd9a43f;
	
	public TreeView(Graphics g, Rect area, Image rowBackground, Image cursorBar) {
		super(g, area);
		
		this.rowBackground = rowBackground;
		this.cursorBar = cursorBar;
		this.allNodes = new Vector();
		this.rowHeight = font.height + 2;
		// Integer division: leftover height shows part of one more row, which paint draws under
		// the last full row and the clip cuts off. E.g. an 18-pixel font gives rows 20 high, and a
		// 100-pixel view fits 5.
		this.visibleRows = area.height / rowHeight;
		this.navHistory = new Vector();
		navHistory.addElement(new Integer(-1));
		
		this.rowBuffer = Image.createImage(area.width, rowHeight * 2);
	}
	
	/**
	 * Insertion order in allNodes is the order children appear under a parent once it is expanded.
	 */
	public ColumnHeader addNode(int nodeId, boolean isLeaf, final short[] glyphs, String text, int state, String tag, int parentId) {
		needsRebuild = true;
		ColumnHeader node = new ColumnHeader(nodeId, isLeaf, glyphs, text, state, parentId, tag);
		node.rowHeight = rowHeight;
		allNodes.addElement(node);
		return node;
	}
	
	/**
	 * Precondition: node is the row at selectedIndex, because children are inserted right below
	 * that index rather than below the node's own position. Children are found by scanning
	 * allNodes, so a selected row 3 with two children puts them at rows 4 and 5, one level deeper
	 * than the parent, with the later one flagged isLast.
	 */
	private void expandNode(TreeNode node) {
		node.expand();
		navHistory.addElement(new Integer(node.id));
		int childDepth = node.depth + 1;
		
		Enumeration e = allNodes.elements();
		TreeNode lastChild = null;
		int num = 1;
		while(e.hasMoreElements()) {
			TreeNode t = (TreeNode)e.nextElement();
			if(t.parentId == node.id) {
					t.depth = childDepth;
					t.parent = node;
					lastChild = t;
					visibleNodes.insertElementAt(t, selectedIndex + (num++));
			}
		}
		if(lastChild != null) {
			lastChild.isLast = true;
		}
	}
	
	
	/**
	 * Removes every visible descendant of node; the selection is not moved, so callers put it on
	 * node or above first.
	 */
	private void collapseNode(TreeNode node) {
		node.collapse();
		for(int k=0; k<visibleNodes.size(); ++k) {
			TreeNode t = (TreeNode)visibleNodes.elementAt(k);
			if (t.parentId == node.id) {
				// The recursive call removes an expanded child's own rows first; resetting k
				// rescans the shifted list, and the now collapsed child is then removed by the
				// else branch.
				if (t.isLeaf == false && t.isExpanded()) {
					// collapse it
					collapseNode(t);
					k = 0;
				} else {
					// The post-decrement keeps k on the slot the following row has shifted into.
					visibleNodes.removeElementAt(k--);
				}
			}
		}
	}
	
	/**
	 * Resets the rows to the roots, those with parentId -1, in allNodes order, leaving all
	 * children out.
	 */
	private void rebuildVisible() {
		// loop through nodes, only copy the root nodes
		visibleNodes = new Vector();
		if(allNodes.size() == 0) return;
		for(int i=0; i<allNodes.size(); i++) {
			TreeNode t;
			if((t = (TreeNode)allNodes.elementAt(i)).parentId == -1) {
				visibleNodes.addElement(t);
			}
		}
		// With no roots needsRebuild stays set, so the next paint or getSelectedNode tries again.
		if(visibleNodes.size() == 0) return;
		visibleNodes.firstElement();
		TreeNode t = (TreeNode)visibleNodes.lastElement();
		if(t != null) t.isLast = true;
		needsRebuild = false;
	}
	
	public void redraw() {
		paint(getGraphics());
	}
	
	public void paint() {
		redraw();
	}
	
	public void paint(Graphics g) {
		ClipSaver clip = new ClipSaver(g);
		clip.setClipToRect(bounds);
		if(needsRebuild) rebuildVisible();
		// The background covers the whole view before any row is drawn.
		g.drawRegion(rowBackground, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
		int y = bounds.y;
		try {
			for(int i=0; i<visibleRows; ++i) {
				int index = i + scrollOffset;
				if(index == visibleNodes.size()) break;
				((ColumnHeader)visibleNodes.elementAt(index)).paint(g, bounds.x + bounds.width - 3, bounds.x + 3, y, 0);
				y += rowHeight;
			}
			// The cursor bar is right-aligned on the selected row, 2 pixels below its top.
			g.drawImage(cursorBar, bounds.x + bounds.width, bounds.y + (selectedIndex - scrollOffset) * rowHeight + 2, Graphics.TOP | Graphics.RIGHT);
			// The row after the last full one shows partly; the clip set above cuts it at the
			// view's bottom.
			int index = visibleRows + scrollOffset;
			if(index < visibleNodes.size()) ((ColumnHeader)visibleNodes.elementAt(index)).paint(g, bounds.x + bounds.width - 3, bounds.x + 3, y, 0);
		} catch(Exception e) {
			Logger.log("error rendering last item of treeview");
		}
		// check if we need to display a scrollbar
		paintScrollbar(g);
		clip.restoreClip();
	}
	
	/**
	 * Does nothing while all rows fit. With bit 0 of scrollbarFlags the bar is created on first
	 * need at the view's left edge; without it, a bar that already exists is still drawn.
	 */
	private void paintScrollbar(Graphics g) {
		if(visibleNodes.size() <= visibleRows) return;
		if((scrollbarFlags & 1) == 1) {
			if(scrollbar == null) {
				// a height of 0 means the full height of the view
				int h = scrollbarHeight == 0 ? bounds.height : scrollbarHeight;
				scrollbar = new ScrollBar2(getGraphics(), new Rect(bounds.x, bounds.y, ScrollBar2.backgroundWidth, h), this, rowBackground);
			}
		} else {
			if(scrollbar == null) {
				return;
			}
		}
		int p = scrollOffset;
		int q = scrollOffset + visibleRows;
		// Near the end the range is pinned to the last rows: 12 rows, 5 visible and scrollOffset 9
		// give q 14, reset to 11, and p 6.
		if(q > visibleNodes.size()) {
			q = visibleNodes.size() - 1;
			p = q - visibleRows;
			if(p < 0) p = 0;
		}
		scrollbar.setRange(p, q, visibleNodes.size());
		scrollbar.paint(g);
	}
	
	/**
	 * Does nothing for a leaf or an open node. After expanding, one silent moveDown lands the
	 * selection on the first child, or on the next row when there is none, and then the view is
	 * drawn once.
	 */
	private void expandSelected() {
		TreeNode tn = (TreeNode)visibleNodes.elementAt(selectedIndex);
		if(tn.isLeaf == true || tn.isExpanded()) return;
		expandNode(tn);
		redrawEnabled = false;
		moveDown(false);
		redrawEnabled = true;
		redraw();
		AppCanvas.flushCanvas();
	}
	
	/**
	 * On a leaf or closed node, the selection climbs silently to the parent row, which lies above
	 * it, and the parent is collapsed; a root in that case is left alone. On an open node, that
	 * node itself is collapsed.
	 */
	private void collapseSelected() {
		TreeNode tn = (TreeNode)visibleNodes.elementAt(selectedIndex);
		if(tn.isLeaf == true || tn.isExpanded() == false) {
			// find the parent
			TreeNode parent = tn.parent;
			if(parent == null) return;
			if(parent.isExpanded() == false) return;
			redrawEnabled = false;
			while(((TreeNode)visibleNodes.elementAt(selectedIndex)).id != parent.id) moveUp(false);
			redrawEnabled = true;
			collapseNode(parent);
			redraw();
			AppCanvas.flushCanvas();
			return;
		}
		collapseNode(tn);
		redraw();
		AppCanvas.flushCanvas();
	}
	
	public TreeNode getSelectedNode() {
		// before the first paint the visible rows are made on first need
		if(needsRebuild) rebuildVisible();
		return (TreeNode)visibleNodes.elementAt(selectedIndex);
	}
	
	/**
	 * Codes -1 to -4 move up, move down, expand and collapse. Each sets cancelRequested before
	 * taking lock so a running text scroll quits, waits for running to clear, acts, then starts a
	 * new scroll thread that blocks on lock until this block ends.
	 */
	public boolean handleKey(int k, boolean down) {
		if(super.handleKey(k, down)) return true;
		// visibleNodes must already be built by a paint or getSelectedNode.
		if(visibleNodes.size() == 0) return false;
		switch(k) {
		case -1:
			cancelRequested = true;
			synchronized(lock) {
				while(running) ProgressAnimator2.sleepMillis(10);
				cancelRequested = false;
				// true picks the 150 ms slide instead of 100 ms.
				moveUp(true);
				// start animation 
				new Thread(this).start();
			}
			return true;
		case -2:
			cancelRequested = true;
			synchronized(lock) {
				while(running) ProgressAnimator2.sleepMillis(10);
				cancelRequested = false;
				moveDown(true);
				// start animation 
				new Thread(this).start();
			}
			return true;
		case -3:
			cancelRequested = true;
			synchronized(lock) {
				while(running) ProgressAnimator2.sleepMillis(10);
				cancelRequested = false;
				expandSelected();
				// start animation 
				new Thread(this).start();
			}
			return true;
		case -4:
			cancelRequested = true;
			synchronized(lock) {
				while(running) ProgressAnimator2.sleepMillis(10);
				cancelRequested = false;
				collapseSelected();
				// start animation
				new Thread(this).start();
			}
			return true;
		case -5:
			// toggleSelected stops and restarts the scrolling thread itself
			return toggleSelected();
		}
		
		return false;
	}
	
	/**
	 * Returns false for a leaf; otherwise opens or closes the selected node and returns true.
	 */
	public boolean toggleSelected() {
		if(getSelectedNode().isLeaf) return false;
		// As for the keys, the scrolling thread leaves the lock before the rows change; the screens
		// call this for their fire key too.
		cancelRequested = true;
		synchronized(lock) {
			while(running) ProgressAnimator2.sleepMillis(10);
			cancelRequested = false;
			if(getSelectedNode().isExpanded()) {
				collapseSelected();
			} else {
				expandSelected();
			}
			// start animation 
			new Thread(this).start();
		}
		return true;
	}
	
	public int getNodeCount() {
		return allNodes.size();
	}
	
	public TreeNode getNode(int index) {
		return (TreeNode)allNodes.elementAt(index);
	}
	
	private void resetVisible() {
		for(int k=0; k<allNodes.size(); ++k) {
			TreeNode t = (TreeNode)allNodes.elementAt(k);
			t.collapse();
		}
		rebuildVisible();
	}

	public void selectNodeById(int nodeId) {
		// first trace the nodeId backwards
		int id = nodeId;
		// path gets the target first and its root last; if any id along the chain is not among the
		// nodes, the method returns with nothing changed.
		Vector path = new Vector();
		while(id != -1) {
			// find the node for this id
			int sz = path.size();
			for(int k=0; k<allNodes.size(); ++k) {
				TreeNode t = (TreeNode)allNodes.elementAt(k);
				if(t.id == id) {
					id = t.parentId;
					path.addElement(t);
					break;
				}
			}
			if(path.size() == sz) return;
		}
		// reset the visible, fold everything
		navHistory.removeAllElements();
		navHistory.addElement(new Integer(-1));
		resetVisible();
		selectedIndex = 0;
		scrollOffset = 0;
		// unwind the stack
		while(path.size() > 0) {
			TreeNode t = (TreeNode)path.lastElement();
			// select the entry and open it
			redrawEnabled = false;
			while(getSelectedNode().id != t.id) {
				moveDown(false);
			}
			
			redrawEnabled = true;
			expandNode(t);
			
			path.removeElementAt(path.size() - 1);
		}
	}

	
	/**
	 * Searches allNodes in a circle after the selected node, skipping it: with 5 nodes and the
	 * selection at 3 it checks 4, 0, 1, 2. The first bookmarked node found is selected with its
	 * path opened.
	 */
	public void selectNext() {
		// find the next bookmarked node
		TreeNode mark = null;
		int idx = allNodes.indexOf(getSelectedNode()) + 1;
		for(int i=1; i<allNodes.size(); ++i) {
			if(idx == allNodes.size()) idx = 0;
			TreeNode t = (TreeNode)allNodes.elementAt(idx);
			if(t.isBookmarked()) {
				mark = t;
				break;
			}
			idx++;
		}
		if(mark == null) return;
		selectNodeById(mark.id);
	}

	/**
	 * Mirror of selectNext: with 5 nodes and the selection at 1 it checks 0, 4, 3, 2.
	 */
	public void selectPrevious() {
		// find the previous bookmarked node
		TreeNode mark = null;
		int idx = allNodes.indexOf(getSelectedNode()) - 1;
		for(int i=1; i<allNodes.size(); ++i) {
			if(idx == -1) idx = allNodes.size() - 1;
			TreeNode t = (TreeNode)allNodes.elementAt(idx);
			if(t.isBookmarked()) {
				mark = t;
				break;
			}
			idx--;
		}
		if(mark == null) return;
		selectNodeById(mark.id);
	}
	
	/**
	 * Reads the two records saveState writes: key holds the selected id, and key plus _bookmarks
	 * holds a count followed by that many ids. Any exception ends the load quietly, and the
	 * selection is applied only after the bookmarks are read.
	 */
	public void loadState(String key) {
		try {
			DataInputStream in = ConfigStore.openForRead(key);
			invalidate();
			int selectedId = in.readInt();
			ConfigStore.closeForRead(in);
			
			// mark the bookmarks again
			DataInputStream in2 = ConfigStore.openForRead(key + "_bookmarks");

			// map the node ids to their nodes
			Hashtable nodesById = new Hashtable();
			for(int i=0; i<allNodes.size(); ++i) {
				TreeNode t = (TreeNode)allNodes.elementAt(i);
				nodesById.put(new Integer(t.id), t);
			}
			int count = in2.readInt();
			for(int i=0; i<count; ++i) {
				// read each node id, and set it as a bookmark
				int k = in2.readInt();
				TreeNode node = (TreeNode)nodesById.get(new Integer(k));
				// An id that is no longer among the nodes gives null here and is passed over.
				if(node != null) node.setBookmarked(true);
			}
			ConfigStore.closeForRead(in2);
			
			// select the last selected node and expand its path
			selectNodeById(selectedId);
		} catch(Exception ex) {
			return;
		}
	}
	
	/**
	 * Bookmarks are counted in a first pass because the count is written ahead of the ids. Errors
	 * are ignored, so the selection record can be stored even when the bookmark record is not.
	 */
	public void saveState(String key) {
		try {
			DataOutputStream out = ConfigStore.openForWrite();
			out.writeInt(getSelectedNode().id);
			ConfigStore.commitRecord(key, out);
			
			// store which nodes are bookmarked
			out = ConfigStore.openForWrite();
			int cnt = 0;
			for(int i=0; i<allNodes.size(); ++i) {
				TreeNode node = (TreeNode)allNodes.elementAt(i);
				if(node.isBookmarked()) cnt++;
			}
			out.writeInt(cnt);
			for(int i=0; i<allNodes.size(); ++i) {
				TreeNode node = (TreeNode)allNodes.elementAt(i);
				if(node.isBookmarked()) {
					out.writeInt(node.id);
				}
			}
			ConfigStore.commitRecord(key + "_bookmarks", out);
		} catch(Exception ex) {
		}
	}
	
	/**
	 * True when no leaf follows the selected node in allNodes order; branch nodes are passed over.
	 */
	public boolean isAtEnd() {
		int idx = allNodes.indexOf(getSelectedNode());
		while(true) {
			idx++;
			if(idx == allNodes.size()) return true;
			TreeNode node = (TreeNode)allNodes.elementAt(idx);
			if(node.isLeaf) return false;
		}
	}
	
	/**
	 * True when no leaf comes before the selected node in allNodes order.
	 */
	public boolean isAtStart() {
		int idx = allNodes.indexOf(getSelectedNode());
		while(true) {
			idx--;
			if(idx == -1) return true;
			TreeNode node = (TreeNode)allNodes.elementAt(idx);
			if(node.isLeaf) return false;
		}
	}
	
	/**
	 * Selects the next leaf in allNodes order and opens its path. Callers should test isAtEnd
	 * first: with no later leaf the index runs past the end and elementAt throws.
	 */
	public void moveToNextVisible() {
		int idx = allNodes.indexOf(getSelectedNode());
		while(true) {
			idx++;
			TreeNode node = (TreeNode)allNodes.elementAt(idx);
			if(node.isLeaf) break;
		}
		selectNodeById(((TreeNode)allNodes.elementAt(idx)).id);
	}
	
	/**
	 * Selects the previous leaf in allNodes order; test isAtStart first, since with no earlier
	 * leaf the index goes below 0 and elementAt throws.
	 */
	public void moveToPreviousVisible() {
		int idx = allNodes.indexOf(getSelectedNode());
		while(true) {
			idx--;
			TreeNode node = (TreeNode)allNodes.elementAt(idx);
			if(node.isLeaf) break;
		}
		selectNodeById(((TreeNode)allNodes.elementAt(idx)).id);
	}
	
	/**
	 * Rows are rebuilt as roots on the next paint or getSelectedNode; selectedIndex and
	 * scrollOffset stay as they are.
	 */
	public void invalidate() {
		needsRebuild = true;
	}
	
	public boolean handleTouch(int x, int y) {
		if(x < bounds.x || x > (bounds.x + bounds.width) || y < bounds.y || y > (bounds.y + bounds.height)) return false;
		if(scrollbar != null) {
			if(scrollbar.handlePointer(x, y)) return true;
		}
		int ry = y - bounds.y;
		// rowHeight 20, a touch 45 pixels below the top and scrollOffset 3 pick row 2 + 3 = 5.
		int rowIndex = (ry / rowHeight) + scrollOffset;
		if(rowIndex >= visibleNodes.size()) return false;
		selectedIndex = rowIndex;
		
		// Touching the partly shown row under the last full one scrolls by one so it becomes a
		// full row.
		if(selectedIndex - scrollOffset == visibleRows) {
			scrollOffset++;
		}
		
		TreeNode tn = (TreeNode)visibleNodes.elementAt(selectedIndex);
		
		// leaf nodes are only selected, other nodes toggle when the expander area is hit
		if(tn.isLeaf) {
			cancelRequested = true;
			synchronized(lock) {
				while(running) ProgressAnimator2.sleepMillis(10);
				cancelRequested = false;
				new Thread(this).start();
			}
			
			return true;
		} else {
			Image subIcon = ImageCache.getIcon("collapsed");
			// The expander box is measured from the right edge: x = right edge - 6 - (depth-1)*14
			// - icon width. With the right edge at 240, depth 2 and a 10-pixel icon, it spans 210
			// to 220 across the touched row's height.
			Rect check = new Rect(tn.getWidth() - ((tn.depth - 1) * 14) - subIcon.getWidth(), 0, subIcon.getWidth(), tn.rowHeight);
			check.y += bounds.y + ((selectedIndex - scrollOffset) * rowHeight);
			check.x = (bounds.x + bounds.width) - 6 - (tn.getWidth() - check.x);
			
			if(check.contains(x, y)) {
				toggleSelected();
			}
		}
		// Restarts the text scroll for the new selection; after a toggle this also replaces the
		// thread toggleSelected started.
		cancelRequested = true;
		synchronized(lock) {
			while(running) ProgressAnimator2.sleepMillis(10);
			cancelRequested = false;
			new Thread(this).start();
		}
		return true;
	}
	
	public void pointerPressed(int x, int y) {
		if(scrollbar != null) {
			scrollbar.pointerPressed(x, y);
		}
	}
	
	public void pointerDragged(int x, int y) {
		if(scrollbar != null) {
			scrollbar.pointerDragged(x, y);
		}
	}
	
	/**
	 * Moves the selection by silent steps without redrawing. Going down adds visibleRows extra
	 * steps and stops at the last row, so the window follows the target: with at least 16 rows,
	 * starting at row 0 with 5 visible rows, rowIndex 10 gives 15 steps, ending at selection 15
	 * and scrollOffset 11.
	 */
	public void scrollTo(int rowIndex, int barY) {
		int selDiff = rowIndex - selectedIndex;
		redrawEnabled = false;
		if(selDiff > 0) {
			selDiff += visibleRows;
			for(int i=0; i<selDiff; ++i) {
				if(selectedIndex < (visibleNodes.size() - 1)) moveDown(false);
			}
		} else {
			selDiff = -selDiff;
			for(int i=0; i<selDiff; ++i) moveUp(false);
		}
		redrawEnabled = true;
	}
	
	// runnable run; scrolls the text of the selected row when it is wider than the view
	public void run() {
		// Holds lock throughout, so key, touch and start or stop calls cannot change rows
		// mid-frame; they ask it to quit through cancelRequested.
		synchronized(lock) {
			running = true;
			
			if(visibleNodes.size() == 0) {
				running = false;
				return;
			}
			
			// Every frame compares against this copy, so any change of selection ends the loop;
			// the row top y computed below depends on that.
			int localSelect = selectedIndex;
			ColumnHeader tn = (ColumnHeader)visibleNodes.elementAt(selectedIndex);
			
			
			// determine if the text is wider than the view
			int w = tn.getWidth();
			int deltaWidth = w - bounds.width;
			if(deltaWidth <= 0) {
				running = false;
				return;
			}
			int y = bounds.y + (selectedIndex - scrollOffset) * rowHeight;
			Graphics g = AppCanvas.getCanvasGraphics();
			try {
				// scrollbar is only read when the rows overflow; without bit 0 of scrollbarFlags it
				// is never created.
				int scrollWidth = (visibleNodes.size() <= visibleRows || scrollbar == null ? 0 : scrollbar.getBounds().width);
				animation:
				while(true) {
					// step 1: delay for 1 second
					ProgressAnimator2 animator = new ProgressAnimator2(1000, 10);
					while(animator.running) {
						if(localSelect != selectedIndex || cancelRequested) break animation;
						if(active == false) break animation;
						animator.update();
						Thread.sleep(10);
					}
					// step 2: move the item left by the appropriate amount
					
					animator = new ProgressAnimator2(1000 * deltaWidth / 20, deltaWidth);
					while(animator.running) {
						if(localSelect != selectedIndex || cancelRequested) break animation;
						if(active == false) break animation;
						animator.update();
						
						// clear the row
						
						g.drawRegion(rowBackground, bounds.x + scrollWidth, y, bounds.width - scrollWidth, rowHeight, 0, bounds.x + scrollWidth, y, Graphics.TOP | Graphics.LEFT);
						
						// The row, just cleared to the right of the scrollbar column, is repainted
						// with animator.progress as its last argument instead of 0.
						tn.paint(g, bounds.x + bounds.width, bounds.x + scrollWidth, y, animator.progress);
						
						// draw the cursor bar
						g.drawImage(cursorBar, bounds.x + bounds.width, bounds.y + (selectedIndex - scrollOffset) * rowHeight + 2, Graphics.TOP | Graphics.RIGHT);
						
						AppCanvas.flushCanvas();
						Thread.sleep(10);
					}
					
					// step 3: wait 1 second
					animator = new ProgressAnimator2(1000, 10);
					while(animator.running) {
						if(localSelect != selectedIndex || cancelRequested) break animation;
						if(active == false) break animation;
						animator.update();
						Thread.sleep(10);
					}
					AppCanvas.flushCanvas();
				}
			} catch(Exception e) {
			}
			
			// Cleared before the lock is released, so a waiter that takes the lock next sees false
			// at once.
			running = false;
		}
	}
	
	/**
	 * Clearing active ends any running text scroll at its next 10 ms check; the wait then makes
	 * sure the thread has left before this returns.
	 */
	public void stopAnimation() {
		if(isActive() == false) return;
		active = false;
		onStop();
		cancelRequested = true;
		synchronized(lock) {
			while(running) ProgressAnimator2.sleepMillis(10);
			cancelRequested = false;
		}
	}
	
	/**
	 * Returns before the rows exist, that is before the first paint or getSelectedNode; otherwise
	 * it waits out any earlier thread before starting a new one.
	 */
	public void startAnimation() {
		if(visibleNodes == null) return;
		if(isActive()) return;
		active = true;
		onStart();
		cancelRequested = true;
		synchronized(lock) {
			while(running) ProgressAnimator2.sleepMillis(10);
			cancelRequested = false;
			// start animation 
			if(visibleNodes.size() > 0) new Thread(this).start();
		}
	}
	
	/**
	 * Inside the window the selection slides down one row; on the window's last row both the
	 * selection and the window move down, and on the very last row both wrap to the top. With 5
	 * visible rows and scrollOffset 2, selection 6 is the window's last row, so they become 7 and
	 * 3.
	 */
	private void moveDown(boolean animate) {
		if(selectedIndex - scrollOffset < visibleRows - 1) {
			// move down normally, if we are fully animated, then do an animation
			animateMove(animate, 2);
		} else {
			if(selectedIndex == visibleNodes.size() - 1) {
				scrollOffset = 0;
				selectedIndex = 0;
				if(redrawEnabled) {
					redraw();
					AppCanvas.flushCanvas();
				}
			} else {
				selectedIndex++;
				scrollOffset++;
				if(redrawEnabled) {
					redraw();
					AppCanvas.flushCanvas();
				}
			}
		}
	}
	
	private void moveUp(boolean animate) {
		if(selectedIndex > scrollOffset) {
			animateMove(animate, 1);
		} else {
			if(selectedIndex == 0) {
				// special case where we loop back to the end
				scrollOffset = visibleNodes.size() - visibleRows;
				if(scrollOffset < 0) scrollOffset = 0;
				selectedIndex = visibleNodes.size() - 1;
				if(redrawEnabled) {
					redraw();
					AppCanvas.flushCanvas();
				}
			} else {
				selectedIndex--;
				scrollOffset--;
				if(redrawEnabled) {
					redraw();
					AppCanvas.flushCanvas();
				}
			}
		}
	}
	
	// direction 1 moves the selection up, 2 moves it down
	private void animateMove(boolean animate, int direction) {
		// draw into the cache image
		Graphics g = rowBuffer.getGraphics();
		// Any scrollbar sits at the left edge, ScrollBar2.backgroundWidth wide, so each frame
		// copies the buffer only to the right of it.
		boolean hasScrollbar = visibleNodes.size() > visibleRows;
		int scrollWidth = hasScrollbar == false ? 0 : ScrollBar2.backgroundWidth;
		int w = bounds.width - scrollWidth;
		
		switch(direction) {
		case 1:
			if(redrawEnabled == false) {
				selectedIndex--; 
			} else {
				// copy the rows to our cache image
				int y = bounds.y + ((selectedIndex - scrollOffset - 1) * rowHeight);
				g.drawRegion(rowBackground, bounds.x, y, bounds.width, rowHeight * 2, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
				
				// paint the items
				((ColumnHeader)visibleNodes.elementAt(selectedIndex - 1)).paint(g, bounds.width - 3, 0, 0, 0);
				((ColumnHeader)visibleNodes.elementAt(selectedIndex)).paint(g, bounds.width - 3, 0, rowHeight, 0);
				
				// animate the rows upward
				Graphics screen = AppCanvas.getCanvasGraphics();
				// progress climbs to rowHeight, moving the cursor bar from the lower row to the
				// upper; the buffer is copied over both rows each frame to erase its last
				// position.
				ProgressAnimator2 pa = new ProgressAnimator2(animate ? 150 : 100, rowHeight);
				while(pa.running) {
					pa.update();
					// do the animation
					screen.drawRegion(rowBuffer, scrollWidth, 0, w, rowBuffer.getHeight(), 0, bounds.x + scrollWidth, y, Graphics.TOP | Graphics.LEFT);
					screen.drawImage(cursorBar, bounds.x + bounds.width, y + (rowHeight - pa.progress) + 2, Graphics.TOP | Graphics.RIGHT);
					AppCanvas.flushCanvas();
				}
				// The final copy spans the full width and covers the scrollbar column, hence
				// paintScrollbar right after.
				getGraphics().drawImage(rowBuffer, bounds.x, y, Graphics.TOP | Graphics.LEFT);
				getGraphics().drawImage(cursorBar, bounds.x + bounds.width, y + 2, Graphics.TOP | Graphics.RIGHT);
				paintScrollbar(getGraphics());
				AppCanvas.flushCanvas();
				
				selectedIndex--;
			}
			break;
		case 2:
			// With fewer rows than the window, moveDown can reach the last row here; the selection
			// then wraps to the top.
			if(selectedIndex < visibleNodes.size() - 1) {
				if(redrawEnabled == false) {
					selectedIndex++;
				} else {
					// copy the rows to our cache image
					int y = bounds.y + ((selectedIndex - scrollOffset) * rowHeight);
					g.drawRegion(rowBackground, bounds.x, y, bounds.width, rowHeight * 2, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
					
					// paint the items
					((ColumnHeader)visibleNodes.elementAt(selectedIndex)).paint(g, bounds.width - 3, 0, 0, 0);
					((ColumnHeader)visibleNodes.elementAt(selectedIndex + 1)).paint(g, bounds.width - 3, 0, rowHeight, 0);
					
					// animate the selection downward
					Graphics screen = AppCanvas.getCanvasGraphics();
					ProgressAnimator2 pa = new ProgressAnimator2(animate ? 150 : 100, rowHeight);
					while(pa.running) {
						pa.update();
						// do the animation
						screen.drawRegion(rowBuffer, scrollWidth, 0, w, rowBuffer.getHeight(), 0, bounds.x + scrollWidth, y, Graphics.TOP | Graphics.LEFT);
						screen.drawImage(cursorBar, bounds.x + bounds.width, y + pa.progress + 2, Graphics.TOP | Graphics.RIGHT);
						AppCanvas.flushCanvas();
					}
					getGraphics().drawImage(rowBuffer, bounds.x, y, Graphics.TOP | Graphics.LEFT);
					getGraphics().drawImage(cursorBar, bounds.x + bounds.width, y + rowHeight + 2, Graphics.TOP | Graphics.RIGHT);
					paintScrollbar(getGraphics());
					AppCanvas.flushCanvas();
					
					selectedIndex++;
				}
			} else {
				scrollOffset = 0;
				selectedIndex = 0;
				redraw();
				AppCanvas.flushCanvas();
			}
		}
	}
	
	/**
	 * Stores 3, which has bit 0 set, so paintScrollbar creates the bar once the rows overflow.
	 */
	public void setScrollbarFlags(int flags) {
		scrollbarFlags = 3;
	}
	
	public void setScrollbarHeight(int height) {
		scrollbarHeight = height;
	}
}
