/*
 * Plays blocking screen-transition animations straight onto the canvas graphics, drawing and
 * flushing one frame per loop pass. Each loop pauses between frames, through the splash screen's
 * runAnimation when a splash is given or a plain sleep otherwise, and reads ProgressAnimator
 * progress values as pixel offsets or widths. When a splash reports a skip request the method
 * calls splash.skip() and returns at once, leaving the last frame on screen. The three methods
 * share no state; the caller supplies the images and screen coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.SplashScreen;
import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/**
 *
 * Subroutines for animated screen transitions.
 *
 */
public final class Transitions {


    /**
     * Two-phase flip and slide: to is squeezed toward its vertical center line, then finished is
     * widened out from it, while both move vertically from sourceY toward targetY. The band of the
     * screen covered by the move is restored from from before each frame, so earlier frames leave
     * no trail.
     */
    public static void animateSlide (Image from,
                                     Image to,
                                     Image finished,
                                     int displacementY,
                                     int x,
                                     int sourceY,
                                     int targetY,
                                     SplashScreen splash) {
        Graphics canvas = AppCanvas.getCanvasGraphics ();
        float centerX = x + to.getWidth () / 2.0f;
        float widthLeft = to.getWidth () / 2.0f;
        int columnWidth = 2;
        float offset = 1.0f;
        // +1 moves down when the target is lower on screen, -1 moves up.
        int slideDirection = (targetY > sourceY) ? 1 : -1;
        float shiftX = 0.0f;
        float shiftXRight = 0.0f;
        // The band to repaint runs from the higher of the two positions down past the lower one by
        // the image height, clipped to the from image. Example: sourceY 40, targetY 10 and a
        // 30-pixel-high image give start 10 and height 60, rows 10 to 69.
        int updateStart = (sourceY > targetY) ? targetY : sourceY;
        int updateHeight = (int) (Math.abs (sourceY - targetY)
                                  + to.getHeight ());
        int updateSlideY = sourceY;
        if (updateStart < 0)
            updateStart = 0;
        if (updateStart + updateHeight > from.getHeight ())
            updateHeight = from.getHeight () - updateStart;
        
        // marker drives the vertical move over the full distance across both phases; animator
        // drives the horizontal squeeze and is replaced for the second phase.
        ProgressAnimator2 marker = new ProgressAnimator2
            (3555,
             Math.abs (sourceY - targetY));
        ProgressAnimator2 animator = new ProgressAnimator2
            (1777,
             (int) (to.getWidth () / 2.0f));
        while (animator.running) {
            if (splash != null) {
                ProgressAnimator2.runAnimation (10, splash);
                if (splash.isSkipRequested ()) {
                    splash.skip ();
                    return;
                }
            } else
                ProgressAnimator2.sleepMillis (10);
            animator.update ();
            marker.update ();
            // Current top edge of the moving image.
            updateSlideY = sourceY + slideDirection * marker.progress;
            canvas.drawRegion (from, x, updateStart,
                               to.getWidth (), updateHeight,
                               Sprite.TRANS_NONE,
                               x, updateStart,
                               Graphics.LEFT | Graphics.TOP);
            // Half-width still shown; it shrinks as animator.progress grows.
            widthLeft = to.getWidth () / 2.0f - animator.progress;
            // At zero or below only the restored background is drawn, which also keeps widthStep
            // from dividing by zero.
            if (widthLeft > 0) {
                // Each 2-pixel destination column samples the source widthStep pixels further out,
                // so the drawn half is about widthLeft wide. Example: width 100 and progress 10
                // give widthLeft 40 and step 2.5; offsets 1, 3.5 up to 48.5 make 20 columns, 40
                // pixels on each side.
                float widthStep = to.getWidth () / 1.0f / widthLeft;
                offset = 1.0f;
                shiftX = 0.0f;
                // Left half: source columns move leftward from the middle, destination columns
                // leftward from centerX.
                while (offset < to.getWidth () / 2.0f - 1) {
                    canvas.drawRegion (to, (int) (to.getWidth () / 2.0f - offset), 0,
                                       columnWidth, (int) to.getHeight (),
                                       Sprite.TRANS_NONE,
                                       (int) (centerX - shiftX), updateSlideY,
                                       Graphics.LEFT | Graphics.TOP);
                    offset += widthStep;
                    shiftX += columnWidth;
                }
                offset = 1.0f;
                shiftXRight = 0.0f;
                // Right half mirrors the left, sampling and placing columns to the right of the
                // middle.
                while (offset < to.getWidth () / 2.0f - 1) {
                    canvas.drawRegion (to, (int) (to.getWidth () / 2.0f + offset), 0,
                                       columnWidth, (int) to.getHeight (),
                                       Sprite.TRANS_NONE,
                                       (int) (centerX + shiftXRight), updateSlideY,
                                       Graphics.LEFT | Graphics.TOP);
                    offset += widthStep;
                    shiftXRight += columnWidth;
                }
            }
            Application.appViewer.flushGraphics ();
        }
        
        System.gc ();
        // A fresh animator restarts the horizontal progress from its beginning for the widening
        // phase.
        animator = new ProgressAnimator2
            (1777,
             (int) (to.getWidth () / 2.0f));
        // Runs until both animators stop, so the vertical move completes even if the widening ends
        // first.
        while (animator.running || marker.running) {
            if (splash != null) {
                ProgressAnimator2.runAnimation (10, splash);
                if (splash.isSkipRequested ()) {
                    splash.skip ();
                    return;
                }
            } else
                ProgressAnimator2.sleepMillis (10);
            animator.update ();
            marker.update ();
            updateSlideY = sourceY + slideDirection * marker.progress;
            canvas.drawRegion (from, x, updateStart,
                               to.getWidth (), updateHeight,
                               Sprite.TRANS_NONE,
                               x, updateStart,
                               Graphics.LEFT | Graphics.TOP);
            // Now the shown half-width grows with progress, so finished opens out from the center
            // using the same column sampling as the first phase.
            widthLeft = animator.progress;
            if (widthLeft > 0.0f) {
                float widthStep = to.getWidth () / 1.0f / widthLeft;
                offset = 1.0f;
                shiftX = 0.0f;
                while (offset < to.getWidth () / 2.0f - 1) {
                    canvas.drawRegion (finished, (int) (to.getWidth () / 2.0f - offset), 0,
                                       columnWidth, (int) to.getHeight (),
                                       Sprite.TRANS_NONE,
                                       (int) (centerX - shiftX), updateSlideY,
                                       Graphics.LEFT | Graphics.TOP);
                    offset += widthStep;
                    shiftX += columnWidth;
                }
                offset = 1.0f;
                shiftXRight = 0.0f;
                while (offset < to.getWidth () / 2.0f - 1) {
                    canvas.drawRegion (finished, (int) (to.getWidth () / 2.0f + offset), 0,
                                       columnWidth, (int) to.getHeight (),
                                       Sprite.TRANS_NONE,
                                       (int) (centerX + shiftXRight), updateSlideY,
                                       Graphics.LEFT | Graphics.TOP);
                    offset += widthStep;
                    shiftXRight += columnWidth;
                }
            }
            Application.appViewer.flushGraphics ();
        }
        
        // Draws finished whole at its exact target, covering any gaps or rounding left by the
        // column frames.
        canvas.drawImage (finished, x, targetY,
                          Graphics.LEFT | Graphics.TOP);
        Application.appViewer.flushGraphics ();
        System.gc ();
    }


