/*
 * Contract for an editable item: its bounds and height, refresh, and appending or deleting
 * characters.
 */
package unnamed;

public interface Focusable2 {

    Rect getBounds();

    int getHeight();

    void refresh();

    void deleteLast();

    void appendChar(char ch);
}
