package unnamed;

import sama.framework.app.Screen;


/**
 *
 * A receiver for rows of text, which are delivered to it through a
 * RowQueue.
 *
 */
public abstract class PageSink {


    protected RowQueue queue = null;


    /**
     * Direction 0 appends the strip; any other value prepends it.
     */
    public final void enqueue (Strip strip, int dir) {
        if (queue == null)
            queue = new RowQueue ((Screen) this);
        if (dir == 0)
            queue.append (strip);
        else
            queue.prepend (strip);
    }


    public final void flush () {
        // Throws if nothing has been enqueued since creation or since release.
        queue.flush ();
    }


    public final void release () {
        queue = null;
    }


    public abstract void onRow (Strip row);
}
