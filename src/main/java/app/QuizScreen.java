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
import unnamed.ShapedText;
import unnamed.Strip;
import unnamed.TextRenderer;

/**
 * Paged text screen for the current note, with commands to save, load, select and share text, show
 * help and bookmark.
 */
public final class QuizScreen extends BaseScreen implements DismissListener {

    /**
     * Kept static, so the return screen and positions survive recreating this screen and are
     * shared by all instances.
     */
    private static ReadScreen pendingScreen = null;
    private static int[] pendingIndexes = null;

    private Strip cmdSave;
    private Strip cmdLoad;
    private Strip cmdResults;
    private Strip cmdExit;
    private Strip cmdRetry;
    private Strip cmdContinue;
    private Strip cmdStop;
    private Strip cmdHelp;
    private Strip cmdClose;
    public boolean needsRestart = false;

    /**
     * Sets the shared return screen and indices; passing a null parent makes back go to the note
     * list.
     */
    public QuizScreen(AppContext ctx, ReadScreen parent, int[] indices) {
        super(ctx);
        pendingScreen = parent;
        pendingIndexes = indices;
    }

    protected final void addCommands() {
        // Commands are built once and reused; later calls only rebuild the visible set.
        if (this.cmdHome == null) {
            this.cmdHome = new Strip(0, new short[]{75, 124, 49, 62, 56, -3, 55, 164});
            this.cmdBack = new Strip(1, new short[]{161, 164, 125, 75, 114, 154});
            this.cmdSave = new Strip(5, new short[]{67, 152, 64, -2, 161, 94, 130, 51});
            this.cmdLoad = new Strip(6, new short[]{67, 152, 64, -2, 83, 160, 70, 50});
            this.cmdResults = new Strip(8, new short[]{63, 66, 164, 49, 116, -2, 157, 164, 61, 127, 83, 50});
            this.cmdExit = new Strip(12, new short[]{165, 127, 119, 164, 73, -2, 157, 48, 164, 67, 80});
            this.cmdRetry = new Strip(13, new short[]{165, 63, 152, 132, 164, 163, -2, 115, 126, 61, 97,
                -2, 67, 152, 64, -2, 23, -2, 23, -2, 23});
            this.cmdStop = new Strip(14, new short[]{165, 63, 110, 126, 165, 89});
            this.cmdContinue = new Strip(15, new short[]{165, 63, 152, 132, 164, 163, -2, 165, 63, 152, 54, 164, 51,
                -2, 67, 152, 64, -2, 23, -2, 23, -2, 23});
            this.cmdHelp = new Strip(16, new short[]{63, 114, 164, 63, 56, 55, 164});
            this.cmdClose = new Strip(17, new short[]{131, 127, 147, -2, 63, 114, 164, 63, 56});
        }

        this.clearCommands();
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);

        this.addCommand(this.cmdBack, 0);
        this.addCommand(this.cmdHome, 1);

        // The results command appears only when the current note has state 1.
        if (listScreen.getCurrentNote().state == 1) {
            this.addCommand(this.cmdResults, 1);
        }

        this.addCommand(this.cmdClose, 1);
        this.addCommand(this.cmdHelp, 1);

        // Save needs a non-empty store and load needs one that is not full; the commands follow
        // the store's state at each rebuild.
        if (!listScreen.noteStore.isEmpty()) {
            this.addCommand(this.cmdSave, 1);
        }

        if (!listScreen.noteStore.isFull()) {
            this.addCommand(this.cmdLoad, 1);
        }

