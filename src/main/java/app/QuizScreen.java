/*
 * Shows the current note of the shared NoteListScreen as an animated, paged glyph list, and turns
 * command strips into navigation, search, options, text selection, sharing and bookmarks.
 * initCommands rebuilds the command queue from the current note's state and the tree's position.
 * buildMenu converts the note text with the renderer chosen by the stored option and, when a
 * return screen is pending, scrolls to the given indexes. onRow switches on the strip id. The two
 * static fields, set by the constructor, decide where back goes and what buildMenu scrolls to.
 * onFinished stores the top visible line as a bookmark for the current note.
 */
package app;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;
import sama.framework.app.DialogScreen;
import sama.framework.app.DismissListener;

import unnamed.AnimatedPagedList;
import unnamed.AppContext;
import unnamed.ArabicFont;
import unnamed.ArabicGlyphFont;
import unnamed.BaseScreen;
import unnamed.BookmarkStore;
import unnamed.FontRenderer;
import unnamed.GlyphFont;
import unnamed.OptionsStore;
import unnamed.PagedList;
import unnamed.Rect;
import unnamed.ShapedText;
import unnamed.Strip;
import unnamed.TextRenderer;

/**
 * Paged text screen for the current note, with commands to go to the next or previous note, search,
 * set options, select and share text, list the bookmarked lines and bookmark one.
 */
public final class QuizScreen extends BaseScreen implements DismissListener {

    /**
     * Static, so every instance shares it and the last constructor call wins; cases 5 and 6 set it
     * to null, and from then on back leads to the note list.
     */
    private static ChapterScreen2 pendingScreen = null;
    /**
     * Passed to ensureVisible in buildMenu, and read only while pendingScreen is non-null.
     */
    private static int[] pendingIndexes = null;

    private Strip cmdSearch;
    private Strip cmdNext;
    private Strip cmdPrevious;
    private Strip cmdOptions;
    private Strip cmdSelect;
    private Strip cmdSelectRange;
    private Strip cmdContinue;
    private Strip cmdStop;
    private Strip cmdBookmarks;
    private Strip cmdAddBookmark;
    /**
     * Read by paintMenu: when true, the next paint calls resetQuiz once and then clears it.
     */
    public boolean needsRestart = false;

    /**
     * parent may be null; back then opens the note list, and buildMenu clears
     * PagedList.lastSelection instead of scrolling to indices.
     */
    public QuizScreen(AppContext ctx, ChapterScreen2 parent, int[] indices) {
        super(ctx);
        pendingScreen = parent;
        pendingIndexes = indices;
    }

    protected final void initCommands() {
        // The strips are built on the first call and reused on later rebuilds; each id must match
        // a case in onRow (1 back, 5 next, 6 previous, 9 options, 10 search, 12 to 17 selection
        // and bookmarks).
        if (this.cmdSearch == null) {
            this.cmdSearch = new Strip(10, new short[]{75, 124, 49, 62, 56, -3, 55, 164});
            this.backStrip = new Strip(1, new short[]{161, 164, 125, 75, 114, 154});
            this.cmdNext = new Strip(5, new short[]{67, 152, 64, -2, 161, 94, 130, 51});
            this.cmdPrevious = new Strip(6, new short[]{67, 152, 64, -2, 83, 160, 70, 50});
            this.cmdOptions = new Strip(9, new short[]{63, 66, 164, 49, 116, -2, 157, 164, 61, 127, 83, 50});
            this.cmdSelect = new Strip(12, new short[]{165, 127, 119, 164, 73, -2, 157, 48, 164, 67, 80});
            this.cmdSelectRange = new Strip(13, new short[]{165, 63, 152, 132, 164, 163, -2, 115, 126, 61, 97,
                -2, 67, 152, 64, -2, 23, -2, 23, -2, 23});
            this.cmdStop = new Strip(14, new short[]{165, 63, 110, 126, 165, 89});
            this.cmdContinue = new Strip(15, new short[]{165, 63, 152, 132, 164, 163, -2, 165, 63, 152, 54, 164, 51,
                -2, 67, 152, 64, -2, 23, -2, 23, -2, 23});
            this.cmdBookmarks = new Strip(16, new short[]{63, 114, 164, 63, 56, 55, 164});
            this.cmdAddBookmark = new Strip(17, new short[]{131, 127, 147, -2, 63, 114, 164, 63, 56});
        }

        this.release();
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);

        this.enqueue(this.backStrip, 0);
        this.enqueue(this.cmdSearch, 1);

        // The options command appears only when the current note has state 1.
        if (listScreen.getCurrentNote().state == 1) {
            this.enqueue(this.cmdOptions, 1);
        }

        this.enqueue(this.cmdAddBookmark, 1);
        this.enqueue(this.cmdBookmarks, 1);

        // Next (next section) needs a leaf after the current node and previous (previous section) one
        // before it; the commands follow the tree's selection at each rebuild.
        if (!listScreen.treeView.isAtEnd()) {
            this.enqueue(this.cmdNext, 1);
        }

        if (!listScreen.treeView.isAtStart()) {
            this.enqueue(this.cmdPrevious, 1);
        }

