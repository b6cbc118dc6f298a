package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.AnimatedPagedList;
import unnamed.Cell;
import unnamed.PagedList;
import unnamed.ArabicFont;
import unnamed.ArabicGlyphFont;
import unnamed.GlyphFont;
import unnamed.LineLayout;
import unnamed.OptionsStore;
import unnamed.Rect;
import unnamed.ScrollableList;
import unnamed.SuggestingTextField;

/** Search and options: each from the program's start. */
public class SearchOptionsTest {

    /**
     * Waits until the menu's animation has ended: a key pressed while it runs waits on the event
     * thread for it, while its last repaint waits for the event thread.
     */
    static void settle() throws Exception {
        Resources r = Resources.getInstance();
        Thread.sleep(100);
        // Polls at most 200 × 50 ms = 10 s. The sleeps before and after give the animation time to
        // start and its last repaint time to end.
        for (int i = 0; i < 200 && ((Boolean) Phone.field(r, "busy")).booleanValue(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
    }

    /** Turns the main menu from the item shown to the given item and opens it with fire. */
    static void open(int item) throws Exception {
        // The item shown is scrollOffset + 1 modulo 11; for example, scrollOffset 10 shows item 0.
        int shown = (((Integer) Phone.field(Resources.getInstance(), "scrollOffset")).intValue() + 1) % 11;
        // Forward steps from the shown item. From 0 to 6 that is 6, more than 5, so 11 − 6 = 5
        // steps down are taken instead.
        int ups = (item - shown + 11) % 11;
        boolean up = ups <= 5;
        for (int i = 0; i < (up ? ups : 11 - ups); i++) {
            settle();
            Phone.key(up ? Phone.UP : Phone.DOWN);
        }
        settle();
        Phone.key(Phone.FIRE);
    }

    /** Types on the number keys as a user does: a digit per press, a pause to let each letter settle. */
    static void type(String digits) throws InterruptedException {
        for (int i = 0; i < digits.length(); i++) {
            // The digit's char value is the key code, as the phone sends for number keys.
            Phone.key(digits.charAt(i));
            Thread.sleep(150);
        }
        // Longer than the 700 ms after which the last letter is committed, so getText() holds
        // every letter.
        Thread.sleep(1000); // the last letter is committed after 700 ms
    }

    /** Starts the program and opens search, main-menu item 6. */
    static ChapterScreen2 openSearch() throws Exception {
        Phone.start();
        open(6);
        return (ChapterScreen2) Phone.waitFor(ChapterScreen2.class);
    }

    /** Opens search from the menu, types the keys, starts the search with fire and waits for its end. */
    static ChapterScreen2 search(String digits, String expected) throws Exception {
        ChapterScreen2 s = openSearch();
        Thread.sleep(300);
        SuggestingTextField box = (SuggestingTextField) Phone.field(s, "inputBox");
        type(digits);
        assertEquals(expected, box.getText().toString());
        Phone.key(Phone.FIRE);
        long end = System.currentTimeMillis() + 20000;
        // While a search runs, active is false; it turns true once the search ends. The wait is
        // capped at 20 s.
        while (!((Boolean) Phone.field(s, "active")).booleanValue() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("search ended", ((Boolean) Phone.field(s, "active")).booleanValue());
        // Lets the list of hits be built and shown before it is read.
        Phone.drain();
        return s;
    }

    @Test
    public void keywordInTwoSectionsListsTwoHitsAndOpensTheReaderAtOne() throws Exception {
        // ب (2), ا (3), ر (5 5 5), ا (3), ن (7)
        ChapterScreen2 s = search("2355537", "\u0628\u0627\u0631\u0627\u0646");
        Vector items = (Vector) Phone.field(s, "items");
        assertEquals(2, items.size());
        assertEquals(2, ((ItemData) items.elementAt(0)).leafId);
        assertEquals(6, ((ItemData) items.elementAt(1)).leafId);
        // the list has the focus on the first hit (section 2, its match a third into the text): fire opens it
        Phone.key(Phone.FIRE);
        QuizScreen q = (QuizScreen) Phone.waitFor(QuizScreen.class);
        assertEquals(2, NoteListScreen.getInstance(BookApp.sharedContext).getCurrentNote().id);
        Phone.drain();
        Thread.sleep(300);
        AnimatedPagedList menu = (AnimatedPagedList) Phone.field(q, "menu");
        assertNotNull(menu);
        int[] match = ((ItemData) items.elementAt(0)).matchPositions;
        // The reader must get the hit's own match array, not a copy.
        assertSame(match, PagedList.lastSelection);
        Vector page = (Vector) Phone.field(menu, "pageItems");
        int first = ((Cell) page.firstElement()).startIndex;
        int last = ((Cell) page.lastElement()).endIndex;
        System.out.println("match " + match[0] + ".." + match[1] + " page " + first + ".." + last);
        // first > 0 proves the page left the start of the text, and the match lies inside the
        // page's lines.
        assertTrue("the reader is scrolled to the match", first > 0 && first <= match[0] && match[1] <= last);
        // back returns to the search with its hits, and back again to the menu
        Phone.key(Phone.LEFT_SOFT);
        assertSame(s, Phone.waitFor(ChapterScreen2.class));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void keysTypeKafAndYehThatMatchThePersianLettersOfTheTexts() throws Exception {
        // ي (7 7 7 7), ك (8 8 8): the keys type the Arabic letters, the sections hold ی and ک
        ChapterScreen2 s = search("7777888", "\u064a\u0643");
        Vector items = (Vector) Phone.field(s, "items");
        // Section 4 appears twice: there is one hit per match, not per section.
        int[] sections = {2, 4, 4, 6, 7};
        assertEquals(sections.length, items.size());
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i], ((ItemData) items.elementAt(i)).leafId);
        }
        // down to the last hit, and fire opens the reader at it
        for (int i = 1; i < sections.length; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.waitFor(QuizScreen.class);
        assertEquals(7, NoteListScreen.getInstance(BookApp.sharedContext).getCurrentNote().id);
        assertSame(((ItemData) items.elementAt(4)).matchPositions, PagedList.lastSelection);
    }

    @Test
    public void manyHitsPageAndStepDownAndTapsOnTheListAndItsBar() throws Exception {
        // س (4): 70 hits, in a list of 9 rows with a 4-pixel strip below them
        ChapterScreen2 s = search("4", "\u0633");
        ScrollableList list = (ScrollableList) Phone.field(s, "itemList");
        int rows = ((Integer) Phone.field(list, "visibleRows")).intValue();
        int rowHeight = ((Integer) Phone.field(list, "rowHeight")).intValue();
        Rect r = list.getBounds();
        // More than rows + 2 hits keeps the paging and stepping below inside the list. A height
        // above rows × rowHeight proves there is a strip under the rows.
        assertTrue(list.getItemCount() > rows + 2 && r.height > rows * rowHeight);
        // a tap in the strip below the last row selects no hit
        Phone.tap(r.x + r.width / 2, r.y + rows * rowHeight + 1);
        assertEquals(0, list.getCurrentItem().id);
        // a tap half-way down the side bar selects the hit there, on the top row
        Thread.sleep(400); // not a double tap
        Phone.tap(r.x + 2, r.y + r.height / 2);
        // Maps the tap's y across the bar's height onto the hit count, multiplying before dividing
        // so the result is not truncated. For example, with height 180 and 70 hits, 90 × 70 / 180
        // = 35.
        int half = r.height / 2 * list.getItemCount() / r.height;
        assertEquals(half, list.getCurrentItem().id);
        assertEquals(half, list.topIndex);
        // page down leaves the cursor on the last row; down from there shows the next hit under it
        Phone.key('*');
        assertEquals(half + rows, list.getCurrentItem().id);
        Phone.key(Phone.DOWN);
        assertEquals(half + rows + 1, list.getCurrentItem().id);
        // The cursor stays on the last row and the window scrolls by one.
        assertEquals(rows - 1, list.selectedIndex - list.topIndex);
        // windowItems holds the visible rows, and the last row holds the current hit.
        assertSame(list.getCurrentItem(), ((Object[]) Phone.field(list, "windowItems"))[rows - 1]);
    }

    @Test
    public void keywordFoundNowhereListsNone() throws Exception {
        // ز (5 5 5 5), ن (7), ب (2), و (7 7 7), ر (5 5 5)
        ChapterScreen2 s = search("55557" + "2" + "777" + "555", "\u0632\u0646\u0628\u0648\u0631");
        assertEquals(0, ((Vector) Phone.field(s, "items")).size());
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void stopEndsTheSearch() throws Exception {
        ChapterScreen2 s = openSearch();
        Thread.sleep(300);
        type("3"); // ا: 336 times in the sample sections
        Phone.key(Phone.FIRE);
        Thread.sleep(200);
        // Just after fire the search is still running.
        assertFalse(((Boolean) Phone.field(s, "active")).booleanValue());
        Phone.key(Phone.RIGHT_SOFT); // stop, the only command while searching
        // Waits at most 10 s for the stop to take effect.
        for (int i = 0; i < 200 && !((Boolean) Phone.field(s, "active")).booleanValue(); i++) {
            Thread.sleep(50);
        }
        assertTrue(((Boolean) Phone.field(s, "active")).booleanValue());
        int hits = ((Vector) Phone.field(s, "items")).size();
        System.out.println("stopped after " + hits + " hits");
        // Fewer than all 336 matches shows the search ended early. The later recount shows no hits
        // are added after the stop.
        assertTrue(hits < 336);
        Thread.sleep(500);
        assertEquals(hits, ((Vector) Phone.field(s, "items")).size());
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void emptyKeywordStartsNoSearch() throws Exception {
        ChapterScreen2 s = openSearch();
        Phone.key(Phone.FIRE);
        // An empty keyword leaves the screen idle with no hits.
        assertTrue(((Boolean) Phone.field(s, "active")).booleanValue());
        assertEquals(0, ((Vector) Phone.field(s, "items")).size());
    }

    @Test
    public void chosenFontIsSavedAndUsedByTheReader() throws Exception {
        Phone.start();
        open(7);
        Phone.waitFor(OptionsScreen.class);
        int before = OptionsStore.getInstance().getOption();
        // the radio group has the focus; go to the third font and mark it
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT); // save
        Phone.waitFor(Resources.class);
        System.out.println("option " + before + " -> " + OptionsStore.getInstance().getOption());
        assertEquals(2, OptionsStore.getInstance().getOption());

        // a restart: a fresh store reads the record again
        Phone.set(OptionsStore.class, "instance", null);
        Phone.start();
        boolean kept = OptionsStore.getInstance().getOption() == 2;
        System.out.println("option after restart (Headless --rms memory): " + OptionsStore.getInstance().getOption());
        Phone.set(OptionsStore.class, "instance", null);
        // Only when the host dropped RMS on relaunch: the option is saved again in this run and
        // then read back through a new store.
        if (!kept) {
            // the host keeps no RMS between launches: save again, then read it back through the store
            open(7);
            Phone.waitFor(OptionsScreen.class);
            Phone.key(Phone.DOWN);
            Phone.key(Phone.DOWN);
            Phone.key(Phone.FIRE);
            Phone.key(Phone.RIGHT_SOFT);
            Phone.waitFor(Resources.class);
            Phone.set(OptionsStore.class, "instance", null);
        }
        assertEquals(2, OptionsStore.getInstance().getOption());
        // the reader, the rules and the about text draw in the chosen font
        open(0);
        Phone.waitFor(NoteListScreen.class);
        Thread.sleep(300);
        walkToReader();
        assertDrawnInThirdFont();
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(NoteListScreen.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
        open(5);
        Phone.waitFor(RulesScreen.class);
        Thread.sleep(300);
        assertDrawnInThirdFont();
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
        open(9);
        Phone.waitFor(AboutScreen.class);
        Thread.sleep(300);
        assertDrawnInThirdFont();
    }

    @Test
    public void readerOffersOptionsForAFlaggedSectionAndLaysItsTextOutInTheNewFont() throws Exception {
        Phone.start();
        BookTest.toSection2();
        Phone.key(Phone.DOWN);
        QuizScreen q = Phone.openReader();
        assertEquals(3, NoteListScreen.getInstance(BookApp.sharedContext).getCurrentNote().id); // flagged
        Thread.sleep(300);
        String before = lines(q);
        Phone.pick(9);
        Phone.waitFor(OptionsScreen.class);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT); // save
        assertSame(q, Phone.waitFor(QuizScreen.class));
        Thread.sleep(300);
        assertDrawnInThirdFont();
        // The font change must lay the page's lines out again, so their bounds change.
        assertFalse("laid out again", before.equals(lines(q)));
        Phone.pick(5); // next section: 4, flag false
        assertEquals(4, NoteListScreen.getInstance(BookApp.sharedContext).getCurrentNote().id);
        // Option 9 is offered only for a flagged section.
        assertFalse(Phone.offers(9));
    }

    /** The start and end of each line on the reader's page. */
    static String lines(QuizScreen q) throws Exception {
        StringBuffer b = new StringBuffer();
        Vector v = (Vector) Phone.field(Phone.field(q, "menu"), "pageItems");
        for (int i = 0; i < v.size(); i++) {
            Cell line = (Cell) v.elementAt(i);
            b.append(line.startIndex).append('-').append(line.endIndex).append(' ');
        }
        return b.toString();
    }

    static void assertDrawnInThirdFont() throws Exception {
        Phone.drain();
        Vector lines = (Vector) Phone.field(Phone.field(Phone.screen(), "menu"), "items");
        // The first line's measurer is the font it was laid out with.
        Object renderer = ((LineLayout) lines.elementAt(0)).measurer;
        assertTrue(renderer.getClass().getName(), renderer instanceof ArabicGlyphFont);
        // The renderer must be an ArabicGlyphFont and neither of the other two font types.
        assertFalse(renderer instanceof GlyphFont || renderer instanceof ArabicFont);
    }

    /** Walks down the index to the first section and opens it. */
    static void walkToReader() throws Exception {
        // At most 10 rounds of fire, then down, until a section opens in the reader.
        for (int i = 0; i < 10 && !(Phone.screen() instanceof QuizScreen); i++) {
            Phone.key(Phone.FIRE);
            Thread.sleep(200);
            if (!(Phone.screen() instanceof QuizScreen)) {
                Phone.key(Phone.DOWN);
            }
        }
        Phone.waitFor(QuizScreen.class);
    }
}
