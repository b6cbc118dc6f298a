/*
 * Mutable rectangle with public fields, used for view bounds and hit areas.
 */
package unnamed;

public final class Rect{
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the four fields, so later changes to either rectangle don't affect the other.
     */
    public Rect(final Rect bounds) {
        this.x = bounds.x;
        this.y = bounds.y;
        this.width = bounds.width;
        this.height = bounds.height;
    }

    public final String toString() {
        return "x:" + this.x + ", y:" + this.y + ", width:" + this.width + ", height:" + this.height;
    }

    /**
     * Both edges count: Rect(0, 0, 10, 10) contains (10, 10), so the hit area spans width + 1 by
     * height + 1 points.
     */
    public final boolean contains(final int px, final int py) {
        if (px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.height) {
            return true;
        }
        return false;
    }

    public final Rect intersection(final int otherX, final int otherY, final int otherWidth, final int otherHeight) {
        // Rectangles that only touch, such as one ending at x 10 and another starting there, count
        // as disjoint and yield a zero rectangle at the origin.
        if (otherX >= this.x + this.width || this.x >= otherX + otherWidth || otherY >= this.y + this.height || this.y >= otherY + otherHeight) {
            return new Rect(0, 0, 0, 0);
        }
        final int left = Math.max(otherX, this.x);
        final int right = Math.min(otherX + otherWidth, this.x + this.width);
        final int top = Math.max(otherY, this.y);
        final int bottom = Math.min(otherY + otherHeight, this.y + this.height);
        // Example: (0, 0, 10, 10) with (5, 5, 10, 10) gives (5, 5, 5, 5).
        return new Rect(left, top, right - left, bottom - top);
    }

    public final int bottom() {
        return this.y + this.height;
    }
}