        this.enqueue(this.cmdSelect, 1);
    }

    protected final void buildMenu() {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);
        StringBuffer noteText = listScreen.readNoteText();

        TextRenderer renderer;
        // Option 0 gives ArabicFont and 1 gives GlyphFont; any other value, for example 2 or -1,
        // falls through to ArabicGlyphFont.
        int option = OptionsStore.getInstance().getOption();
        if (option == 0) {
            renderer = ArabicFont.getInstance();
        } else if (option == 1) {
            renderer = GlyphFont.getInstance();
        } else {
            renderer = ArabicGlyphFont.getInstance();
        }

        // The whole note is converted to glyphs once, and the list pages over that buffer.
        short[] content = renderer.toGlyphsBuffer(noteText);
        this.menu = new AnimatedPagedList(this.getScreenGraphics(), new Rect(this.contentArea()), content,
                renderer, 1, true, this.context.screenImage);
        this.menu.setFeatureFlags(3);
        this.setSecondaryMode(true);

        if (pendingScreen == null) {
            PagedList.lastSelection = null;
        } else {
            // After the indexes are brought into view, a top line above 3 scrolls down by min(3,
            // visibleCount - 2) lines. For example, visibleCount 10 gives 3 scrolls, visibleCount
            // 4 gives 2, and visibleCount 2 or less gives 0 or a negative count, so the loop does
            // not run.
            this.menu.ensureVisible(pendingIndexes);
            if (this.menu.getTopLineNumber() > 3) {
                int scrollCount = Math.min(3, this.menu.visibleCount - 2);
                for (int i = 0; i < scrollCount; ++i) {
                    this.menu.scrollDown();
                }
            }
        }
    }

    /**
     * Dispatches on the command id returned by getId.
     */
    public final void onRow(Strip cmd) {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);

        switch (cmd.getId()) {
            case 1:
                // Back returns to the screen that opened this one, if it is still pending, and
                // otherwise to the note list singleton.
                if (pendingScreen == null) {
                    this.viewer.setScreen(NoteListScreen.getInstance(this.context));
                } else {
                    this.viewer.setScreen(pendingScreen);
                }
                break;

            // Next and previous both drop the return screen, so back then goes to the note list, and
            // rebuild commands and view before redrawing the tree.
            case 5:
                pendingScreen = null;
                listScreen.treeView.moveToNextVisible();
                this.initCommands();
                this.resetQuiz();
                this.active = true;
                listScreen.treeView.redraw();
                this.repaint();
                break;

            case 6:
                pendingScreen = null;
                listScreen.treeView.moveToPreviousVisible();
                this.initCommands();
                this.resetQuiz();
                this.active = true;
                listScreen.treeView.redraw();
                this.repaint();
                break;

            case 9: {
                PagedList.lastSelection = null;
                OptionsScreen optionsScreen = new OptionsScreen(this.context, this);
                this.viewer.setScreen(optionsScreen);
                break;
            }

            case 10: {
                PagedList.lastSelection = null;
                // The search screen is made from the context alone, with no link back to this
                // screen.
                ChapterScreen2 searchScreen = new ChapterScreen2(this.context);
                this.viewer.setScreen(searchScreen);
                break;
            }

            // Selection mode swaps in a two-command set: the range strip, made the current menu
            // command, and stop. Case 13 does the same with continue for range selection. Case 14
            // restores the normal set through initCommands.
            case 12:
                this.release();
                this.enqueue(this.cmdSelectRange, 1);
                this.enqueue(this.cmdStop, 0);
                this.setMenu(this.cmdSelectRange);
                this.menu.enableSelection();
                this.repaint();
                break;

            case 13:
                this.release();
                this.enqueue(this.cmdContinue, 1);
                this.enqueue(this.cmdStop, 0);
                this.setMenu(this.cmdContinue);
                this.menu.enableRangeSelection();
                this.repaint();
                break;

            case 14:
                this.menu.disableSelection();
                this.initCommands();
                this.repaint();
                break;

            case 15: {
                this.menu.disableSelection();
                this.initCommands();
                this.repaint();
                // The note is read again so that extractSelection can map the list's selection
                // onto the same plain text that buildMenu converted to glyphs.
                StringBuffer fullText = listScreen.readNoteText();
                String selectedText = this.menu.extractSelection(fullText);
                // The command set is already restored before the share form opens, so returning
                // shows the normal commands.
                Application.showOtherForm(new ShareForm(selectedText));
                break;
            }

            case 16: {
                // The line list gets the current note's id and this screen, so it lists that
                // note's bookmarks and can hand control back here.
                LineListScreen bookmarksScreen = new LineListScreen(this.context, listScreen.getCurrentNote().id, this);
                this.viewer.setScreen(bookmarksScreen);
                break;
            }

            case 17: {
                // This screen is passed both as parent and as dismiss listener; onFinished then
                // records the bookmark.
                DialogScreen bookmarkDialog = new DialogScreen(this, this);
                this.viewer.setScreen(bookmarkDialog);
                break;
            }

            default:
                break;
        }
    }

    protected final void paintHeader(Graphics g) {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);
        // The current note's label is drawn between x 5 and width - 5, using the context title as
        // the glyph source.
        short[] content = listScreen.getNoteLabel();
        ShapedText renderer = FontRenderer.getInstance();
        renderer.toGlyphs(this.context.title);
        renderer.drawSequence(g, 5, this.width - 5, content);
    }

    protected final void paintMenu(Graphics g) {
        // The deferred reset runs on the paint path before the list draws, so the first frame
        // after the flag is set already shows the reset state.
        if (this.needsRestart) {
            this.resetQuiz();
            this.needsRestart = false;
        }
        super.paintMenu(g);
    }

    public final void onFinished() {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);
        // The bookmark is keyed by note id and the top visible line number, not by any selection.
        BookmarkStore.getInstance().addBookmark(listScreen.getCurrentNote().id, this.menu.getTopLineNumber());
    }

    public final void scrollToLine(int index) {
        // Scrolls so the given line starts the page, then repaints.
        this.menu.scrollToStart(index);
        this.repaint();
    }
}
