/*
 * Runs a staged entry animation over the active positions, starting from the back buffer drawn at
 * the origin. Each animator aims at the next position, and the last one moves by a fixed -100, 10.
 * A stage loops frames until all of its animators stop. A press at any frame ends the whole run at
 * once. The intro and busy flags are held throughout and are cleared, with a repaint, on both
 * exits.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.Focusable;
import unnamed.ProgressAnimator2;

/**
 * Brings sprites in one at a time: pass i animates the first i points, so new sprites join step
 * by step.
 */
final class ScrollOutTask
implements Focusable,
Runnable {
    private final Resources owner;

    private ScrollOutTask(Resources owner, byte by) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Resources.setIntroRunning(owner, true);
        Resources.setBusy(owner, true);
        Graphics graphics = owner.getScreenGraphics();
        // Anchor 20 is TOP|LEFT in MIDP Graphics.
        graphics.drawImage(Resources.getBackBuffer(owner), 0, 0, 20);
        ProgressAnimator2[] xAnimators = new ProgressAnimator2[Resources.getActivePositions(owner).length];
        ProgressAnimator2[] yAnimators = new ProgressAnimator2[Resources.getActivePositions(owner).length];
        // The bound is length + 1, so the final stage animates every slot; with 3 positions the
        // stages run 0 to 3, and stage 0 draws no item, only the buttons for a single frame.
        for (int i = 0; i < Resources.getActivePositions(owner).length + 1; ++i) {
            int n;
            // All animators are replaced each stage, so slots already moved in earlier stages
            // animate again in every later stage.
            for (int j = 0; j < Resources.getActivePositions(owner).length; ++j) {
                xAnimators[j] = null;
                yAnimators[j] = null;
            }
            for (n = 0; n < i; ++n) {
                if (n == Resources.getActivePositions(owner).length - 1) {
                    xAnimators[n] = new ProgressAnimator2(200, -100);
                    yAnimators[n] = new ProgressAnimator2(200, 10);
                    continue;
                }
                xAnimators[n] = new ProgressAnimator2(200, Resources.getActivePositions(owner)[n + 1][0] - Resources.getActivePositions(owner)[n][0]);
                yAnimators[n] = new ProgressAnimator2(200, Resources.getActivePositions(owner)[n + 1][1] - Resources.getActivePositions(owner)[n][1]);
            }
            n = 0;
            while (n == 0) {
                ProgressAnimator2.runAnimation(10, this);
                // A press ends the whole run, not just the current stage, and resets both flags
                // before returning.
                if (Resources.isPressing(owner)) {
                    Resources.setIntroRunning(owner, false);
                    owner.repaint();
                    Resources.setBusy(owner, false);
                    return;
                }
                n = 1;
                for (int j = 0; j < i; ++j) {
                    Resources.clearItem(owner, j, Resources.getActivePositions(owner)[j][0] + xAnimators[j].progress, Resources.getActivePositions(owner)[j][1] + yAnimators[j].progress);
                    if (xAnimators[j].running) {
                        xAnimators[j].update();
                        n = 0;
                    }
                    if (yAnimators[j].running) {
                        yAnimators[j].update();
                        n = 0;
                    }
                    // The item index is j + offset + length - i + 1, so each stage shows a later
                    // slice; with offset 0 and 3 positions, stage 1 draws item 3 in slot 0, and
                    // stage 3 draws items 1 to 3.
                    Resources.drawItemOn(owner, graphics, j + Resources.getScrollOffset(owner) + Resources.getActivePositions(owner).length - i + 1, Resources.getActivePositions(owner)[j][0] + xAnimators[j].progress, Resources.getActivePositions(owner)[j][1] + yAnimators[j].progress);
                }
                Resources.drawButtonsOn(owner, graphics);
                Resources.refreshDisplay(owner);
            }
        }
        Resources.setIntroRunning(owner, false);
        owner.repaint();
        Resources.setBusy(owner, false);
    }

    @Override
    public final boolean isFocusable() {
        return Resources.isPressing(owner);
    }

    ScrollOutTask(Resources resources) {
        this(resources, (byte) 0);
    }
}
