package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * A screen whose content is laid out by a ScrollList; a paged screen
 * is a thin wrapper around that.
 *
 */
public abstract class PagedScreen extends ContextScreen {


    private ScrollList pageView;


    public PagedScreen (AppContext context) {
        super (context, true);
    }


    protected abstract void onPageCreated (ScrollList sl);    


    /**
     * Renders the screen into the given image.
     */
    protected final void paintBackground (Image img) {
        img.getGraphics ().drawImage (backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    
    public boolean handleKey (int key, boolean longPress) {
        if (super.handleKey (key, longPress))
            return true;
        // A key the list takes is reported as handled; keys -1 and -2 also force a list redraw.
        if (pageView.handleKey (key, longPress)) { 
            if (key == -2 || key == -1) {
                pageView.redraw ();
            }
            return true;
        }
        return false;
    }

    
    /**
     * The list is created on the first paint, not in the constructor, because it needs the buffer
     * graphics and content height.
     */
    protected final void paintMenu (Graphics g) {
        if (pageView == null) {
            viewer.flushGraphics ();
            pageView = new ScrollList (backBuffer.getGraphics (), contentArea (), context.screenImage, context.highlightMarker);
            onPageCreated (pageView);
            pageView.onShow ();
        }
        
        pageView.paintList (g);
    }


    /**
     * pageView is null until the first paint, so there is no list to hide before it.
     */
    public final void onHide () {
        if (pageView != null)
            pageView.onHide ();
        super.onHide ();
    }
    

    public final void onShow () {
        // The list is built by the first paint, which super.onShow makes.
        super.onShow ();
        pageView.onShow ();
    }

    
    public final void onResize () {
        // Guarded here because a resize may come before the first paint.
        if (pageView != null)
            pageView.onShow ();
    }
    

    public final boolean handlePointerPressed (int x, int y) {
        // The pointer goes to the list first; the superclass handles it only when the list does
        // not.
        if (pageView.handlePointerPress (x, y)) {
            repaint ();
            return true;
        }
        return super.handlePointerPressed (x, y);
    }
}
