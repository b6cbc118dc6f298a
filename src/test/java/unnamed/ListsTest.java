/*
 * Starts the BookApp MIDlet headlessly once. It then drives a TreeView, a ScrollList, a PagedList
 * and a ListView through keys, taps and scroll calls, and checks their selection and scroll state.
 * Private fields are read by reflection where no getter exposes them. The tree tests share the
 * five-node fixture from newTree, and the list tests build their lists through similar factories.
 * The last three tests write to BookmarkStore, NoteStore and OptionsStore and read each value back
 * through a new instance of the store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tree view, a paged text, the list view and the RMS stores, inside the running MIDlet (RMS and images need it). */
public class ListsTest {

    @BeforeClass
    public static void startApp() throws Exception {
        // only a current MIDlet is needed, not any particular screen
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "app.BookApp"});
    }

    /** Two roots: 1 with leaves 2 and 3, 4 with leaf 5; 3 and 5 are bookmarked. */
    private static TreeView newTree() {
        // TreeView.font is static, so it is set only when nothing has set it before, and every
        // tree built here shares one renderer.
        if (TreeView.font == null) TreeView.font = FontRenderer.getInstance();
        Graphics g = Image.createImage(240, 320).getGraphics();
        TreeView tree = new TreeView(g, new Rect(0, 0, 240, 200), Image.createImage(240, 320), Image.createImage(10, 10));
        tree.addNode(1, false, null, "\u0627\u0644\u0641", 0, null, -1);
        tree.addNode(2, true, null, "\u0628", 0, null, 1);
        tree.addNode(3, true, null, "\u067e", 0, "paper", 1).setBookmarked(true);
        tree.addNode(4, false, null, "\u062a", 0, null, -1);
        tree.addNode(5, true, null, "\u062b", 1, null, 4).setBookmarked(true);
        tree.paint();
        return tree;
    }

    @Test
    public void treeExpandsAndCollapses() {
        TreeView tree = newTree();
        // Selection starts on the first root; toggling expands node 1 and moves the selection onto
        // its first child, 2, at depth 2 below the depth-1 roots.
        assertEquals(1, tree.getSelectedNode().id);
        assertTrue(tree.toggleSelected());
        assertTrue(tree.getNode(0).isExpanded());
        assertEquals(2, tree.getSelectedNode().id);
        assertEquals(2, tree.getSelectedNode().depth);
        // Key code -4 on a child collapses its parent and returns the selection there; the true
        // result means the key was consumed.
        assertTrue(tree.handleKey(-4, true));
        assertEquals(1, tree.getSelectedNode().id);
        assertFalse(tree.getNode(0).isExpanded());
    }

    @Test
    public void treeStepsToNextAndPreviousBookmark() {
        TreeView tree = newTree();
        // Stepping skips node 2, which has no bookmark, and reaches 5 although its root 4 is still
        // collapsed, so the search also covers hidden nodes.
        tree.selectNext();
        assertEquals(3, tree.getSelectedNode().id);
        tree.selectNext();
        assertEquals(5, tree.getSelectedNode().id);
        tree.selectPrevious();
        assertEquals(3, tree.getSelectedNode().id);
    }

    @Test
    public void treeKeepsStateThroughSaveAndLoad() {
        TreeView tree = newTree();
        // Selecting 5 and flipping the bookmarks at indices 1 and 2 gives a saved state that
        // differs from the fixture's.
        tree.selectNodeById(5);
        tree.getNode(1).setBookmarked(true);
        tree.getNode(2).setBookmarked(false);
        tree.saveState("liststest");

        TreeView again = newTree();
        // The second tree is changed at indices 2 and 4 before loading, so the asserts below show
        // the loaded state overwriting both and restoring the selection of node 5.
        again.getNode(2).setBookmarked(false);
        again.getNode(4).setBookmarked(false);
        again.loadState("liststest");
        assertEquals(5, again.getSelectedNode().id);
        assertTrue(again.getNode(1).isBookmarked());
        assertFalse(again.getNode(2).isBookmarked());
        assertTrue(again.getNode(4).isBookmarked());
    }

    @Test
    public void wideRowScrollsInATreeWithoutScrollbar() throws Exception {
        TreeView tree = newTree();
        StringBuffer wide = new StringBuffer();
        for (int i = 0; i < 60; i++) wide.append("\u0633\u0644\u0627\u0645 ");
        // Twenty more roots, ids 10 to 29; only the first row carries the 60-word text, far wider
        // than the 240 px tree.
        for (int i = 0; i < 20; i++) tree.addNode(10 + i, true, null, i == 0 ? wide.toString() : "\u062c", 0, null, -1);
        tree.selectNodeById(10);
        tree.paint();
        // the default flags make no scrollbar; the row's text scrolls all the same
        tree.startAnimation();
        // The pause gives the animation time to start before its private running flag is read by
        // reflection; stopAnimation then ends it so it does not outlive the test.
        Thread.sleep(300);
        java.lang.reflect.Field running = TreeView.class.getDeclaredField("running");
        running.setAccessible(true);
        assertTrue(running.getBoolean(tree));
        tree.stopAnimation();
    }

    /** A ScrollList of the given number of rows in 230 pixels. */
    private static ScrollList newScrollList(int rows) {
        // The list starts at y 10 and is 230 px high, and each row holds one letter; each item
        // gets its font before it is added and painted.
        ScrollList list = new ScrollList(Image.createImage(240, 320).getGraphics(), new Rect(0, 10, 240, 230),
                Image.createImage(240, 320), Image.createImage(238, ScrollList.ROW_HEIGHT));
        for (int i = 0; i < rows; i++) {
            ListItem item = new ListItem(i, null, null, "\u0628");
            item.setFont(FontRenderer.getInstance());
            list.addItem(item);
        }
        list.paint();
        return list;
    }

    @Test
    public void emptyScrollListTakesKeysAndTaps() {
        // With no rows, the up and down keys are still reported as handled, while a tap inside the
        // list selects nothing and selectedIndex stays 0.
        ScrollList list = newScrollList(0);
        assertTrue(list.handleKey(-2, true));
        assertTrue(list.handleKey(-1, true));
        assertFalse(list.handlePointerPress(20, 30));
        assertEquals(0, list.selectedIndex);
    }

    @Test
    public void tapBelowTheLastFullRowSelectsNothing() {
        ScrollList list = newScrollList(10);
        // Number of rows that fit wholly in 230 px; with 30 px rows, for instance, that gives 7,
        // the blank tap lands at y 220 and the tap at y 191 selects row 6.
        int rows = 230 / ScrollList.ROW_HEIGHT;
        // the strip below the last full row, or the list's bottom edge when there is none
        assertFalse(list.handlePointerPress(20, 10 + rows * ScrollList.ROW_HEIGHT));
        assertEquals(0, list.selectedIndex);
        assertTrue(list.handlePointerPress(20, 10 + (rows - 1) * ScrollList.ROW_HEIGHT + 1));
        assertEquals(rows - 1, list.selectedIndex);
    }

    @Test
    public void scrollToSelectsTheGivenRow() {
        ScrollList list = newScrollList(20);
        // Scrolling to 12 makes it both the selected and the top row; repeating the call keeps the
        // selection, and a lower index scrolls back to select 5.
        list.scrollTo(12, 0);
        assertEquals(12, list.selectedIndex);
        assertEquals(12, list.topIndex);
        list.scrollTo(12, 0);
        assertEquals(12, list.selectedIndex);
        list.scrollTo(5, 0);
        assertEquals(5, list.selectedIndex);
    }

    @Test
    public void longTextPagesInPagedList() {
        TextRenderer font = FontRenderer.getInstance();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 200; i++) text.append("\u0633\u0644\u0627\u0645 ");
        PagedList list = new PagedList(Image.createImage(240, 320).getGraphics(), new Rect(0, 0, 200, 100),
                font.toGlyphsBuffer(text), font, 1, false);
        list.paint();
        // Line numbers start at 1; a page down moves the top by the count it returns, here one
        // full page of visibleCount lines, and a page up goes back to 1.
        assertEquals(1, list.getTopLineNumber());
        int lines = list.scrollDownPage();
        assertEquals(list.visibleCount, lines);
        assertEquals(1 + lines, list.getTopLineNumber());
        list.scrollUpPage();
        assertEquals(1, list.getTopLineNumber());
    }

    /** Three rows shown of five items, whose texts are a0 to a4. */
    private static ListView newListView(TextInput input) {
        TextRenderer font = FontRenderer.getInstance();
        // The list is exactly three font lines high, so three of the five items show at once.
        ListView list = new ListView(Image.createImage(240, 320).getGraphics(), new Rect(0, 0, 200, 3 * font.height), font, input);
        for (int i = 0; i < 5; i++) list.addItem(new ListItem(i, null, null, "a" + i));
        list.paint();
        return list;
    }

    private static int shownId(ListView list, int row) throws Exception {
        // visibleItems is private, so app.Phone.field reads it; row 0 is the top row shown.
        return ((ListItem[]) app.Phone.field(list, "visibleItems"))[row].id;
    }

    @Test
    public void listViewShiftsItsRowsWhenScrolling() throws Exception {
        ListView list = newListView(new TextInput());
        for (int i = 0; i < 3; i++) list.handleKey(-2, true); // the third down scrolls by one
        assertEquals(1, shownId(list, 0));
        assertEquals(3, shownId(list, 2));
        for (int i = 0; i < 3; i++) list.handleKey(-1, true); // the third up scrolls back
        assertEquals(0, shownId(list, 0));
        assertEquals(2, shownId(list, 2));
    }

    @Test
    public void listViewFilterKeepsMatchingItems() throws Exception {
        TextInput input = new TextInput();
        ListView list = newListView(input);
        // Typing a3 straight into the input's buffer and then calling onFinished applies the
        // filter, which shrinks the list's private items vector to the one matching item.
        input.getText().append("a3");
        list.onFinished();
        assertEquals(1, ((Vector) app.Phone.field(list, "items")).size());
        assertEquals(3, shownId(list, 0));
    }

    @Test
    public void bookmarkStoreReadsBack() {
        BookmarkStore store = new BookmarkStore();
        // Indices 12 and 30 are stored under entry 7 and 4 under entry 8; removing 12 must leave
        // only 30.
        store.addBookmark(7, 12);
        store.addBookmark(7, 30);
        store.addBookmark(8, 4);
        store.removeBookmark(7, 12);
        // A new store instance reads the records again, so these asserts check what was written,
        // not what one object holds in memory.
        Vector lines = new BookmarkStore().getBookmarkEntry(7).indices;
        assertEquals(1, lines.size());
        assertEquals(30, ((Integer) lines.elementAt(0)).intValue());
        assertEquals(4, ((Integer) new BookmarkStore().getBookmarkEntry(8).indices.elementAt(0)).intValue());
    }

    @Test
    public void noteStoreReadsBack() {
        new NoteStore().writeNote(41, "\u06cc\u0627\u062f\u062f\u0627\u0634\u062a");
        assertTrue(new NoteStore().containsId(41));
        assertEquals("\u06cc\u0627\u062f\u062f\u0627\u0634\u062a", NoteStore.readNote(41));
        // Writing an empty note drops id 41 from the store rather than keeping an empty text.
        new NoteStore().writeNote(41, "");
        assertFalse(new NoteStore().containsId(41));
    }

    @Test
    public void optionsStoreReadsBack() {
        new OptionsStore().setOption(2);
        assertEquals(2, new OptionsStore().getOption());
        // Writing 0 at the end keeps the stored option from staying at 2 after this test.
        new OptionsStore().setOption(0);
        assertEquals(0, new OptionsStore().getOption());
    }
}
