/*
 * Shows one picture page of a numbered set full screen, with previous and next arrows, a hint
 * image and a caption of page number and count. The constructor loads the page and plays a reveal
 * animation before returning. Left and right keys or taps on the arrows change the page index and
 * reload the image. The back strip returns to the chapter screen that opened the viewer.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Screen;
import unnamed.FontRenderer;
import unnamed.ImageLoader;
import unnamed.ProgressAnimator2;
import unnamed.Rect;
import unnamed.Strip;

public final class PictureViewer extends Screen {
    private Image pageImage;
    /**
     * pageIndex is zero-based and kept within 0 to pageCount-1 by the key and pointer handlers.
     */
    private int screenWidth, screenHeight, pageIndex, pageCount;
    private Image arrowImage;
    private String pathPrefix;
    private Image hintImage;
    /**
     * Screen restored by the back command.
     */
    private ChapterScreen menu;

    public PictureViewer(ChapterScreen menu, String picturesPathPrefix, int currentPage, int maxPage) {

        pageIndex = currentPage;
        pageCount = maxPage;
        pathPrefix = picturesPathPrefix;
        this.menu = menu;

        screenWidth = getScreenWidth();
        // Height is the content area, so the arrow and caption rows sit above the soft keys.
        screenHeight = getContentHeight();

        // small screens use the reduced picture set
        if (screenWidth < 200)
            pageImage = ImageLoader.loadImage(picturesPathPrefix + currentPage + "s.bin");
        else
            pageImage = ImageLoader.loadImage(picturesPathPrefix + currentPage + ".bin");

        hintImage = ImageLoader.loadImage("/ga/hi.bin");
        arrowImage = ImageLoader.loadImage("/ga/ar.bin");

        short[] backLabel = {161, 164, 125, 75, 114, 154};
        enqueue(new Strip(0, backLabel), 0);

        showSoftKeys = false;

        revealImage();
    }


    /**
     * Same file rule as the constructor: prefix p and page 3 give p + "3s.bin" below 200 pixels
     * wide, otherwise p + "3.bin"; changing pages does not replay the reveal.
     */
    private void reloadPage() {
        if (screenWidth < 200)
            pageImage = ImageLoader.loadImage(pathPrefix + pageIndex + "s.bin");
        else
            pageImage = ImageLoader.loadImage(pathPrefix + pageIndex + ".bin");

        repaint();
    }

    public void paintContent() {
        Graphics g = getScreenGraphics();
        // The caption is one-based, so index 0 of 5 pages shows 1 and 5.
        final int pageNum = pageIndex + 1;
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(pageImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

        // The left half (x 0 to 35) of the arrow strip is drawn only when a previous page exists.
        if (pageIndex > 0)
            g.drawRegion(arrowImage, 0, 0, 35, 69, 0, 5, screenHeight / 4, Graphics.TOP | Graphics.LEFT);

        // The right half (x 35 to 70) is drawn only when a next page exists; it is right-anchored
        // 5 pixels from the edge.
        if (pageIndex < pageCount - 1)
            g.drawRegion(arrowImage, 35, 0, 35, 69, 0, screenWidth - 5, screenHeight / 4, Graphics.TOP | Graphics.RIGHT);

        g.drawImage(hintImage, screenWidth - 3, screenHeight - 20, Graphics.TOP | Graphics.RIGHT);

        short[] backLabel = {161, 164, 125, 75, 114, 154};
        FontRenderer font = FontRenderer.forColor(0x647213);
        // Each text is drawn twice, first one pixel lower and then again after setMode(1) on the
        // hint row.
        font.drawRightAligned(g, screenHeight - 20 + 1, 6, backLabel);
        // Caption is the escaped text followed by the page number, a second escaped word and the
        // count.
        short[] captionRaw = font.toGlyphs("\u062a\u0635\u0648\u06cc\u0631 " + pageNum + " \u0627\u0632 " + pageCount);
        font.drawSequence(g, screenHeight - 20 + 1, screenWidth - 5, captionRaw);
        font.setMode(1);
        font.drawRightAligned(g, screenHeight - 20, 5, backLabel);
        font.drawSequence(g, screenHeight - 20, screenWidth - 5, captionRaw);
    }

    public void onRow(Strip strip) {
        switch (strip.getId()) {
            case 0:
                viewer.setScreen(menu);
        }
    }

    // grows the visible part of the picture from its centre outwards
    private void revealImage() {
        Graphics g = getScreenGraphics();
        ProgressAnimator2 widthAnimator = new ProgressAnimator2(500, pageImage.getWidth() / 2);
        ProgressAnimator2 heightAnimator = new ProgressAnimator2(500, pageImage.getHeight() / 2);
        while (widthAnimator.running || heightAnimator.running) {
            widthAnimator.update();
            heightAnimator.update();

            // The clamp keeps the region inside the image; for a 120x80 picture the final frame
            // copies 120x80 from (0,0).
            int visibleWidth = Math.min(widthAnimator.progress, pageImage.getWidth() / 2);
            int visibleHeight = Math.min(heightAnimator.progress, pageImage.getHeight() / 2);
            // Doubling the half sizes grows the region symmetrically around the image centre,
            // drawn at the screen centre.
            g.drawRegion(pageImage, pageImage.getWidth() / 2 - visibleWidth, pageImage.getHeight() / 2 - visibleHeight, visibleWidth << 1, visibleHeight << 1, 0, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            flushScreen();
            ProgressAnimator2.sleepMillis(10);
        }

        System.gc();
    }

    public boolean handleKey(final int keyCode, final boolean pointerEvent) {
        if (super.handleKey(keyCode, pointerEvent))
            return true;

        // -4 moves to the next page, -3 to the previous one
        switch (keyCode) {
            case -4:
                // At the last page the key goes unhandled, so returning false passes it on.
                if (pageIndex == pageCount - 1) return false;
                pageIndex++;
                reloadPage();
                return true;

            case -3:
                if (pageIndex == 0) return false;
                pageIndex--;
                reloadPage();
                return true;
        }
        return false;
    }

    public boolean handlePointerPressed(int x, int y) {
        if (super.handlePointerPressed(x, y)) return true;

        // Tap zones match the drawn arrows: 35x69 at x 5, and at screenWidth-40 so the right
        // arrow's right edge is 5 pixels in.
        if (new Rect(5, screenHeight / 4, 35, 69).contains(x, y)) {
            // Taps stay active when the arrow is hidden; the index checks stop movement past
            // either end.
            if (pageIndex == 0) return false;
            pageIndex--;
            reloadPage();
            return true;
        } else if (new Rect(screenWidth - 5 - 35, screenHeight / 4, 35, 69).contains(x, y)) {
            if (pageIndex == pageCount - 1) return false;
            pageIndex++;
            reloadPage();
            return true;
        }
        return false;
    }
}
