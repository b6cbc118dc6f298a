package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Rect;

/** Issue 10: the book tree's text and picture chapters, and the gallery's picture viewer. */
public class GalleryTest {

    /** Opens the grid cell under the cursor and checks the picture shown and the count. */
    static PictureViewer open(int page, int count) throws Exception {
        // Fire opens the cell under the grid's cursor. pageIndex is 0-based, so the last of 11
        // pictures is 10 and the last of 33 is 32.
        Phone.key(Phone.FIRE);
        PictureViewer v = (PictureViewer) Phone.waitFor(PictureViewer.class);
        assertEquals(page, Phone.field(v, "pageIndex"));
        assertEquals(count, Phone.field(v, "pageCount"));
        return v;
    }

    @Test
    public void bookTreeOpensPictureChapterAndText() throws Exception {
        Phone.start();
        Phone.turn(Phone.UP, 1); // item 1
        // Press and release are split so fire stays held while SplashScreen3 shows. sees() polls
        // the screen directly because the event thread is busy then.
        Phone.access().keyPressed(Phone.FIRE);
        Phone.sees(SplashScreen3.class, 5000);
        Phone.access().keyReleased(Phone.FIRE);
        Phone.waitFor(MainMenu.class);
        Phone.key(Phone.FIRE); // node 0
        Phone.waitFor(ChapterScreen.class);
        Phone.key(Phone.LEFT); // from the first cell to the last
        // Left from cell 0 wrapped to the last cell, so the viewer opens at index 10 of 11.
        open(10, 11);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(ChapterScreen.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(MainMenu.class);
        Phone.key(Phone.DOWN); // node 51, a text
        Phone.key(Phone.FIRE);
        Phone.waitFor(ResourceTextForm.class);
    }

    @Test
    public void galleryStepsPicturesAndGoesBack() throws Exception {
        Phone.start();
        Phone.turn(Phone.UP, 2); // item 2
        Phone.key(Phone.FIRE);
        ChapterScreen grid = (ChapterScreen) Phone.waitFor(ChapterScreen.class);
        PictureViewer v = open(0, 33);
        Phone.key(Phone.LEFT); // stops at the first
        assertEquals(0, Phone.field(v, "pageIndex"));
        Phone.key(Phone.RIGHT);
        assertEquals(1, Phone.field(v, "pageIndex"));
        Phone.key(Phone.LEFT);
        assertEquals(0, Phone.field(v, "pageIndex"));
        Phone.key(Phone.LEFT_SOFT);
        // Back must return the same grid instance, which still holds its cursor.
        assertEquals(grid, Phone.waitFor(ChapterScreen.class));
        Phone.key(Phone.LEFT); // the cursor wraps to the last cell
        // boardArea is read from the grid so the tap is placed relative to its board.
        Rect board = (Rect) Phone.field(grid, "boardArea");
        Phone.tap(board.x + 120, board.y + 40); // the empty cell after it keeps the cursor
        // The tap kept the cursor on the last cell, so fire opens the last picture.
        v = open(32, 33);
        Phone.key(Phone.RIGHT); // stops at the last
        assertEquals(32, Phone.field(v, "pageIndex"));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(ChapterScreen.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }
}
