/*
 * Marker interface: an Overlay is a Focusable and adds no members of its own.
 */
package unnamed;

public interface Overlay extends Focusable {
}