    /**
     * Slides newScreen in over a fixed actual image: side 0 from above, 1 from the left, 2 from
     * below, 3 from the right, moving toward x, y. Any other side value draws only actual.
     */
    public static void animateEdgeSlide (Image actual,
                                         Image newScreen,
                                         int displacementY,
                                         int x,
                                         int y,
                                         int side,
                                         SplashScreen splash) {

        Graphics canvas = AppCanvas.getCanvasGraphics ();
        // Sides 0 and 2 slide vertically, the others horizontally
        int distance = (side == 0 || side == 2) ? newScreen.getHeight () :
            newScreen.getWidth ();
        // The travel is the full height for vertical slides and the full width for horizontal
        // ones.
        ProgressAnimator2 animator = new ProgressAnimator2
            (3555, distance);
        while (animator.running) {
            animator.update ();
            if (splash != null) {
                ProgressAnimator2.runAnimation (10, splash);
                if (splash.isSkipRequested ()) {
                    splash.skip ();
                    return;
                }
            } else
                ProgressAnimator2.sleepMillis (10);

            // actual is redrawn at the canvas origin each frame to erase the previous position of
            // the new screen.
            canvas.drawImage (actual, 0, 0,
                              Graphics.LEFT | Graphics.TOP);
            switch (side) {
            // Example: a 200-pixel-high screen with y 0 is drawn at -200 when progress is 0 and at
            // -50 when progress is 150.
            case 0:
                canvas.drawImage (newScreen,
                                  x,
                                  y - newScreen.getHeight () + animator.progress,
                                  Graphics.LEFT | Graphics.TOP);
                break;
            case 1:
                canvas.drawImage (newScreen,
                                  x - newScreen.getWidth () + animator.progress,
                                  y,
                                  Graphics.LEFT | Graphics.TOP);
                break;
            case 2:
                canvas.drawImage (newScreen,
                                  x,
                                  y + newScreen.getHeight () - animator.progress,
                                  Graphics.LEFT | Graphics.TOP);
                break;
            case 3:
                canvas.drawImage (newScreen,
                                  x + newScreen.getWidth () - animator.progress,
                                  y,
                                  Graphics.LEFT | Graphics.TOP);
                break;
            }
            AppCanvas.flushCanvas ();
        }
    }


