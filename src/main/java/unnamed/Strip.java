package unnamed;

import sama.framework.app.ConfigStore;

// ================================================================
//  Class: Strip
// ================================================================


/**
 * An image strip of a given width, with a visited flag.
 *
 */
public final class Strip {


    private int width;
    private short[] pixels;
    private boolean visited = false;
    /**
     * Height before scaling, multiplied by the store variant in scaledHeight.
     */
    private static int BASE_HEIGHT = 22;


    public Strip (int width, short[] pixels) {
        this.width = width;
        this.pixels = pixels;
    }


    public final int getWidth () {
        return width;
    }

    
    public final boolean isVisited () {
        return visited;
    }


    public final void setVisited (boolean visited) {
        this.visited = visited;
    }

    
    public final short[] getPixels () {
        return pixels;
    }


    /**
     * For example, with storeVariant 2 this gives 22 * 2 = 44.
     */
    public static int scaledHeight () {
        return BASE_HEIGHT * ConfigStore.storeVariant;
    }
}
