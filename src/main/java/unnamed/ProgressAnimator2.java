/*
 * Eases a progress value from zero toward a signed target over a given duration, with a static
 * helper that polls the animation until it ends or a component becomes focusable.
 */
package unnamed;

public final class ProgressAnimator2 {

    public int progress = 0;
    public int total = 0;
    private int durationMs = 0;
    private long startTime;
    public boolean running = false;
    private int direction;

    public ProgressAnimator2(int durationMs, int target) {
        this.direction = (target > 0) ? 1 : -1;
        this.total = Math.abs(target);
        this.progress = 0;
        this.durationMs = durationMs;
        this.startTime = System.currentTimeMillis();
        this.running = true;
    }

    public final void update() {
        // The elapsed time is divided as a long before conversion, so durationMs of zero throws
        // ArithmeticException. For example, with 1000 ms and a target of 100, at 500 ms p is 45
        // and progress is 45*100/82 = 54.
        double p = (System.currentTimeMillis() - this.startTime) * 90L / durationMs;

        // slow down the last part of the animation
        if (p > 80) {
            // At 1000 ms p is 90, which becomes 80+10/5 = 82, so progress reaches the full total
            // exactly when the duration ends.
            p = 80 + (p - 80) / 5;
        }
        this.progress = (int) (p * total / 82);
        if (this.progress >= total) {
            this.progress = total;
            this.running = false;
        }
        // A target of zero or less counts down, for example -50 ends at -50; a target of zero
        // stops on the first update at 0.
        this.progress *= this.direction;
    }

    public static void sleepMillis(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static void runAnimation(int durationMs, Focusable comp) {
        ProgressAnimator2 anim = new ProgressAnimator2(durationMs, 100);
        while (anim.running) {
            anim.update();
            // Only the running flag is used here; the loop also ends as soon as the component
            // reports itself focusable.
            if (comp.isFocusable()) {
                break;
            }
            sleepMillis(10);
        }
    }
}