    /**
     * Reveals actual as five vertical strips that grow together; side 1 grows each strip from its
     * left edge, side 3 from its right edge, and other sides draw nothing. The canvas is not
     * cleared between frames, so each frame only adds to what is already there.
     */
    public static void animateStrips (Image actual,
                                      int displacementY,
                                      int displacementX,
                                      int x,
                                      int y,
                                      int side,
                                      SplashScreen splash) {

        Graphics canvas = AppCanvas.getCanvasGraphics ();
        // Integer division drops the remainder: a 176-pixel-wide image gives 35-pixel strips
        // covering 175 columns, so the last column is never drawn.
        int imageWidth = actual.getWidth () / 5;
        // Uses ProgressAnimator for progress, while the frame pacing still comes from
        // ProgressAnimator2's static helpers.
        ProgressAnimator animator = new ProgressAnimator
            (3555, imageWidth);
        
        while (animator.running) {
            animator.update ();
            if (splash != null) {
                ProgressAnimator2.runAnimation (10, splash);
                if (splash.isSkipRequested ()) {
                    splash.skip ();
                    return;
                }
            } else
                ProgressAnimator2.sleepMillis (10);
            switch (side) {

            case 1:
                for (int i = 0; i < 5; i ++)
                    canvas.drawRegion (actual, i * imageWidth, 0,
                                       animator.progress,
                                       actual.getHeight (),
                                       Sprite.TRANS_NONE,
                                       x + i * imageWidth, y,
                                       Graphics.LEFT | Graphics.TOP);
                break;


            case 3:
                // Source and destination start at the strip's right edge minus progress, so the
                // revealed part widens leftward.
                for (int i = 0; i < 5; i ++)
                    canvas.drawRegion
                        (actual,
                         i * imageWidth + imageWidth - animator.progress, 0,
                         animator.progress,
                         actual.getHeight (),
                         Sprite.TRANS_NONE,
                         x + i * imageWidth + imageWidth - animator.progress, y,
                         Graphics.LEFT | Graphics.TOP);
                break;
            }

            AppCanvas.flushCanvas ();
        }
    }
}
