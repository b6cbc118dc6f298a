/*
 * Animates the visible items one step along the path formed by the active positions, then
 * decrements the scroll offset and wraps it when it drops below zero. Each item i glides from
 * position i toward position i+1, while the last item moves by a fixed -100, 10. Every frame
 * clears and redraws each item at its current point, then draws the buttons and refreshes the
 * screen. The busy flag is held for the whole run, and a press stops the motion early but still
 * applies the offset change.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.Focusable;
import unnamed.ProgressAnimator2;

final class ScrollInTask
implements Focusable,
Runnable {
    private final Resources owner;

    private ScrollInTask(Resources owner, byte by) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Resources.setBusy(owner, true);
        ProgressAnimator2[] xAnimators = new ProgressAnimator2[Resources.getActivePositions(owner).length];
        ProgressAnimator2[] yAnimators = new ProgressAnimator2[Resources.getActivePositions(owner).length];
        // For example, positions (10,20) and (40,50) give item 0 a move of 30 on each axis.
        for (int i = 0; i < Resources.getActivePositions(owner).length; ++i) {
            if (i == Resources.getActivePositions(owner).length - 1) {
                xAnimators[i] = new ProgressAnimator2(200, -100);
                yAnimators[i] = new ProgressAnimator2(200, 10);
            } else {
                xAnimators[i] = new ProgressAnimator2(200, Resources.getActivePositions(owner)[i + 1][0] - Resources.getActivePositions(owner)[i][0]);
                yAnimators[i] = new ProgressAnimator2(200, Resources.getActivePositions(owner)[i + 1][1] - Resources.getActivePositions(owner)[i][1]);
            }
        }
        boolean stopped = false;
        Graphics graphics = owner.getScreenGraphics();
        while (!stopped) {
            ProgressAnimator2.runAnimation(10, this);
            if (Resources.isPressing(owner)) break;
            // stopped turns false again if any animator is still running, so the loop ends only
            // after all of them have finished.
            stopped = true;
            for (int i = 0; i < Resources.getActivePositions(owner).length; ++i) {
                Resources.clearItem(owner, i, Resources.getActivePositions(owner)[i][0] + xAnimators[i].progress, Resources.getActivePositions(owner)[i][1] + yAnimators[i].progress);
                if (xAnimators[i].running) {
                    xAnimators[i].update();
                    stopped = false;
                }
                if (yAnimators[i].running) {
                    yAnimators[i].update();
                    stopped = false;
                }
                // The drawn item is shifted by the scroll offset, so slot i shows item i plus the
                // offset.
                Resources.drawItemOn(owner, graphics, i + Resources.getScrollOffset(owner), Resources.getActivePositions(owner)[i][0] + xAnimators[i].progress, Resources.getActivePositions(owner)[i][1] + yAnimators[i].progress);
            }
            Resources.drawButtonsOn(owner, graphics);
            Resources.refreshScreen(owner);
        }
        Resources.postDecrementOffset(owner);
        // A negative offset wraps round to the end of the list.
        if (Resources.getScrollOffset(owner) < 0) {
            Resources.increaseOffset(owner, Resources.getItemCount());
        }
        owner.repaint();
        Resources.setBusy(owner, false);
    }

    @Override
    public final boolean isFocusable() {
        return Resources.isPressing(owner);
    }

    ScrollInTask(Resources resources) {
        this(resources, (byte) 0);
    }
}
