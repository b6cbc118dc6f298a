/*
 * Builds the screen chrome while a splash logo and a loading bar show on the live canvas. The
 * constructor first paints the logo directly. It then draws the background, header, frame and
 * shadow into an offscreen screenImage, computes the content bounds, and writes stretched images,
 * colours and sizes into static fields of many widget classes. Between stages, showProgress paints
 * a growing bar and flushes the canvas. The order matters: bounds must exist before the images
 * sized from it, and the footer strip is copied only after all drawing into screenImage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

public final class IntroScreen extends AppContext {
    /**
     * True when the canvas is narrower than 200 pixels. It selects the small resource variants and
     * adds 3 pixels to the frame height.
     */
    private boolean smallScreen;

    public IntroScreen() {
        // Show splash logo while loading.
        Graphics g = AppCanvas.getCanvasGraphics();
        int w = AppCanvas.getCanvasWidth();
        int h = AppCanvas.getCanvasHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        Image logo = null;
        // Narrow screens get the small logo pinned to the top centre; wider ones get the large
        // logo centred both ways.
        if (w < 200) {
            logo = ImageLoader.loadImage("/sp/sps.bin");
            g.drawImage(logo, w / 2, 0, Graphics.HCENTER | Graphics.TOP);
        } else {
            logo = ImageLoader.loadImage("/sp/sp.bin");
            g.drawImage(logo, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        int screenWidth = AppCanvas.getCanvasWidth();
        int screenHeight = AppCanvas.getCanvasHeight();
        this.marginLeft = 4;
        marginRight = 4;
        backgroundColor = 0xd7d7d7;

        showProgress(0, 14);

        // Allocate offscreen screen buffer and build the chrome.
        this.screenImage = Image.createImage(screenWidth, screenHeight);
        g = this.screenImage.getGraphics();
        g.setColor(0x000000);
        // The buffer starts black, and that black stays behind the chrome on screens wider than
        // 240 pixels, where no background image is drawn.
        g.fillRect(0, 0, screenWidth, screenHeight);

        this.smallScreen = screenWidth < 200;
        String sizeTag = this.smallScreen ? "s" : "";

        if (screenWidth <= 240) {
            Image bg = ImageLoader.loadImage("/t/ba" + sizeTag + ".bin");
            g.drawImage(bg, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        showProgress(1, 14);

        Image header = ImageLoader.loadImage("/t/he" + sizeTag + ".bin");
        ImageUtils.tileHorizontal(g, 0, 0, screenWidth, header, 0, 0);
        // headerHeight is 2 pixels taller than the header image, and both bounds and the frame
        // start from it.
        headerHeight = header.getHeight() + 2;

        // Content area minus footer bar.
        int contentW = AppCanvas.getCanvasWidth() - (this.marginLeft + marginRight);
        int contentH = AppCanvas.getCanvasHeight() - RowQueue.getBarHeight();
        // On a 240-wide canvas, contentW is 240 - 8 = 232, so bounds starts at x 7 and is 224
        // wide. The highlight images below then become 216, 220 and 222 wide.
        bounds = new Rect(7, headerHeight + 4, contentW - 8, contentH - (headerHeight + 12));

        // Outer frame.
        int frameH = screenHeight - RowQueue.getBarHeight() - headerHeight + 3;
        if (this.smallScreen) frameH += 3;

        Image frame = ImageLoader.loadImage("/t/f.bin");
        // The stretched frame is 4 pixels wider than the span between margins: 240 - 4 - 4 + 4 =
        // 236 on a 240-wide canvas.
        Image frameStretched = ImageUtils.stretchWidth(
                screenWidth - this.marginLeft - marginRight + 4, frame, 10, 10);
        ImageUtils.tileVertical(g, this.marginLeft, headerHeight, headerHeight + frameH, frameStretched, 10, 10);
        showProgress(2, 14);

        Image shadow = ImageLoader.loadImage("/t/sh" + sizeTag + ".bin");
        g.drawImage(shadow, this.marginLeft, headerHeight, Graphics.LEFT | Graphics.TOP);
        showProgress(3, 14);

        showProgress(4, 14);
        // Highlight images; their slicing depends on the configured variant.
        Image hSeg = ImageLoader.loadAppImage("/gfx/h2.bin");
        // Both branches stretch the same source to the same widths; only the slicing arguments
        // differ. Only the non-1 branch also sets ListView.cellHeight to 30.
        if (ConfigStore.storeVariant == 1) {
            highlightStart = ImageUtils.stretchWidth(bounds.width - 8, hSeg, 140, 5);
            showProgress(5, 14);
            highlightEnd = ImageUtils.stretchWidth(bounds.width - 4, hSeg, 140, 5);
        } else {
            highlightStart = ImageUtils.stretchWidth(bounds.width - 8, hSeg, 5, 5);
            showProgress(5, 14);
            highlightEnd = ImageUtils.stretchWidth(bounds.width - 4, hSeg, 5, 5);
            ListView.cellHeight = 30;
        }

        showProgress(6, 14);
        Image hMid = ImageLoader.loadAppImage("/gfx/h1.bin");
        highlightMarker = ImageUtils.stretchWidth(bounds.width - 2, hMid, 5, 5);

        showProgress(7, 14);
        ScrollList.ROW_HEIGHT = 46;
        ItemListPanel.bgColor = 0x986325;

        if (ConfigStore.storeVariant == 2) {
            KeypadComponent.iconWidth = 40;
        }

        // Slice the footer bar out of the screen buffer.
        Image barSrc = Image.createImage(screenWidth, RowQueue.getBarHeight());
        // Copies the bottom bar-height strip of the finished buffer to become RowQueue's
        // background, so it must come after every drawing step into screenImage.
        Graphics barG = barSrc.getGraphics();
        barG.drawRegion(this.screenImage, 0, screenHeight - RowQueue.getBarHeight(),
                screenWidth, RowQueue.getBarHeight(), 0, 0, 0, Graphics.LEFT | Graphics.TOP);

        RowQueue.showSeparator = false;
        RowQueue.background = barSrc;
        showProgress(8, 14);
        RowQueue.textColor = 0xe6e1d5;
        RowQueue.selectedTextColor = 0xe6e1d5;
        RowQueue.barColor = backgroundColor;

        showProgress(9, 14);

        TreeView.highlightColor = 0xcdd4a0;
        TreeView.selectionColor = 0x919d44;
        TreeView.font = new FontRenderer(0);

        PagedList.focusColor = 0xfff8da;
        PagedList.highlightColor = 0xcbb651;

        // Scroll bar side images.
        Image scbBg = ImageLoader.loadImage("/scb.bin");
        ScrollBar2.backgroundImage = ImageUtils.stretchHeight(bounds.height, scbBg, 5, 5);
        showProgress(10, 14);
        ScrollBar2.backgroundWidth = scbBg.getWidth();
        Image scbFg = ImageLoader.loadImage("/scf.bin");
        ScrollBar2.foregroundImage = ImageUtils.stretchHeight(bounds.height, scbFg, 5, 5);
        ScrollBar2.foregroundWidth = scbFg.getWidth();

        // Progress bar images.
        showProgress(11, 14);
        Image pb = ImageLoader.loadImage("/gfx/pb.bin");
        // The frame is two thirds of the screen width and the bar is 20 pixels narrower, for
        // example 160 and 140 on a 240-wide canvas.
        ImageLoader.frameImage = ImageUtils.stretchWidth((screenWidth << 1) / 3, pb, 40, 10);
        showProgress(12, 14);
        Image pt = ImageLoader.loadImage("/gfx/pt.bin");
        ImageLoader.barImage = ImageUtils.stretchWidth(ImageLoader.frameImage.getWidth() - 20, pt, 15, 10);
        ImageLoader.barColor = 0x00e4ff;
        ImageLoader.textColor = 0x3a461c;
        ImageLoader.originX = 10;
        ImageLoader.originY = 10;

        // The progress bar images are set up a second time.
        showProgress(13, 14);
        Image pbFinal = ImageLoader.loadImage("/gfx/pb.bin");
        ImageLoader.frameImage = ImageUtils.stretchWidth((screenWidth << 1) / 3, pbFinal, 40, 10);
        // Step 12 after step 13 paints a shorter fill inside the longer one, which stays visible
        // because showProgress never clears the bar.
        showProgress(12, 14);
        Image ptFinal = ImageLoader.loadImage("/gfx/pt.bin");
        ImageLoader.barImage = ImageUtils.stretchWidth(ImageLoader.frameImage.getWidth() - 20, ptFinal, 15, 10);
        ImageLoader.barColor = 0x00e4ff;
        ImageLoader.textColor = 0x3a461c;
        ImageLoader.originX = 10;
        ImageLoader.originY = 10;
    }

    /** Update the loading progress bar (step of 14). */
    private static void showProgress(int step, int total) {
        int h = AppCanvas.getCanvasHeight();
        step = step + 1;
        int w = AppCanvas.getCanvasWidth();
        int barH = (w < 200) ? 10 : 20;
        int y = h - barH;

        Graphics g = AppCanvas.getCanvasGraphics();
        int barW = w - 20;
        // Steps count from 1 to 14 in fourteenths of barW. On a 240-wide canvas barW is 220, so
        // the first call fills 15 pixels and step 13 fills all 220.
        int filled = (step * barW) / 14;
        g.setColor(0xc92323);
        // The fill is anchored at the frame's right end and grows leftward. With the numbers above
        // it spans x 215 to 230 after the first call and 10 to 230 at the end.
        g.fillRect(w - (w - barW) / 2 - filled, y, filled, 3);
        g.setColor(0xad2112);
        g.drawRect((w - barW) / 2, y, barW, 3);

        // Flushing on each call makes every step visible while the constructor is still running.
        AppCanvas.flushCanvas();
    }
}
