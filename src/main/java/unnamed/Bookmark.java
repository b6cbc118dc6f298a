package unnamed;

import java.util.Vector;

/**
 * The bookmarked line numbers
 * (Integer) of one segment.
 */
public final class Bookmark {
	public int id;
	/**
	 * The constructor does not set this, so it stays null until assigned.
	 */
	public Vector indices;

	public Bookmark(int id) {
		this.id = id;
	}
}
