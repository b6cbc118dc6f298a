/*
 * A single shared tree screen whose nodes are read from a bundled resource; a node gets a tag when
 * NoteStore already holds a note for its id. The menu strips act on the selected node. Opening a
 * leaf moves to a QuizScreen and opening a branch toggles it; other strips edit the node's note
 * through NoteEditBox, flip its bookmark flag or move the selection. Tree state is saved under the
 * key "index" whenever a bookmark changes or the screen hides, and it is loaded again after the
 * nodes are built.
 */
package app;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

import unnamed.AppContext;
import unnamed.DataReader;
import unnamed.FontRenderer;
import unnamed.NoteStore;
import unnamed.ShapedText;
import unnamed.Strip;
import unnamed.TreeNode;
import unnamed.TreeScreen;
import unnamed.TreeView;

public final class NoteListScreen
extends TreeScreen {
    private Strip openNodeItem;
    private Strip searchItem;
    private Strip unmarkItem;
    private Strip markItem;
    private Strip nextNodeItem;
    private Strip previousNodeItem;
    private Strip editNoteItem;
    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * argument.
     */
    private static NoteListScreen instance = null;

    public static NoteListScreen getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new NoteListScreen(appContext);
        }
        return instance;
    }

    private NoteListScreen(AppContext appContext) {
        super(appContext);
        short[] searchLabel = new short[]{75, 124, 49, 62, 56, -3, 55, 164};
        short[] openNodeLabel = new short[]{67, 114, 164, 55, 130, 57};
        short[] editNoteLabel = new short[]{49, 164, 131, 131, 165, 115, 154};
        short[] unmarkLabel = new short[]{137, 128, 89, -2, 63, 114, 164, 63, 50};
        short[] markLabel = new short[]{165, 49, 144, 164, 131, -2, 63, 114, 164, 63, 50};
        short[] nextNodeLabel = new short[]{63, 114, 164, 63, 50, -2, 161, 94, 130, 51};
        short[] previousNodeLabel = new short[]{63, 114, 164, 63, 50, -2, 83, 160, 70, 50};
        short[] returnLabel = new short[]{161, 164, 125, 75, 114, 154};
        this.searchItem = new Strip(2, searchLabel);
        this.openNodeItem = new Strip(3, openNodeLabel);
        this.editNoteItem = new Strip(4, editNoteLabel);
        this.unmarkItem = new Strip(5, unmarkLabel);
        this.markItem = new Strip(5, markLabel);
        this.nextNodeItem = new Strip(6, nextNodeLabel);
        this.previousNodeItem = new Strip(7, previousNodeLabel);
        // The return strip is queued only here, with 0, while buildCommands queues the node strips
        // with 1.
        this.enqueue(new Strip(1, returnLabel), 0);
        this.setMenu(this.openNodeItem);
        // The tree is built by TreeScreen's constructor, so buildCommands already sees its selected node.
        this.buildCommands();
    }

    private void buildCommands() {
        this.flush();
        // The unmark strip and the mark strip share id 5, so only the label changes with the
        // selected node's checked state.
        this.enqueue(this.searchItem, 1);
        this.enqueue(this.openNodeItem, 1);
        // With no tree view, the mark label is queued by default.
        if (this.treeView != null && this.treeView.getSelectedNode().isBookmarked()) {
            this.enqueue(this.unmarkItem, 1);
        } else {
            this.enqueue(this.markItem, 1);
        }
        this.enqueue(this.nextNodeItem, 1);
        this.enqueue(this.previousNodeItem, 1);
        this.enqueue(this.editNoteItem, 1);
    }

    @Override
    protected final void loadNotes(TreeView treeView) {
        int parentId;
        NoteStore noteStore = NoteStore.getInstance();
        try {
            // Each record holds a node id, a parent id, a leaf flag, a title string and one more
            // flag, read in that order; addNode receives the second flag as 1 or 0.
            InputStream inputStream = this.getClass().getResourceAsStream("/c/b.i");
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            try {
                // records are read until the end of the stream
                while (true) {
                    int nodeId = unnamed.DataReader.readShort(dataInputStream);
                    parentId = unnamed.DataReader.readShort(dataInputStream);
                    boolean isLeaf = dataInputStream.readBoolean();
                    StringBuffer stringBuffer = unnamed.DataReader.readString(dataInputStream);
                    boolean bl2 = dataInputStream.readBoolean();
                    // A record is skipped when its own id or its parent id is 53, so neither that
                    // node nor its direct children enter the tree.
                    if (nodeId != 53 && parentId != 53) {
                        // A node that already has a stored note gets the "paper" tag, the same tag
                        // that saveNote sets.
                        treeView.addNode(nodeId, isLeaf, null, stringBuffer.toString(), bl2 ? 1 : 0, noteStore.containsId(nodeId) ? "paper" : null, parentId);
                    }
                }
            }
            catch (EOFException eOFException) {
                // Reaching the end of the stream is the normal exit, and the stream is closed only
                // on this path; any other exception keeps the nodes read so far.
                inputStream.close();
            }
        }
        catch (Exception exception) {
        }
        // Saved state is applied after all nodes are added, whether or not reading failed partway.
        treeView.loadState("index");
    }

    public final void onRow(Strip strip) {
        switch (strip.getId()) {
            case 1: {
                this.viewer.setScreen(Resources.getInstance());
                break;
            }
            case 2: {
                this.viewer.setScreen(new ChapterScreen2(this.context));
                break;
            }
            case 3: {
                // A leaf first saves state through onHide and then shows a new QuizScreen; a
                // branch is toggled, and the screen repaints only when toggleSelected returns
                // true.
                if (this.treeView.getSelectedNode().isLeaf) {
                    this.onHide();
                    this.viewer.setScreen(new QuizScreen(this.context, null, null));
                    break;
                }
                if (this.treeView.toggleSelected()) {
                    this.repaint();
                    break;
                }
                break;
            }
            case 4: {
                NoteStore noteStore = NoteStore.getInstance();
                // The edit box starts with whatever NoteStore holds for the selected node's id.
                Application.showOtherForm(new NoteEditBox(this, noteStore.readNote(this.treeView.getSelectedNode().id)));
                break;
            }
            case 5: {
                // The flag is flipped and saved at once, so the change does not wait for onHide;
                // the strip label follows on the next refreshMenu.
                this.treeView.getSelectedNode().setBookmarked(!this.treeView.getSelectedNode().isBookmarked());
                this.treeView.saveState("index");
                this.treeView.redraw();
                this.repaint();
                break;
            }
            case 6: {
                this.treeView.selectNext();
                this.treeView.redraw();
                this.repaint();
                break;
            }
            case 7: {
                this.treeView.selectPrevious();
                this.treeView.redraw();
                this.repaint();
                break;
            }
        }
    }

    public final StringBuffer readNoteText() {
        StringBuffer stringBuffer = null;
        try {
            // The resource path comes from the selected node id, so id 7 reads "/c/7.c"; the
            // method returns null when an IOException is thrown before the string is read.
            InputStream inputStream = this.getClass().getResourceAsStream(new StringBuffer().append("/c/").append(this.treeView.getSelectedNode().id).append(".c").toString());
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            stringBuffer = DataReader.readString(dataInputStream);
            dataInputStream.close();
            inputStream.close();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return stringBuffer;
    }

    public final short[] getNoteLabel() {
        return this.treeView.getSelectedNode().getLabel();
    }

    public final void selectNode(int n) {
        this.treeView.selectNodeById(n);
    }

    /**
     * Returns the number of nodes in the tree.
     */
    public final int getNoteCount() {
        return this.treeView.getNodeCount();
    }

    public final TreeNode getCurrentNote() {
        return this.treeView.getSelectedNode();
    }

    public final TreeNode getNote(int n) {
        return this.treeView.getNode(n);
    }

    @Override
    public final void refreshMenu() {
        super.refreshMenu();
        // Rebuilds the strips so that the mark or unmark label matches the node selected now.
        this.buildCommands();
    }

    @Override
    public final void onHide() {
        super.onHide();
        // State is saved every time the screen hides, including just before a leaf opens a
        // QuizScreen.
        this.treeView.saveState("index");
    }

    public final boolean saveNote(String string) {
        NoteStore noteStore = NoteStore.getInstance();
        // The tag changes only after the store write succeeds; a false return leaves the node and
        // the display as they were.
        if (!noteStore.writeNote(this.treeView.getSelectedNode().id, string)) {
            return false;
        }
        // Empty text clears the tag, so a node whose note is erased loses its marker.
        if (string.length() > 0) {
            this.treeView.getSelectedNode().setTag("paper");
        } else {
            this.treeView.getSelectedNode().setTag(null);
        }
        this.treeView.redraw();
        this.repaint();
        return true;
    }

    @Override
    protected final void paintHeader(Graphics graphics) {
        short[] headerLabel = new short[]{75, 62, 144, 48, 62, 56, -2, 67, 136, 126, 69};
        ShapedText shapedText = FontRenderer.getInstance();
        shapedText.setMode(this.context.fontMode);
        shapedText.drawCentered(graphics, 5, this.width / 2, headerLabel);
    }
}
