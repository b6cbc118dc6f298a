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
     * Direction 0 makes the strip the left soft key; any other value adds it to the options.
     */
    public final void enqueue (Strip strip, int dir) {
        if (queue == null)
            queue = new RowQueue ((Screen) this);
        if (dir == 0)
            queue.setLeft (strip);
        else
            queue.addOption (strip);
    }


    public final void flush () {
        // Throws if nothing has been enqueued since creation or since release.
        queue.clearOptions ();
    }


    public final void release () {
        queue = null;
    }


    public abstract void onRow (Strip row);
}
