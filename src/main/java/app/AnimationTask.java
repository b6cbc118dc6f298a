/*
 * Slides each active item from its current position to the position of the item before it, with
 * the first item moving by a fixed offset, then moves the shared scroll offset on by one and wraps
 * it. The task marks the owner busy for the whole run. Each frame it erases every item, steps its
 * animators and redraws the item one step further along. It stops when all animators have
 * finished, or early when a press is under way.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.Focusable;
import unnamed.ProgressAnimator2;

final class AnimationTask implements Focusable, Runnable {
    private final Resources owner;

    AnimationTask(Resources owner) {
        this.owner = owner;
    }

    public void run() {
        Resources.setBusy(owner, true);
        // One horizontal and one vertical animator per active position, so index i in both arrays
        // drives item i.
        ProgressAnimator2[] xAnims = new ProgressAnimator2[Resources.getActivePositions(owner).length];
        ProgressAnimator2[] yAnims = new ProgressAnimator2[Resources.getActivePositions(owner).length];
        for (int i = 0; i < Resources.getActivePositions(owner).length; i++) {
            if (i == 0) {
                xAnims[0] = new ProgressAnimator2(200, 100);
                yAnims[0] = new ProgressAnimator2(200, -10);
            } else {
                // Item i moves by the gap to position i-1, so with positions {10,20} and {40,20}
                // item 1 animates by -30 horizontally and 0 vertically.
                xAnims[i] = new ProgressAnimator2(200, Resources.getActivePositions(owner)[i - 1][0] - Resources.getActivePositions(owner)[i][0]);
                yAnims[i] = new ProgressAnimator2(200, Resources.getActivePositions(owner)[i - 1][1] - Resources.getActivePositions(owner)[i][1]);
            }
        }
        Graphics g = owner.getScreenGraphics();
        boolean stopped = false;
        while (!stopped) {
            // The task passes itself in, and its isFocusable reports whether a press is under way.
            ProgressAnimator2.runAnimation(10, this);

            if (Resources.isPressing(owner))
                break;

            // Assume finished; any animator still running below resets this so another frame is
            // drawn.
            stopped = true;

            for (int i = 0; i < Resources.getActivePositions(owner).length; i++) {
                // Erases at the pre-update position before stepping, so the draw below lands at
                // the new position and leaves no trail.
                Resources.clearItem(owner, i, Resources.getActivePositions(owner)[i][0] + xAnims[i].progress, Resources.getActivePositions(owner)[i][1] + yAnims[i].progress);
                if (xAnims[i].running) {
                    xAnims[i].update();
                    stopped = false;
                }

                if (yAnims[i].running) {
                    yAnims[i].update();
                    stopped = false;
                }
                // The drawn content is shifted by the scroll offset, while the position still
                // comes from slot i.
                Resources.drawItemOn(owner, g, i + Resources.getScrollOffset(owner), Resources.getActivePositions(owner)[i][0] + xAnims[i].progress, Resources.getActivePositions(owner)[i][1] + yAnims[i].progress);
            }
            Resources.drawButtonsOn(owner, g);
            Resources.refresh(owner);
        }

        // Runs after a press breaks the loop too, so an interrupted slide still advances the
        // offset.
        Resources.postIncrementOffset(owner);

        // Wraps the offset back below the item count.
        if (Resources.getScrollOffset(owner) >= Resources.getItemCount())
            Resources.decreaseOffset(owner, Resources.getItemCount());

        owner.repaint();
        Resources.setBusy(owner, false);
    }

    public boolean isFocusable() {
        return Resources.isPressing(owner);
    }
}
