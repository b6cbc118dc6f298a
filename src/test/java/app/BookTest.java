package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

import sama.framework.app.AppCanvas;
import sama.framework.app.DialogScreen;
import sama.framework.app.Screen;
import unnamed.BookmarkStore;
import unnamed.GlyphFont;
import unnamed.LineLayout;
import unnamed.NoteStore;
import unnamed.TreeNode;

/** The book index, the reader, notes, node bookmarks and line bookmarks, each from the program's start. */
public class BookTest {

    /** The program's singletons start empty, as in a fresh VM (Headless gives a fresh memory RMS). */
    static void fresh() throws Exception {
        Phone.start();
        // the host's memory RMS outlives a relaunch in this VM: empty it, as on a fresh install
        String[] stores = RecordStore.listRecordStores();
        // MIDP returns null rather than an empty array when there are no stores.
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    /** The host's RMS, record 1 of each store (the program keeps one record per store). */
    static Hashtable rms() throws Exception {
        Hashtable all = new Hashtable();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore rs = RecordStore.openRecordStore(stores[i], false);
            // Only record 1 is read. A store without it makes getRecord throw.
            all.put(stores[i], rs.getRecord(1));
            rs.closeRecordStore();
        }
        return all;
    }

    /** A relaunch in this VM gets a new, empty memory RMS: carry the stores over as a phone keeps them. */
    static void restartKeepingRms() throws Exception {
        Hashtable all = rms();
        // Phone.start gives a new memory RMS, so the saved records are written back after it.
        Phone.start();
        for (Enumeration e = all.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            byte[] data = (byte[]) all.get(name);
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // In an empty store the first added record gets id 1, matching what rms() read.
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        }
    }

    static int selected(NoteListScreen index) {
        return index.treeView.getSelectedNode().id;
    }

    /** From the index's first node: expand part 1 (fire), which selects its first section 2. */
    static NoteListScreen toSection2() throws Exception {
        NoteListScreen index = Phone.openIndex();
        // The index opens on node 1, part 1.
        assertEquals(1, selected(index));
        Phone.key(Phone.FIRE);
        assertEquals(2, selected(index));
        return index;
    }

    /** The text the reader lays out: the glyphs of /c/<id>.c, in the given font. */
    static void assertShows(QuizScreen reader, int id, Class font) throws Exception {
        assertNotNull(reader.menu);
        // The reader's first item is a LineLayout, and its measurer's class shows the font in use.
        LineLayout layout = (LineLayout) ((Vector) Phone.field(reader.menu, "items")).elementAt(0);
        assertSame(font, layout.measurer.getClass());
        // Only the current node id and a non-empty text are checked, not the glyphs themselves.
        assertEquals(id, NoteListScreen.getInstance(null).getCurrentNote().id);
        StringBuffer text = NoteListScreen.getInstance(null).readNoteText();
        assertNotNull(text);
        assertTrue(text.length() > 0);
    }

    /** Waits until the NoteEditBox is the current Displayable. */
    static NoteEditBox box() throws Exception {
        Displayable d = null;
        // Polls for about 5 seconds (100 tries of 50 ms), running queued UI work between tries.
        for (int i = 0; i < 100 && !((d = Display.getDisplay(Phone.midlet).getCurrent()) instanceof NoteEditBox); i++) {
            Phone.drain();
            Thread.sleep(50);
        }
        assertTrue("note box showing: " + d, d instanceof NoteEditBox);
        return (NoteEditBox) d;
    }

    /** Types into the NoteEditBox and fires its command (Ok is type OK, Cancel type BACK) as the host would. */
    static NoteEditBox answer(String text, int commandType) throws Exception {
        NoteEditBox d = box();
        d.setString(text);
        Phone.access().commandAction(new Command("x", commandType, 1), d);
        Phone.drain();
        return d;
    }

    /** Answers the NoteEditBox, which then closes on the index. */
    static void editNote(String text, int commandType) throws Exception {
        answer(text, commandType);
        Phone.waitFor(NoteListScreen.class);
        // Only the box has closed once the canvas is current again.
        assertSame(AppCanvas.instance, Display.getDisplay(Phone.midlet).getCurrent());
    }

