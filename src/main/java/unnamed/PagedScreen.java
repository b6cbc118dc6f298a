package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sama.framework.app.Application;

// ================================================================
//  Class: PagedScreen
// ================================================================


/**
 *
 * A screen whose content is laid out by a ScrollList; a paged screen
 * is a thin wrapper around that.
 *
 */
public abstract class PagedScreen extends Screen {


    private ScrollList pageView;


    public PagedScreen (AppContext context) {
        super (context, true);
    }


    protected abstract void onPageCreated (ScrollList sl);    


    /**
     * A full repaint draws into the off-screen buffer and clears the flag; the buffer reaches the
     * screen only on a later call that takes the else branch.
     */
    public final void paintFrame () {
        if (needsFullRepaint) {
            needsFullRepaint = false;
            Graphics g = buffer.getGraphics ();
            // Wallpaper goes first, then background, overlay and page, so each later layer covers
            // the earlier ones.
            g.drawRegion (app.wallpaper, 0, 0, width, height,
                          Sprite.TRANS_NONE, 0, 0,
                          Graphics.LEFT | Graphics.TOP);
            drawBackground (g);
            overlay.paintOverlay (g);
            drawPage (g);
        } else {
            Graphics g = getGraphics2 ();
            g.drawImage (buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
            Application.appViewer.flushGraphics ();
        }
    }

    
    public boolean handleKey (int key, boolean longPress) {
        if (super.handleKey (key, longPress))
            return true;
        // Even when the list takes the key, false is returned; keys -1 and -2 also force a list
        // redraw.
        if (pageView.handleKey (key, longPress)) { 
            if (key == -2 || key == -1) {
                pageView.redraw ();
            }
            return false;
        }
        return false;
    }

    
    /**
     * The list is created on the first paint, not in the constructor, because it needs the buffer
     * graphics and content height.
     */
    protected final void drawPage (Graphics g) {
        if (pageView == null) {
            viewer.flushGraphics ();
            pageView = new ScrollList (buffer.getGraphics (), getContentHeight (), app.wallpaper, app.width);
            onPageCreated (pageView);
            pageView.onShow ();
        }
        
        pageView.paint (g);
    }


    /**
     * pageView is null until the first drawPage, so hiding before the first paint throws.
     */
    public final void onHide () {
        pageView.onHide ();
        super.onHide ();
    }
    

    public final void onShow () {
        // Calls onHide, not onShow, on the list, and it also needs drawPage to have run first.
        pageView.onHide ();
        super.onShow ();
    }

    
    public final void onResize () {
        super.onResize ();
        // Guarded here because a resize may come before the first paint.
        if (pageView != null)
            pageView.onShow ();
    }
    

    public final boolean handlePointer (int x, int y) {
        // The pointer goes to the list first; the superclass handles it only when the list does
        // not.
        if (pageView.handlePointerPress (x, y)) {
            paintFrame ();
            return true;
        }
        return super.handlePointer (x, y);
    }
}
