/*
 * Plays a sound and shows nine splash images in turn, each brought in by a transition, on a thread
 * started in the constructor, then opens the Resources screen. The select key (-5) or any pointer
 * press sets skipRequested. run checks the flag after each transition and ends early when it is
 * set, and isFocusable reports the same flag to the Transitions and ProgressAnimator2 calls that
 * receive this screen. An offscreen white image keeps the last frame so the next transition starts
 * from it.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Screen;

import unnamed.Focusable;
import unnamed.ImageLoader;
import unnamed.ProgressAnimator2;
import unnamed.SoundPlayer;
import unnamed.Strip;
import unnamed.Transitions;

public final class SplashScreen extends Screen implements Focusable, Runnable {

    /**
     * Written by the input handlers and read by run after each transition; nothing resets it.
     */
    private boolean skipRequested = false;
    private SoundPlayer audioPlayer;

    public SplashScreen() {
        // run starts as soon as the screen is constructed, not when it is shown.
        new Thread(this).start();
    }

    public final void paintContent() {
    }

    public final void onRow(Strip row) {
    }

    public final boolean handleKey(int key, boolean repeat) {
        // Only key -5 requests a skip; both input handlers return false either way.
        if (key == -5) {
            this.skipRequested = true;
        }
        return false;
    }

    public final boolean handlePointerPressed(int x, int y) {
        this.skipRequested = true;
        return false;
    }

    public final void run() {
        int screenWidth = getScreenWidth();
        int contentHeight = getContentHeight();

        // A width below 200 loads the small image variants; frame 3 on a 176-pixel-wide screen,
        // for example, loads /sp/3s.bin.
        boolean small = screenWidth < 200;

        Image offscreen = Image.createImage(screenWidth, contentHeight);
        Graphics offscreenGfx = offscreen.getGraphics();
        offscreenGfx.setColor(0x00FFFFFF);
        offscreenGfx.fillRect(0, 0, screenWidth, contentHeight);

        Graphics screenGfx = getScreenGraphics();

        (this.audioPlayer = new SoundPlayer()).play("/a.bin", "audio/amr", 70, 1);

        for (int i = 0; i < 9; ++i) {

            Image frame = ImageLoader.loadImage("/sp/" + i + (small ? "s" : "") + ".bin");

            // Centring offsets: a 240-pixel width and a 200-pixel image give cx = 20.
            int cx = (screenWidth - frame.getWidth()) / 2;
            int cy = (contentHeight - frame.getHeight()) / 2;

            switch (i) {
                case 0:
                    // Only before the first transition is the blank offscreen drawn to the screen
                    // (anchor 20 is TOP|LEFT) and flushed.
                    screenGfx.drawImage(offscreen, 0, 0, 20);
                    flushScreen();
                    Transitions.animateEdgeSlide(offscreen, frame, 3555, cx, cy, 0, this);
                    break;
                case 1:
                    Transitions.animateSlide(offscreen, frame, frame, 3555, cx, cy, cy, this);
                    break;
                case 2:
                    Transitions.animateEdgeSlide(offscreen, frame, 3555, cx, cy, 2, this);
                    break;
                case 3:
                    Transitions.animateStrips(frame, 3555, 5, cx, cy, 1, this);
                    break;
                case 4:
                    Transitions.animateEdgeSlide(offscreen, frame, 3555, cx, cy, 3, this);
                    break;
                case 5:
                    Transitions.animateStrips(frame, 3555, 5, cx, cy, 3, this);
                    break;
                case 6:
                    Transitions.animateEdgeSlide(offscreen, frame, 3555, cx, cy, 1, this);
                    break;
                case 7:
                    Transitions.animateSlide(offscreen, frame, frame, 3555, cx, cy, cy, this);
                    break;
                case 8:
                    Transitions.animateEdgeSlide(offscreen, frame, 3555, cx, cy, 2, this);
                    break;
                default:
                    break;
            }

            // run acts on a skip only here, once the current transition has returned.
            if (this.skipRequested) {
                finishSplash();
                return;
            }

            // The offscreen is cleared to white and the finished frame is centred in it (anchor 3
            // is HCENTER|VCENTER), so the next transition starts from what is on screen.
            offscreenGfx = offscreen.getGraphics();
            offscreenGfx.setColor(0x00FFFFFF);
            offscreenGfx.fillRect(0, 0, screenWidth, contentHeight);
            offscreenGfx.drawImage(frame, screenWidth / 2, contentHeight / 2, 3);
            screenGfx = getScreenGraphics();

            // The pause after each frame is 4000, except 1000 after the last one (i == 8).
            ProgressAnimator2.runAnimation(i == 8 ? 1000 : 4000, this);
        }

        finishSplash();
    }

    private void finishSplash() {
        // Stops the sound through the static SoundPlayer.stop rather than through the audioPlayer
        // field, then moves on.
        SoundPlayer.stop();
        viewer.setScreen(Resources.getInstance());
    }

    public final boolean isSkipRequested() {
        return this.skipRequested;
    }

    public final boolean isFocusable() {
        return this.skipRequested;
    }

    public final void skip() {
        // run() finishes the splash once the transition returns.
    }
}
