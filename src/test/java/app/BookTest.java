package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import sama.framework.app.AppCanvas;
import sama.framework.app.DialogScreen;
import sama.framework.app.Screen;
import unnamed.ArabicFont;
import unnamed.BookmarkStore;
import unnamed.GlyphFont;
import unnamed.LineLayout;
import unnamed.NoteStore;
import unnamed.OptionsStore;
import unnamed.PageSink;
import unnamed.PagedList;
import unnamed.RowQueue;
import unnamed.ScrollableList;
import unnamed.Strip;
import unnamed.TreeNode;

/** J3-J7: the book index, the reader, notes, node bookmarks and line bookmarks, each from the program's start. */
public class BookTest {

    static Object get(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Class c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The program's singletons start empty, as in a fresh VM (Headless gives a fresh memory RMS). */
    static void fresh() throws Exception {
        restart();
        // the host's memory RMS outlives a relaunch in this VM: empty it, as on a fresh install
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    /** Starts the program again as in a new VM; the host's RMS is kept across a relaunch in this VM. */
    static void restart() throws Exception {
        set(NoteListScreen.class, "instance", null);
        set(NoteStore.class, "instance", null);
        set(BookmarkStore.class, "instance", null);
        set(OptionsStore.class, "instance", null);
        Phone.start();
    }

    /** The host's RMS, record 1 of each store (the program keeps one record per store). */
    static Hashtable rms() throws Exception {
        Hashtable all = new Hashtable();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore rs = RecordStore.openRecordStore(stores[i], false);
            all.put(stores[i], rs.getRecord(1));
            rs.closeRecordStore();
        }
        return all;
    }

    /** A relaunch in this VM gets a new, empty memory RMS: carry the stores over as a phone keeps them. */
    static void restartKeepingRms() throws Exception {
        Hashtable all = rms();
        restart();
        for (Enumeration e = all.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            byte[] data = (byte[]) all.get(name);
            RecordStore rs = RecordStore.openRecordStore(name, true);
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        }
    }

    /** Opens the index, main-menu item 0, which is shown first. */
    static NoteListScreen openIndex() throws Exception {
        Phone.key(Phone.FIRE);
        return (NoteListScreen) Phone.waitFor(NoteListScreen.class);
    }

    /** The strips in the right soft key's list of the current screen. */
    static Vector options() throws Exception {
        RowQueue q = (RowQueue) get(PageSink.class, Phone.screen(), "queue");
        return (Vector) get(RowQueue.class, q, "options");
    }

    static boolean offers(int id) throws Exception {
        Vector v = options();
        for (int i = 0; i < v.size(); i++) {
            if (((Strip) v.elementAt(i)).getWidth() == id) {
                return true;
            }
        }
        return false;
    }

    static int indexOf(int id) throws Exception {
        Vector v = options();
        for (int i = 0; i < v.size(); i++) {
            if (((Strip) v.elementAt(i)).getWidth() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Picks the option with this id as a user would: right soft key, down to it in the list, fire. */
    static void pick(int id) throws Exception {
        if (options().size() == 1) {
            assertEquals(0, indexOf(id));
            Phone.key(Phone.RIGHT_SOFT);
            return;
        }
        Phone.key(Phone.RIGHT_SOFT); // the list opens (and the screen may refresh it)
        int at = indexOf(id);
        assertTrue("option " + id + " offered", at >= 0);
        for (int i = 0; i < at; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
    }

    static int selected(NoteListScreen index) {
        return index.treeView.getSelectedNode().id;
    }

    /** From the index's first node: expand part 1 (fire), which selects its first section 2. */
    static NoteListScreen toSection2() throws Exception {
        NoteListScreen index = openIndex();
        assertEquals(1, selected(index));
        Phone.key(Phone.FIRE);
        assertEquals(2, selected(index));
        return index;
    }

    static QuizScreen openReader() throws Exception {
        Phone.key(Phone.FIRE);
        return (QuizScreen) Phone.waitFor(QuizScreen.class);
    }

    /** The text the reader lays out: the glyphs of /c/<id>.c, in the given font. */
    static void assertShows(QuizScreen reader, int id, Class font) throws Exception {
        assertNotNull(reader.menu);
        LineLayout layout = (LineLayout) ((Vector) get(PagedList.class, reader.menu, "items")).elementAt(0);
        assertSame(font, layout.measurer.getClass());
        assertEquals(id, NoteListScreen.getInstance(null).getCurrentNote().id);
        StringBuffer text = NoteListScreen.getInstance(null).readNoteText();
        assertNotNull(text);
        assertTrue(text.length() > 0);
    }

    /** Waits until the NoteEditBox is the current Displayable. */
    static NoteEditBox box() throws Exception {
        Displayable d = null;
        for (int i = 0; i < 100 && !((d = Display.getDisplay(Phone.midlet).getCurrent()) instanceof NoteEditBox); i++) {
            Phone.drain();
            Thread.sleep(50);
        }
        assertTrue("note box showing: " + d, d instanceof NoteEditBox);
        return (NoteEditBox) d;
    }

    /** Types into the NoteEditBox and fires its command (Ok is type OK, Cancel type BACK) as the host would. */
    static void editNote(String text, int commandType) throws Exception {
        NoteEditBox d = box();
        d.setString(text);
        Phone.access().commandAction(new Command("x", commandType, 1), d);
        Phone.drain();
        Phone.waitFor(NoteListScreen.class);
        assertSame(AppCanvas.instance, Display.getDisplay(Phone.midlet).getCurrent());
    }

    static ScrollableList lines(LineListScreen list) throws Exception {
        return (ScrollableList) get(unnamed.MenuScreen.class, list, "menuView");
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
        QuizScreen reader = openReader();
        assertShows(reader, 2, GlyphFont.class);
        // 2.c is longer than a page: page down shows later lines
        assertEquals(1, reader.menu.getLastIndex());
        Phone.key(Phone.DOWN);
        assertTrue(reader.menu.getLastIndex() > 1);
        Phone.key(Phone.UP);
        assertEquals(1, reader.menu.getLastIndex());
        // back to the index, then to the main menu
        Phone.key(Phone.LEFT_SOFT);
        assertSame(index, Phone.waitFor(NoteListScreen.class));
        assertEquals(2, selected(index));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void readerUsesTheFontChosenUnderOptions() throws Exception {
        fresh();
        OptionsStore.getInstance().setOption(0);
        toSection2();
        QuizScreen reader = openReader();
        assertShows(reader, 2, ArabicFont.class);
    }

    @Test
    public void stepToNextAndPreviousSection() throws Exception {
        fresh();
        toSection2();
        QuizScreen reader = openReader();
        // the first section has no previous one
        assertFalse(offers(6));
        pick(5);
        assertSame(reader, Phone.screen());
        assertShows(reader, 3, GlyphFont.class);
        assertTrue(offers(6));
        pick(5);
        assertShows(reader, 4, GlyphFont.class);
        pick(5); // over part 5 to its first section
        assertShows(reader, 6, GlyphFont.class);
        pick(5);
        assertShows(reader, 7, GlyphFont.class);
        assertFalse(offers(5)); // the last one
        pick(6);
        assertShows(reader, 6, GlyphFont.class);
        pick(6);
        assertShows(reader, 4, GlyphFont.class);
        Phone.key(Phone.LEFT_SOFT);
        NoteListScreen index = (NoteListScreen) Phone.waitFor(NoteListScreen.class);
        assertEquals(4, selected(index));
    }

    @Test
    public void addEditAndDeleteANote() throws Exception {
        fresh();
        NoteListScreen index = toSection2();
        TreeNode node = index.treeView.getSelectedNode();
        assertEquals(null, node.tag);
        pick(4);
        editNote("first", Command.OK);
        assertEquals(2, selected(index));
        assertEquals("paper", node.tag);
        assertNotNull(node.icon);
        assertEquals("first", NoteStore.readNote(2));
        assertTrue(NoteStore.getInstance().containsId(2));
        // edit: the box starts with the note
        pick(4);
        assertEquals("first", box().getString());
        editNote("second", Command.OK);
        assertEquals("second", NoteStore.readNote(2));
        // cancel keeps it
        pick(4);
        editNote("", Command.BACK);
        assertEquals("paper", node.tag);
        // an empty text deletes it
        pick(4);
        editNote("", Command.OK);
        assertEquals(2, selected(index));
        assertEquals(null, node.tag);
        assertFalse(NoteStore.getInstance().containsId(2));
        // a note is kept across a restart, and its node shows the mark
        pick(4);
        editNote("kept", Command.OK);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
        restartKeepingRms();
        NoteListScreen again = openIndex();
        assertEquals("paper", again.treeView.getNode(1).tag);
        assertEquals(2, again.treeView.getNode(1).id);
        assertEquals("kept", NoteStore.readNote(2));
    }

    @Test
    public void nodeBookmarksToggleStepAndSurviveARestart() throws Exception {
        fresh();
        NoteListScreen index = toSection2();
        pick(5); // bookmark 2
        assertTrue(index.treeView.getSelectedNode().isBookmarked());
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(4, selected(index));
        pick(5); // bookmark 4
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // expand part 5
        assertEquals(6, selected(index));
        Phone.key(Phone.DOWN);
        assertEquals(7, selected(index));
        pick(5); // bookmark 7
        pick(5); // and off again
        assertFalse(index.treeView.getSelectedNode().isBookmarked());
        Phone.key(Phone.UP);
        pick(5); // bookmark 6
        // next bookmark, wrapping round
        pick(6);
        assertEquals(2, selected(index));
        pick(6);
        assertEquals(4, selected(index));
        pick(6);
        assertEquals(6, selected(index));
        pick(6);
        assertEquals(2, selected(index));
        // previous bookmark, wrapping round
        pick(7);
        assertEquals(6, selected(index));
        pick(7);
        assertEquals(4, selected(index));
        // leaving the index saves the selection and the bookmarks
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
        // after a restart the index is built again from the stores
        restartKeepingRms();
        NoteListScreen again = openIndex();
        assertSame(NoteListScreen.getInstance(null), again);
        assertFalse(index == again);
        assertEquals(4, selected(again));
        assertTrue(again.treeView.getSelectedNode().isBookmarked());
        pick(6);
        assertEquals(6, selected(again));
        pick(6);
        assertEquals(2, selected(again));
        assertFalse(again.treeView.getNode(6).isBookmarked());
    }

    @Test
    public void lineBookmarksAddJumpAndDelete() throws Exception {
        fresh();
        toSection2();
        QuizScreen reader = openReader();
        // a bookmark on line 1, after the confirmation
        pick(17);
        Phone.waitFor(DialogScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Screen s = Phone.waitFor(QuizScreen.class);
        assertSame(reader, s);
        // and one further down
        Phone.key(Phone.DOWN);
        int line = reader.menu.getLastIndex();
        assertTrue(line > 1);
        pick(17);
        Phone.waitFor(DialogScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(QuizScreen.class);
        assertEquals(2, BookmarkStore.getInstance().getBookmarkEntry(2).indices.size());
        // the list shows both; jump to the second
        Phone.key(Phone.UP);
        assertEquals(1, reader.menu.getLastIndex());
        pick(16);
        LineListScreen list = (LineListScreen) Phone.waitFor(LineListScreen.class);
        assertEquals(2, lines(list).getItemCount());
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertSame(reader, Phone.waitFor(QuizScreen.class));
        assertEquals(line, reader.menu.getLastIndex());
        // delete the first, after the confirmation
        pick(16);
        list = (LineListScreen) Phone.waitFor(LineListScreen.class);
        pick(4);
        Phone.waitFor(DialogScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(LineListScreen.class));
        assertEquals(1, lines(list).getItemCount());
        assertEquals(1, BookmarkStore.getInstance().getBookmarkEntry(2).indices.size());
        assertEquals(new Integer(line), BookmarkStore.getInstance().getBookmarkEntry(2).indices.elementAt(0));
        pick(1); // back, in the list
        assertSame(reader, Phone.waitFor(QuizScreen.class));
    }
}
