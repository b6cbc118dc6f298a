package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;

/**
 * All fields are static and shared by every caller. frameImage, barImage, originX and originY must
 * be set before drawProgress runs. The fill and bar use fixed Y values 23 and 20, while the
 * readout uses originY + 22, so only the frame and readout follow originY. Worked example: a 100
 * px frame and an 80 px bar give a pad of 10. Progress 30 of 60 fills (80 - 5) * 30 / 60 = 37 px
 * and reads 50. total must not be zero, or both divisions throw ArithmeticException. Integer
 * division rounds down, so the readout shows 100 only when current equals total.
 */
public final class ImageLoader {
    /**
     * Frame image drawn behind the progress bar.
     */
    public static Image frameImage;

    /**
     * Progress bar image drawn over the filled part.
     */
    public static Image barImage;

    /**
     * Color used for filling the progress bar.
     */
    public static int barColor;

    /**
     * Color passed to the renderer of the progress percentage.
     */
    public static int textColor;

    /**
     * X coordinate where the frame is drawn.
     */
    public static int originX;

    /**
     * Y coordinate where the frame is drawn.
     */
    public static int originY;

    /**
     * Renderer for the percentage readout, created on first use.
     */
    private static TextRenderer font;

    /**
     * Draws a progress bar with a percentage readout.
     *
     * @param current the current progress value
     * @param total the total progress value
     */
    public static void drawProgress(int current, int total) {
        // Get the current graphics context for drawing.
        Graphics graphics = AppCanvas.getCanvasGraphics();

        // Calculate the horizontal centering pad for the bar.
        int centerPad = (frameImage.getWidth() - barImage.getWidth()) / 2;

        // Draw the background frame image at the specified origin.
        graphics.drawImage(frameImage, originX, originY, Graphics.LEFT | Graphics.TOP);

        // Calculate the drawing offset for the progress bar along the X-axis.
        centerPad += originX;

        // Set the fill color for the progress bar.
        graphics.setColor(barColor);

        // Fill the part of the progress bar that matches the progress.
        graphics.fillRect(centerPad, 23,
                current * (barImage.getWidth() - 5) / total,
                barImage.getHeight() - 6);

        // Draw the progress bar slot.
        graphics.drawImage(barImage, centerPad - 5, 20, Graphics.LEFT | Graphics.TOP);

        // Initialize the renderer if it hasn't been already.
        if (ImageLoader.font == null) {
            // The renderer is built once, with the textColor in effect on the first call. Changing
            // textColor afterwards does not reach it.
            ImageLoader.font = new FontRenderer(textColor);
        }

        // Calculate the current progress percentage.
        int percentage = current * 100 / total;

        // Convert the percentage number to a short array of glyphs.
        short[] numberGlyphs = ImageLoader.font.toGlyphs(String.valueOf(percentage));

        // Draw the numeric readout glyphs.
        ImageLoader.font.drawSequence(
                graphics,
                originY + 22,
                originX + 26,
                numberGlyphs);

        // Show the updated canvas.
        AppCanvas.flushCanvas();
    }

    /**
     * Draws an image clipped to a specified rectangle.
     *
     * @param graphics the graphics context
     * @param image the image to draw
     * @param bounds the clipping rectangle
     */
    public static void drawImageClipped(Graphics graphics, Image image, Rect bounds) {
        // Save the current clip
        int clipX = graphics.getClipX();
        // All four clip values are read before setClip so the caller's clip comes back exactly.
        // The new clip is one pixel wider and taller than bounds, so bounds.width and
        // bounds.height are treated as inclusive.
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();

        // Set the new clip to the specified bounds
        graphics.setClip(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);

        // Draw the image at the top-left corner
        graphics.drawImage(image, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);

        // Restore the original clip
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Tiles a vertical background pattern across the full height of the target image.
     *
     * @param target the image to draw onto
     */
    public static void tileBackground(Image target) {
        // Load the repeating background tile asset.
        Image tile = ImageLoader.loadImage("/gfx/blr.bin");

        // Get the graphics context of the target image.
        Graphics graphics = target.getGraphics();

        // Cache the tile height for calculating how many rows are needed.
        int tileHeight = tile.getHeight();

        // Draw enough tile rows to cover the target height completely.
        for (int offsetY = 0, row = 0; row < (target.getHeight() / tileHeight) + 1; row++, offsetY += tileHeight) {

            // Draw one horizontally tiled row of the background.
            ImageUtils.tileHorizontal(graphics, offsetY, 0, target.getWidth(),
                    tile, 0, 0);
        }

        // Request garbage collection after the temporary tile load.
        System.gc();
    }


    /**
     * Loads an image from the specified path.
     *
     * @param path the path to the image resource
     *
     * @return the loaded image, or {@code null} if loading fails
     */
    public static Image loadImage(String path) {
        // Starts as null so a failed load returns null. Only IOException is caught; any other
        // exception from createImage reaches the caller.
        Image im = null;
        try {
            // Attempt to create the image resource from the provided path.
            im = Image.createImage(path);
        } catch (IOException e) {
            // If the load fails, log an error message with the path.
            System.err.println("Error loading image: " + path);
        }

        return im;
    }

    /**
     * Loads an application-scoped image resource.
     *
     * @param entry the relative path to the image
     *
     * @return the image object loaded for the specified path, or {@code null} if loading fails
     */
    public static Image loadAppImage(String entry) {
        // The entry goes through ConfigStore.prefixedName before loading, and keeps the same
        // null-on-failure result as loadImage.
        return loadImage(sama.framework.app.ConfigStore.prefixedName(entry));
    }
}
