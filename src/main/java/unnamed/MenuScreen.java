package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.ConfigStore;

public abstract class MenuScreen extends AppScreen {
	
    public MenuView menuView;

    public MenuScreen(AppContext ac, byte initialXMenuPos) {
    	super(ac, true);
    }

    public MenuScreen(AppContext ac) {
    	super(ac, true);
    }
    
    protected abstract void onMenuReady(MenuView menu);
    
	/**
	 * The menu is built on the first paint. onMenuReady therefore runs once per menuView, and the
	 * handlers below assume a paint has already happened.
	 */
	protected final void paintMenu(Graphics g) {
		if (menuView == null) {
			ShapedText renderer;
			if (ConfigStore.storeVariant == 1)
				renderer = ArabicGlyphRenderer.getInstance();
			else
				renderer = PlainFontRenderer.getInstance();
			menuView = new MenuView(screenBuffer.getGraphics(), getContentBounds(),
					renderer,
			theme.background, theme.foreground, theme.highlight);
			menuView.setBusy(true);
			menuView.setOrientation(3);
			menuView.setBusy(false);
			
			onMenuReady(menuView);
		}
		
		menuView.paint(g);

	}

	public final boolean handleKey(int keyCode, boolean isRepeat) {
		
		if (super.handleKey(keyCode, isRepeat))
			return true;
		
		if (menuView.handleKey(keyCode, isRepeat)) {
			requestRepaint();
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

	public final void onDismiss() {
		
		super.onDismiss();
		menuView.activate();
	}
	
	public final boolean handlePress(int x, int y) {
		if (super.handlePress(x, y))
			return true;
		
		int before = -1;
		if (menuView.getItemCount() > 0)
			before = menuView.getSelectedItem().id;
		// Tapping the item that is already selected opens the popup's menu via onMenuReady.
		// Tapping any other item only moves the selection.
		if (menuView.handlePress(x, y)) {
			if (menuView.getItemCount() > 0 && menuView.getSelectedItem().id == before && popup != null)
				onMenuReady(popup.getMenu());
			else {
				menuView.updateSelection();
				requestRepaint();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Drag and release are always reported as handled once super declines them.
	 */
	public final boolean handleDrag(int x, int y) {
		if (super.handleDrag(x, y))
			return true;
		menuView.handleDrag(x, y);
		return true;
	}
	
	public final boolean handleRelease(int x, int y) {
		if (super.handleRelease(x, y))
			return true;
		menuView.handleRelease(x, y);
		return true;
	}

}
