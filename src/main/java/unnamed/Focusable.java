/*
 * Declares one query: whether the implementing component can take focus.
 */
package unnamed;

public interface Focusable {
    boolean isFocusable();
}
