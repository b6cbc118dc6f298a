/*
 * Builds a scrollable menu on the first paint, then routes keys, pointer events and show/hide
 * changes to it whenever the base screen declines them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.ConfigStore;

public abstract class MenuScreen extends ContextScreen {
	
    public ScrollableList menuView;

    public MenuScreen(AppContext ac, byte initialXMenuPos) {
    	super(ac, true);
    }

    public MenuScreen(AppContext ac) {
    	super(ac, true);
    }
    
    protected abstract void onMenuReady(ScrollableList menu);
    
	protected final void paintMenu(Graphics g) {
		// The list is created lazily here, so onShow, onHide, onResume, handleKey and the pointer
		// handlers assume a paint has already happened.
		if (menuView == null) {
			ShapedText renderer;
			if (ConfigStore.storeVariant == 1)
				renderer = ArabicGlyphRenderer.getInstance();
			else
				renderer = ArabicGlyphRenderer.getInstance();
			menuView = new ScrollableList(backBuffer.getGraphics(), contentArea(),
					renderer,
			context.screenImage, context.highlightStart, context.highlightEnd);
			menuView.setSelectionMode(true);
			menuView.enableScrollBars(3);
			menuView.setSelectionMode(false);
			
			// Subclasses fill the new list here; this runs once, on the first paint.
			onMenuReady(menuView);
		}
		
		menuView.paintList(g);

	}

	public final boolean handleKey(int keyCode, boolean isRepeat) {
		
		// The base screen gets each key first; only keys it declines reach the list, and a key the
		// list handles triggers a repaint.
		if (super.handleKey(keyCode, isRepeat))
			return true;
		
		if (menuView.handleKey(keyCode, isRepeat)) {
			repaint();
			return true;
		}
		return false;
	}

	public final void onShow() {
		super.onShow();
		menuView.activate();
	}
	
	public void refreshMenu() {
		menuView.deactivate();
	}
	
	public final void onHide() {
		menuView.deactivate();
		
		super.onHide();
	}

	public final void onResume() {
		
		super.onResume();
		menuView.activate();
	}
	
	public final boolean handlePointerPressed(int x, int y) {
		if (super.handlePointerPressed(x, y))
			return true;
		
		// Stays -1 for an empty list; the id is recorded before the press can move the selection.
		int before = -1;
		if (menuView.getItemCount() > 0)
			before = menuView.getCurrentItem().id;
		// Tapping the item that is already selected fires the default command.
		// Tapping any other item only moves the selection.
		if (menuView.handlePointerPress(x, y)) {
			if (menuView.getItemCount() > 0 && menuView.getCurrentItem().id == before && queue != null)
				onRow(queue.getDefault());
			else {
				menuView.redraw();
				repaint();
			}
			return true;
		}
		return false;
	}
	
	public final boolean handlePointerDragged(int x, int y) {
		if (super.handlePointerDragged(x, y))
			return true;
		// Once the base screen declines a drag, the drag is always consumed.
		menuView.dragStarted(x, y);
		return true;
	}
	
	public final boolean handlePointerReleased(int x, int y) {
		if (super.handlePointerReleased(x, y))
			return true;
		menuView.dragMoved(x, y);
		return true;
	}

}
