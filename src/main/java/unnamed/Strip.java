package unnamed;

import sama.framework.app.ConfigStore;


/**
 * A command: its id and the glyph codes of its label, with a visited flag.
 *
 */
public final class Strip {


    private int id;
    private short[] label;
    private boolean visited = false;
    /**
     * Height before scaling, multiplied by the store variant in scaledHeight.
     */
    private static int BASE_HEIGHT = 22;


    public Strip (int id, short[] label) {
        this.id = id;
        this.label = label;
    }


    public final int getId () {
        return id;
    }

    
    public final boolean isVisited () {
        return visited;
    }


    public final void setVisited (boolean visited) {
        this.visited = visited;
    }

    
    public final short[] getLabelGlyphs () {
        return label;
    }


    /**
     * For example, with storeVariant 2 this gives 22 * 2 = 44.
     */
    public static int scaledHeight () {
        return BASE_HEIGHT * ConfigStore.storeVariant;
    }
}
