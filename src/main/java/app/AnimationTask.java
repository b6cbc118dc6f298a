package app;

import javax.microedition.lcdui.Graphics;

import unnamed.Focusable;
import unnamed.ProgressAnimator2;

/**
 * Slides every item from its offset start point to its stored position, redrawing each frame until
 * all animators stop or the owner is stopped.
 */
final class AnimationTask implements Focusable, Runnable {
    private final Resources owner;

    AnimationTask(Resources owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setAnimating(true);
        ProgressAnimator2[] xAnims = new ProgressAnimator2[owner.getPositions().length];
        ProgressAnimator2[] yAnims = new ProgressAnimator2[owner.getPositions().length];
        for (int i = 0; i < owner.getPositions().length; i++) {
            // Item 0 starts 100 to the right and 10 up; each later item starts from the position
            // of the item before it.
            if (i == 0) {
                xAnims[0] = new ProgressAnimator2(200, 100);
                yAnims[0] = new ProgressAnimator2(200, -10);
            } else {
                xAnims[i] = new ProgressAnimator2(200, owner.getPositions()[i - 1][0] - owner.getPositions()[i][0]);
                yAnims[i] = new ProgressAnimator2(200, owner.getPositions()[i - 1][1] - owner.getPositions()[i][1]);
            }
        }
        Graphics g = owner.getGraphics2();
        boolean stopped = false;
        while (!stopped) {
            ProgressAnimator2.runAnimation(10, this);

            // Checked after each wait, so stopping cuts the animation short but still falls
            // through to the reset and repaint.
            if (owner.isStopped())
                break;

            // The flag is cleared again by any animator that is still running, so the loop ends
            // only once all of them have stopped.
            stopped = true;

            for (int i = 0; i < owner.getPositions().length; i++) {
                owner.setPosition(i, owner.getPositions()[i][0] + xAnims[i].progress, owner.getPositions()[i][1] + yAnims[i].progress);
                if (xAnims[i].running) {
                    xAnims[i].update();
                    stopped = false;
                }

                if (yAnims[i].running) {
                    yAnims[i].update();
                    stopped = false;
                }
                owner.drawItem(g, i + owner.getOffset(), owner.getPositions()[i][0] + xAnims[i].progress, owner.getPositions()[i][1] + yAnims[i].progress);
            }
            owner.drawFrame(g);
            owner.advance();
        }

        owner.reset();

        // Clamps the offset so it never stays past Resources.getLimit().
        if (owner.getOffset() >= Resources.getLimit())
            owner.setOffset(Resources.getLimit());

        owner.repaint();
        owner.setAnimating(false);
    }

    /**
     * Focus is reported only after the owner has stopped.
     */
    public boolean isFocusable() {
        return owner.isStopped();
    }
}
