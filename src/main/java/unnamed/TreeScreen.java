package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen showing one TreeView, built and filled by loadNotes in the constructor.
 */
public abstract class TreeScreen extends ContextScreen {

    public TreeView treeView;

    public TreeScreen(AppContext context) {
        // The menu flag is false for this screen.
        super(context, false);
        // built here, so search and the reader find the tree before the screen is first shown
        treeView = new TreeView(getScreenGraphics(), contentArea(), context.screenImage, context.highlightMarker);
        loadNotes(treeView);
    }

    protected abstract void loadNotes(TreeView treeView);

    protected void paintMenu(Graphics g) {
        treeView.paint(g);
    }

    public boolean handleKey(int keyCode, boolean repeated) {
        if (super.handleKey(keyCode, repeated)) {
            return true;
        }
        // Screen-level keys come first. The tree gets only the keys the screen leaves unhandled.
        return treeView.handleKey(keyCode, repeated);
    }

    public boolean handlePointerPressed(int x, int y) {
        if (super.handlePointerPressed(x, y)) {
            return true;
        }
        return treeView.handleTouch(x, y);
    }

    public boolean handlePointerDragged(int x, int y) {
        // A drag is always reported as handled, even when it does not touch the tree.
        treeView.pointerDragged(x, y);
        return true;
    }

    public void onShow() {
        super.onShow();
        treeView.startAnimation();
    }

    public void onHide() {
        // The animation is stopped before the screen's own hide handling runs.
        treeView.stopAnimation();
        super.onHide();
    }

    public void refreshMenu() {
        // A refresh only stops the animation. onResume or onShow starts it again.
        treeView.stopAnimation();
    }

    public void onResume() {
        treeView.startAnimation();
    }
}
