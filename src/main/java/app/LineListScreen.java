/*
 * Lists the line numbers stored under one bookmark entry and lets the user jump to a line in the
 * QuizScreen or delete it. onMenuReady fills the rows from BookmarkStore and uses each line number
 * as the row id. onRow reads the current row's id to jump, or opens a DialogScreen whose
 * confirmation arrives in onFinished. onFinished removes that line from the store and from the
 * list. The entry index is kept in a static field, so every instance shares the value from the
 * most recent construction.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;
import sama.framework.app.DialogScreen;
import sama.framework.app.DismissListener;

import unnamed.AppContext;
import unnamed.BookmarkStore;
import unnamed.FontRenderer;
import unnamed.ListItem;
import unnamed.MenuScreen;
import unnamed.ScrollableList;
import unnamed.ShapedText;
import unnamed.Strip;

public final class LineListScreen
extends MenuScreen
implements DismissListener {
    private static int selectedIndex;
    private QuizScreen parent;
    private Strip removeItem;
    private Strip jumpItem;
    private Vector lines;

    /**
     * n is the bookmark entry index; quizScreen is the screen returned to on back or after a jump.
     */
    public LineListScreen(AppContext appContext, int n, QuizScreen quizScreen) {
        super(appContext);
        selectedIndex = n;
        this.parent = quizScreen;
    }

    @Override
    protected final void initCommands() {
        super.initCommands();
        // Label arrays for the two strips; in Arabic mode the jump array is replaced, while the
        // remove array keeps the same values.
        short[] removeLabel = new short[]{137, 128, 89};
        short[] jumpLabel = new short[]{63, 66, 164, 49, 116};
        if (Application.isArabic) {
            short[] arabicRemoveLabel = new short[]{137, 128, 89};
            short[] arabicJumpLabel = new short[]{67, 102, 164, 71, 94, 53};
            removeLabel = arabicRemoveLabel;
            jumpLabel = arabicJumpLabel;
        }
        this.removeItem = new Strip(4, removeLabel);
        this.jumpItem = new Strip(5, jumpLabel);
        // Only back and jump are queued here; remove is added by refreshMenu, and only once the
        // list has items.
        this.enqueue(this.backStrip, 1);
        this.enqueue(this.jumpItem, 1);
        this.setMenu(this.jumpItem);
    }

    @Override
    public final void refreshMenu() {
        super.refreshMenu();
        this.flush();
        this.enqueue(this.backStrip, 1);
        this.enqueue(this.jumpItem, 1);
        // Remove is offered only when the list has at least one item.
        if (this.menuView.getItemCount() == 0) {
            return;
        }
        this.enqueue(this.removeItem, 1);
    }

    @Override
    protected final void onMenuReady(ScrollableList menuList) {
        int n;
        // Selection mode stays off, as MenuScreen already leaves it; rows can still be moved to
        // and picked.
        menuList.setSelectionMode(false);
        BookmarkStore bookmarkStore = BookmarkStore.getInstance();
        // The entry's indices Vector is kept in lines; each element is read back as an Integer
        // line number.
        this.lines = bookmarkStore.getBookmarkEntry(selectedIndex).indices;
        FontRenderer fontRenderer = FontRenderer.getInstance();
        for (n = 0; n < this.lines.size(); ++n) {
            int lineNumber = (Integer)this.lines.elementAt(n);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Application.isArabic ? "\u0633\u0637\u0631 : " : "\u062e\u0637 : ");
            stringBuffer.append(lineNumber);
            menuList.addItem(new ListItem(lineNumber, null, fontRenderer.toGlyphsBuffer(new StringBuffer(stringBuffer.toString())), null));
        }
    }

    public final void onRow(Strip strip) {
        switch (strip.getId()) {
            case 4: {
                // This screen is passed as the dialog's listener; the removal itself happens in
                // onFinished.
                this.viewer.setScreen(new DialogScreen(this, this));
                break;
            }
            case 5: {
                // An empty list has no line to jump to.
                if (this.menuView.getItemCount() == 0) {
                    break;
                }
                int n = this.menuView.getCurrentItem().id;
                // The screen is switched back before scrolling, so the QuizScreen is already
                // current when scrollToLine runs.
                this.viewer.setScreen(this.parent);
                this.parent.scrollToLine(n);
                break;
            }
            case 1: {
                this.viewer.setScreen(this.parent);
            }
        }
    }

    @Override
    public final void onFinished() {
        // The line is first removed from the store entry, and only then is the row dropped from
        // the list and the screen repainted.
        int n = this.menuView.getCurrentItem().id;
        BookmarkStore.getInstance().removeBookmark(selectedIndex, n);
        this.menuView.removeSelected();
        this.repaint();
    }

    @Override
    protected final void paintHeader(Graphics graphics) {
        short[] headerLabel = new short[]{63, 114, 164, 63, 56, -2, 55, 164};
        ShapedText shapedText = FontRenderer.getInstance();
        shapedText.setMode(this.context.fontMode);
        shapedText.drawCentered(graphics, 5, this.width / 2, headerLabel);
    }
}
