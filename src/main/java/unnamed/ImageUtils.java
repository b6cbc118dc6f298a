/*
 * Draws and builds images by repeating parts of a source image. Two methods tile an image straight
 * onto a Graphics. Two others build a new RGB image stretched to a width or height by keeping end
 * caps and repeating the middle band. All four keep their sizes and loop counter in shared static
 * fields, so overlapping calls would share that state. The stretch methods read the source pixels
 * into an array and fill a destination array through copyRegion.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtils {
    private static int tileHeight;
    private static int tileWidth;
    private static int length;
    private static int step;
    private static int loopIndex;

    public ImageUtils() {
        new Hashtable();
    }

    /**
     * Repeats img along a row from x 0 to width at y1: whole tiles first, the leftover strip last.
     */
    public static void tileHorizontal(Graphics g, int y1, int y2, int width, Image img, int bmpX, int bmpY) {
        tileWidth = img.getWidth();
        tileHeight = img.getHeight();
        step = tileWidth;
        length = width;
        for (loopIndex = 0; loopIndex < length / step; loopIndex++) {
            g.drawRegion(img, 0, 0, step, tileHeight, 0, 0 + (loopIndex * step), y1, 20);
        }
        // Anchor 24 is TOP|RIGHT, so the leftover ends exactly at width. Example: width 50 with a
        // 16-pixel tile gives tiles at 0, 16 and 32, then a 2-pixel piece at 48.
        g.drawRegion(img, 0, 0, width - (loopIndex * step), tileHeight, 0, width, y1, 24);
    }

    /**
     * Draws img's top topHeight rows at y1 and its bottom 10 rows ending at y2, then repeats the
     * band between them to fill the rest.
     */
    public static void tileVertical(Graphics g, int x1, int y1, int y2, Image img, int topHeight, int reserved) {
        tileWidth = img.getWidth();
        tileHeight = img.getHeight();
        if (topHeight > 0) {
            g.drawRegion(img, 0, 0, tileWidth, topHeight, 0, x1, y1, 20);
        }
        g.drawRegion(img, 0, tileHeight - 10, tileWidth, 10, 0, x1, y2 - 10, 20);
        // The band must be more than zero rows tall, or the division in the loop fails.
        step = (tileHeight - topHeight) - 10;
        length = ((y2 - y1) - topHeight) - 10;
        for (loopIndex = 0; loopIndex < length / step; loopIndex++) {
            g.drawRegion(img, 0, topHeight, tileWidth, step, 0, x1, y1 + topHeight + (loopIndex * step), 20);
        }
        // Anchor 36 is BOTTOM|LEFT, so the leftover ends at the bottom cap. Example: a 30-row
        // image with topHeight 5, y1 0 and y2 50 gives band 15 and fill 35; bands go at 5 and 20,
        // then 5 rows end at 40.
        g.drawRegion(img, 0, topHeight, tileWidth, length - (loopIndex * step), 0, x1, y2 - 10, 36);
    }

    // keeps the left and right caps and repeats the middle columns up to the target width
    public static Image stretchWidth(int targetWidth, Image img, int leftCap, int rightCap) {
        tileWidth = img.getWidth();
        tileHeight = img.getHeight();
        int destImgH = img.getHeight();
        // The destination keeps the source height; any pixel left unwritten stays 0, which is
        // fully transparent once alpha is processed.
        int[] destPixels = new int[(targetWidth * destImgH)];
        int[] srcPixels = new int[(img.getWidth() * img.getHeight())];
        img.getRGB(srcPixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        if (leftCap > 0) {
            copyRegion(destPixels, targetWidth, tileWidth, srcPixels, 0, 0, leftCap, tileHeight, 0, 0);
        }
        if (rightCap > 0) {
            copyRegion(destPixels, targetWidth, tileWidth, srcPixels, tileWidth - rightCap, 0, rightCap, tileHeight, targetWidth - rightCap, 0);
        }
        // Example: a 20-pixel source with caps 4 and 4 and target 50 gives band 12 and fill 42;
        // bands go at 4, 16 and 28, then one more at 34 that ends where the right cap starts at
        // 46.
        step = (tileWidth - leftCap) - rightCap;
        length = (targetWidth - leftCap) - rightCap;
        for (loopIndex = 0; loopIndex < length / step; loopIndex++) {
            copyRegion(destPixels, targetWidth, tileWidth, srcPixels, leftCap, 0, step, tileHeight, leftCap + (loopIndex * step), 0);
        }
        // Placed flush against the right cap to cover whatever the whole bands left short; it may
        // overlap the last whole band.
        copyRegion(destPixels, targetWidth, tileWidth, srcPixels, leftCap, 0, step, tileHeight, (targetWidth - rightCap) - step, 0);
        if (rightCap > 0) {
            // The right cap is copied again last, so its columns hold the cap whatever the bands
            // wrote.
            copyRegion(destPixels, targetWidth, tileWidth, srcPixels, tileWidth - rightCap, 0, rightCap, tileHeight, targetWidth - rightCap, 0);
        }
        // true makes the alpha channel of the pixel array take effect.
        Image resultImg = Image.createRGBImage(destPixels, targetWidth, destImgH, true);
        System.gc();
        return resultImg;
    }

    // keeps the top and bottom caps and repeats the middle rows up to the target height
    public static Image stretchHeight(int targetHeight, Image img, int topCap, int bottomCap) {
        tileWidth = img.getWidth();
        tileHeight = img.getHeight();
        int width = img.getWidth();
        int[] destPixels = new int[(width * targetHeight)];
        int[] srcPixels = new int[(img.getWidth() * img.getHeight())];
        img.getRGB(srcPixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        if (topCap > 0) {
            copyRegion(destPixels, width, tileWidth, srcPixels, 0, 0, width, topCap, 0, 0);
        }
        // Example: a 30-row source with caps 5 and 5 and target 70 gives band 20 and fill 60;
        // bands go at 5, 25 and 45, the extra band again at 45, and the bottom cap at 65.
        int bandHeight = tileHeight - topCap - bottomCap;
        int fillHeight = targetHeight - topCap - bottomCap;
        for (loopIndex = 0; loopIndex < fillHeight / bandHeight; loopIndex++) {
            copyRegion(destPixels, width, tileWidth, srcPixels, 0, topCap, width, bandHeight, 0, topCap + (loopIndex * bandHeight));
        }
        copyRegion(destPixels, width, tileWidth, srcPixels, 0, topCap, width, bandHeight, 0, (targetHeight - bottomCap) - bandHeight);
        if (bottomCap > 0) {
            copyRegion(destPixels, width, tileWidth, srcPixels, 0, tileHeight - bottomCap, width, bottomCap, 0, targetHeight - bottomCap);
        }
        Image resultImg = Image.createRGBImage(destPixels, width, targetHeight, true);
        System.gc();
        return resultImg;
    }

    /**
     * Copies a w by h block between row-major pixel arrays that use the given row strides. Only
     * destX is clamped, so the block must otherwise fit both arrays; columns past a row's end land
     * in the next row.
     */
    private static void copyRegion(int[] dest, int destWidth, int srcImgW, int[] src, int srcX, int srcY, int w, int h, int destX, int destY) {
        int copyWidth = Math.min(destWidth, w);
        if (destX < 0) {
            destX = 0;
        }
        for (int col = 0; col < copyWidth; col++) {
            for (int row = 0; row < h; row++) {
                dest[((destY + row) * destWidth) + destX + col] = src[((srcY + row) * srcImgW) + srcX + col];
            }
        }
    }
}