    @Test
    public void openSectionAndReadItPaged() throws Exception {
        fresh();
        NoteListScreen index = toSection2();
        // the tree collapses and expands again
        Phone.key(Phone.RIGHT);
        assertEquals(1, selected(index));
        assertFalse(index.treeView.getSelectedNode().isExpanded());
        Phone.key(Phone.FIRE);
        assertEquals(2, selected(index));
        QuizScreen reader = Phone.openReader();
        assertShows(reader, 2, GlyphFont.class);
        // 2.c is longer than a page: page down shows later lines
        assertEquals(1, reader.menu.getTopLineNumber());
        Phone.key(Phone.DOWN);
        assertTrue(reader.menu.getTopLineNumber() > 1);
        Phone.key(Phone.UP);
        assertEquals(1, reader.menu.getTopLineNumber());
        // back to the index, then to the main menu
        Phone.key(Phone.LEFT_SOFT);
        assertSame(index, Phone.waitFor(NoteListScreen.class));
        assertEquals(2, selected(index));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void stepToNextAndPreviousSection() throws Exception {
        fresh();
        toSection2();
        QuizScreen reader = Phone.openReader();
        // the first section has no previous one
        assertFalse(Phone.offers(6));
        Phone.pick(5);
        assertSame(reader, Phone.screen());
        assertShows(reader, 3, GlyphFont.class);
        assertTrue(Phone.offers(6));
        Phone.pick(5);
        assertShows(reader, 4, GlyphFont.class);
        // Node 5 is a part, so next goes on to section 6.
        Phone.pick(5); // over part 5 to its first section
        assertShows(reader, 6, GlyphFont.class);
        Phone.pick(5);
        assertShows(reader, 7, GlyphFont.class);
        assertFalse(Phone.offers(5)); // the last one
        Phone.pick(6);
        assertShows(reader, 6, GlyphFont.class);
        Phone.pick(6);
        assertShows(reader, 4, GlyphFont.class);
        Phone.key(Phone.LEFT_SOFT);
        NoteListScreen index = (NoteListScreen) Phone.waitFor(NoteListScreen.class);
        // The index selects the last section shown in the reader.
        assertEquals(4, selected(index));
    }

    @Test
    public void addEditAndDeleteANote() throws Exception {
        fresh();
        NoteListScreen index = toSection2();
        TreeNode node = index.treeView.getSelectedNode();
        // A null tag means the node has no note. Storing one sets "paper" and its icon.
        assertEquals(null, node.tag);
        Phone.pick(4);
        editNote("first", Command.OK);
        assertEquals(2, selected(index));
        assertEquals("paper", node.tag);
        assertNotNull(node.icon);
        assertEquals("first", NoteStore.readNote(2));
        assertTrue(NoteStore.getInstance().containsId(2));
        // edit: the box starts with the note
        Phone.pick(4);
        assertEquals("first", box().getString());
        editNote("second", Command.OK);
        assertEquals("second", NoteStore.readNote(2));
        // cancel keeps it
        Phone.pick(4);
        // BACK leaves the note as it was, whatever the text.
        editNote("", Command.BACK);
        assertEquals("paper", node.tag);
        // an empty text deletes it
        Phone.pick(4);
        editNote("", Command.OK);
        assertEquals(2, selected(index));
        assertEquals(null, node.tag);
        assertFalse(NoteStore.getInstance().containsId(2));
        // A missing note reads as "".
        assertEquals("", NoteStore.readNote(2));
        // a note is kept across a restart, and its node shows the mark
        Phone.pick(4);
        editNote("kept", Command.OK);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
        restartKeepingRms();
        NoteListScreen again = Phone.openIndex();
        // getNode takes a row: row 1 being section 2 shows part 1 expanded again after the
        // restart.
        assertEquals("paper", again.treeView.getNode(1).tag);
        assertEquals(2, again.treeView.getNode(1).id);
        assertEquals("kept", NoteStore.readNote(2));
    }

    /** Storage full for one store, or room again: the host's store then refuses every write to it. */
    static void full(String name, boolean full) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        // Swaps the store's manager by reflection for one that reports 0 bytes free. Passing false
        // puts back the bridge's own manager.
        Phone.set(rs, "recordStoreManager", !full ? MIDletBridge.getRecordStoreManager() : new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return 0;
            }
        });
        rs.closeRecordStore();
    }

    /** Ok in the note box with this text while a store is full: the box stays open. */
    static void refused(String text) throws Exception {
        // The box being still current means the write failed and the box did not close.
        assertSame(answer(text, Command.OK), Display.getDisplay(Phone.midlet).getCurrent());
    }

    @Test
    public void aNoteThatCannotBeStoredLeavesTheIndexAsStored() throws Exception {
        fresh();
        NoteListScreen index = toSection2();
        // the text cannot be written: the note is listed neither in memory nor in the stored index
        full("_note2", true);
        Phone.pick(4);
        refused("lost");
        assertFalse(NoteStore.getInstance().containsId(2));
        // new NoteStore() reads the stored index, while getInstance is the one in memory.
        assertFalse(new NoteStore().containsId(2));
        full("_note2", false);
        // the index cannot be written: nothing is kept, and Ok again once there is room stores both
        full("_noteids", true);
        refused("kept");
        assertFalse(NoteStore.getInstance().containsId(2));
        // When the index fails, the text is not kept either.
        assertEquals("", NoteStore.readNote(2));
        full("_noteids", false);
        editNote("kept", Command.OK);
        assertTrue(new NoteStore().containsId(2));
        assertEquals("kept", NoteStore.readNote(2));
        // a delete whose index cannot be written keeps the note
        full("_noteids", true);
        Phone.pick(4);
        refused("");
        // A failed delete leaves the note in memory and in the store, and keeps the node's tag.
        assertTrue(NoteStore.getInstance().containsId(2));
        assertEquals("kept", NoteStore.readNote(2));
        assertEquals("paper", index.treeView.getSelectedNode().tag);
        full("_noteids", false);
        editNote("", Command.OK);
        assertFalse(new NoteStore().containsId(2));
    }

    @Test
    public void nodeBookmarksToggleStepAndSurviveARestart() throws Exception {
        fresh();
        NoteListScreen index = toSection2();
        // In the index, 5 toggles a bookmark, 6 goes to the next one and 7 to the previous one.
        Phone.pick(5); // bookmark 2
        assertTrue(index.treeView.getSelectedNode().isBookmarked());
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(4, selected(index));
        Phone.pick(5); // bookmark 4
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // expand part 5
        assertEquals(6, selected(index));
        Phone.key(Phone.DOWN);
        assertEquals(7, selected(index));
        Phone.pick(5); // bookmark 7
        // A second toggle clears the bookmark, so 7 drops out of the cycle.
        Phone.pick(5); // and off again
        assertFalse(index.treeView.getSelectedNode().isBookmarked());
        Phone.key(Phone.UP);
        Phone.pick(5); // bookmark 6
        // next bookmark, wrapping round
        Phone.pick(6);
        assertEquals(2, selected(index));
        Phone.pick(6);
        assertEquals(4, selected(index));
        Phone.pick(6);
        assertEquals(6, selected(index));
        Phone.pick(6);
        // Node 7 is off, so next goes from 6 round to 2.
        assertEquals(2, selected(index));
        // previous bookmark, wrapping round
        Phone.pick(7);
        assertEquals(6, selected(index));
        Phone.pick(7);
        assertEquals(4, selected(index));
        // leaving the index saves the selection and the bookmarks
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
        // after a restart the index is built again from the stores
        restartKeepingRms();
        NoteListScreen again = Phone.openIndex();
        assertSame(NoteListScreen.getInstance(null), again);
        // The restart builds a new index instance, and getInstance returns that one.
        assertFalse(index == again);
        // The selection left before the restart (4) is restored.
        assertEquals(4, selected(again));
        assertTrue(again.treeView.getSelectedNode().isBookmarked());
        Phone.pick(6);
        assertEquals(6, selected(again));
        Phone.pick(6);
        assertEquals(2, selected(again));
        assertFalse(again.treeView.getNode(6).isBookmarked());
    }

    @Test
    public void savedIndexStateWithAGoneNodeStillRestores() throws Exception {
        fresh();
        // as an earlier index left them: node 99 is no longer in it
        store("index", new int[] {4});
        // 99 names no node. The other saved ids must still load, as the asserts on 2 and 4 check.
        store("index_bookmarks", new int[] {3, 99, 2, 4});
        NoteListScreen index = Phone.openIndex();
        assertEquals(4, selected(index));
        assertTrue(index.treeView.getSelectedNode().isBookmarked());
        assertEquals(2, index.treeView.getNode(1).id);
        assertTrue(index.treeView.getNode(1).isBookmarked());
    }

    /** Writes a store's record as the program does: the given ints, big-endian. */
    static void store(String name, int[] ints) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < ints.length; i++) {
            out.writeInt(ints[i]);
        }
        RecordStore rs = RecordStore.openRecordStore(name, true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();
    }

    @Test
    public void lineBookmarksAddJumpAndDelete() throws Exception {
        fresh();
        toSection2();
        QuizScreen reader = Phone.openReader();
        // a bookmark on line 1, after the confirmation
        Phone.pick(17);
        Phone.waitFor(DialogScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Screen s = Phone.waitFor(QuizScreen.class);
        assertSame(reader, s);
        // and one further down
        Phone.key(Phone.DOWN);
        int line = reader.menu.getTopLineNumber();
        assertTrue(line > 1);
        Phone.pick(17);
        Phone.waitFor(DialogScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(QuizScreen.class);
        // Line bookmarks are kept per node, here node 2.
        assertEquals(2, BookmarkStore.getInstance().getBookmarkEntry(2).indices.size());
        // the list shows both; jump to the second
        Phone.key(Phone.UP);
        assertEquals(1, reader.menu.getTopLineNumber());
        // 16 opens the list of line bookmarks.
        Phone.pick(16);
        LineListScreen list = (LineListScreen) Phone.waitFor(LineListScreen.class);
        assertEquals(2, list.menuView.getItemCount());
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertSame(reader, Phone.waitFor(QuizScreen.class));
        // The jump brings back the line saved further down.
        assertEquals(line, reader.menu.getTopLineNumber());
        // delete the first, after the confirmation
        Phone.pick(16);
        list = (LineListScreen) Phone.waitFor(LineListScreen.class);
        // 4 deletes the selected entry, which is the first one here.
        Phone.pick(4);
        Phone.waitFor(DialogScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(LineListScreen.class));
        assertEquals(1, list.menuView.getItemCount());
        assertEquals(1, BookmarkStore.getInstance().getBookmarkEntry(2).indices.size());
        // The line further down is the one left.
        assertEquals(new Integer(line), BookmarkStore.getInstance().getBookmarkEntry(2).indices.elementAt(0));
        // 1 is back in the list.
        Phone.pick(1); // back, in the list
        assertSame(reader, Phone.waitFor(QuizScreen.class));
    }

    @Test
    public void emptyLineBookmarksListKeepsAnsweringKeys() throws Exception {
        fresh();
        toSection2();
        QuizScreen reader = Phone.openReader();
        Phone.pick(16);
        LineListScreen list = (LineListScreen) Phone.waitFor(LineListScreen.class);
        assertEquals(0, list.menuView.getItemCount());
        // FIRE on an empty list must not leave it or fail.
        Phone.key(Phone.FIRE); // jump: no line to go to
        assertSame(list, Phone.waitFor(LineListScreen.class));
        Phone.pick(1); // back
        assertSame(reader, Phone.waitFor(QuizScreen.class));
    }
}
