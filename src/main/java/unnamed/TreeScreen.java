package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen showing one TreeView, built and filled by loadNotes on the first paint.
 */
public abstract class TreeScreen extends ContextScreen {

    public TreeView treeView;

    public TreeScreen(AppContext context) {
        super(context, false);
    }

    protected abstract void loadNotes(TreeView treeView);

    protected void paintMenu(Graphics g) {
        if (treeView == null) {
            treeView = new TreeView(getGraphics2(), contentArea(), context.screenImage, context.highlightMarker);
            loadNotes(treeView);
        }
        treeView.paint(g);
    }

    public boolean handleKey(int keyCode, boolean repeated) {
        if (super.handleKey(keyCode, repeated)) {
            return true;
        }
        return treeView.handleKey(keyCode, repeated);
    }

    public boolean handlePointerPressed(int x, int y) {
        if (super.handlePointerPressed(x, y)) {
            return true;
        }
        return treeView.handleTouch(x, y);
    }

    public boolean handlePointerDragged(int x, int y) {
        treeView.pointerDragged(x, y);
        return true;
    }

    public void onShow() {
        super.onShow();
        treeView.startAnimation();
    }

    public void onHide() {
        treeView.stopAnimation();
        super.onHide();
    }

    public void refreshMenu() {
        treeView.stopAnimation();
    }

    public void onResume() {
        treeView.startAnimation();
    }
}
