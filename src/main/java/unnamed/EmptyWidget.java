/*
 * A view with no label glyphs, zero default height and an empty paint, usable as a blank row.
 */
package unnamed;

public class EmptyWidget extends  BaseView {

    public EmptyWidget(){
        super(null);
        this.selectable=true;
    }

    protected final int defaultHeight() {
        return 0;
    }


    public final void paint() {

    }

}