        this.addCommand(this.cmdExit, 1);
    }

    protected final void startQuiz() {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);
        StringBuffer noteText = listScreen.readNoteText();

        TextRenderer renderer;
        int option = OptionsStore.getInstance().getOption();
        if (option == 0) {
            renderer = ArabicFont.getInstance();
        } else if (option == 1) {
            renderer = GlyphFont.getInstance();
        } else {
            renderer = ArabicGlyphFont.getInstance();
        }

        short[] content = renderer.toGlyphsBuffer(noteText);
        this.pagedList = new AnimatedPagedList(this.getViewWidth(), this.getViewHeight(), content,
                renderer, 1, true, this.context.theme);
        this.pagedList.setFeatureFlags(3);
        this.setInteractive(true);

        // Without a pending screen the shared selection is cleared; otherwise the given indices
        // are brought into view.
        if (pendingScreen == null) {
            PagedList.lastSelection = null;
        } else {
            this.pagedList.ensureVisible(pendingIndexes);
            // Past index 3, scrolls down by up to 3 lines but no more than visibleCount - 2, e.g.
            // 4 visible lines give 2 scrolls.
            if (this.pagedList.getLastIndex() > 3) {
                int scrollCount = Math.min(3, this.pagedList.visibleCount - 2);
                for (int i = 0; i < scrollCount; ++i) {
                    this.pagedList.scrollDown();
                }
            }
        }
    }

    /**
     * Dispatches on the command id returned by getWidth.
     */
    public final void handleCommand(Strip cmd) {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);

        switch (cmd.getWidth()) {
            case 1:
                if (pendingScreen == null) {
                    this.viewer.setScreen(NoteListScreen.getInstance(this.context));
                } else {
                    this.viewer.setScreen(pendingScreen);
                }
                break;

            // Save and load both drop the return screen, so back then goes to the note list, and
            // rebuild commands and view before refreshing the store.
            case 5:
                pendingScreen = null;
                listScreen.noteStore.save();
                this.addCommands();
                this.resetQuiz();
                this.active = true;
                this.refreshView();
                listScreen.noteStore.refresh();
                break;

            case 6:
                pendingScreen = null;
                listScreen.noteStore.load();
                this.addCommands();
                this.resetQuiz();
                this.active = true;
                this.refreshView();
                listScreen.noteStore.refresh();
                break;

            case 9: {
                PagedList.lastSelection = null;
                OptionsScreen optScreen = new OptionsScreen(this.context, this);
                this.viewer.setScreen(optScreen);
                break;
            }

            case 10: {
                PagedList.lastSelection = null;
                ReadScreen readScreen = new ReadScreen(this.context);
                this.viewer.setScreen(readScreen);
                break;
            }

            // Id 12 enters single selection, keeping only the selection commands until Stop or
            // Continue restores the normal set.
            case 12:
                this.clearCommands();
                this.addCommand(this.cmdRetry, 1);
                this.addCommand(this.cmdStop, 0);
                this.setDefaultCommand(this.cmdRetry);
                this.pagedList.enableSelection();
                this.refreshView();
                break;

            // Id 13 switches to range selection with Continue as the default command.
            case 13:
                this.clearCommands();
                this.addCommand(this.cmdContinue, 1);
                this.addCommand(this.cmdStop, 0);
                this.setDefaultCommand(this.cmdContinue);
                this.pagedList.enableRangeSelection();
                this.refreshView();
                break;

            case 14:
                this.pagedList.disableSelection();
                this.addCommands();
                this.refreshView();
                break;

            // Continue ends selection, restores commands, then shares the selected part of the
            // note text in a separate form.
            case 15: {
                this.pagedList.disableSelection();
                this.addCommands();
                this.refreshView();
                NoteListScreen idx = NoteListScreen.getInstance(this.context);
                StringBuffer fullText = idx.readNoteText();
                StringBuffer selectedText = this.pagedList.extractSelection(fullText);
                Application.showOtherForm(new ShareForm(selectedText));
                break;
            }

            case 16: {
                LineListScreen helpScreen = new LineListScreen(this.context, listScreen.getCurrentNote().value, this);
                this.viewer.setScreen(helpScreen);
                break;
            }

            case 17: {
                DialogScreen closeDialog = new DialogScreen(this, this);
                this.viewer.setScreen(closeDialog);
                break;
            }

            default:
                break;
        }
    }

    protected final void paintHeader(Graphics g) {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);
        short[] content = listScreen.getNoteNames();
        ShapedText renderer = FontRenderer.getInstance();
        renderer.toGlyphs(this.context.title);
        renderer.drawSequence(g, 5, this.width - 5, content);
    }

    /**
     * A reset requested through needsRestart is done on the next paint, before the view is drawn.
     */
    protected final void paint(Graphics g) {
        if (this.needsRestart) {
            this.resetQuiz();
            this.needsRestart = false;
        }
        super.paint(g);
    }

    /**
     * When a dismissed dialog finishes, the current note's last shown index is stored as a
     * bookmark.
     */
    public final void onFinished() {
        NoteListScreen listScreen = NoteListScreen.getInstance(this.context);
        BookmarkStore.getInstance().addBookmark(listScreen.getCurrentNote().value, this.pagedList.getLastIndex());
    }

    public final void selectOption(int index) {
        this.pagedList.scrollToStart(index);
        this.refreshView();
    }
}
