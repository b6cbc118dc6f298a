package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.ConfigStore;

/**
 * One node of a TreeView. parentId -1 marks a root; depth starts at 1 for the roots.
 */
public abstract class TreeNode {
	public int id;
	public int parentId;
	/**
	 * Roots stay at 1; each level below adds one.
	 */
	public int depth = 1;
	public TreeNode parent;
	public boolean isLast;
	public boolean isLeaf;
	public boolean expanded;
	public int rowHeight;
	public Image icon;
	public short[] glyphs;
	public String text;
	public TextRenderer font;
	public String tag;
	public int state;
	private boolean bookmarked;

	public TreeNode(int id, boolean isLeaf, short[] glyphs, String text, int state, int parentId, String tag, TextRenderer font, Image icon) {
		this.id = id;
		this.isLeaf = isLeaf;
		this.glyphs = glyphs;
		this.text = text;
		this.state = state;
		this.parentId = parentId;
		this.font = font;
		this.icon = icon;
		// With a null tag the icon passed in is kept. A non-null tag replaces it with the cached
		// icon.
		if (tag != null) setTag(tag);
	}

	public void expand() {
		expanded = true;
	}

	public void collapse() {
		expanded = false;
	}

	public boolean isExpanded() {
		return expanded;
	}

	// the text is turned into glyphs on first use
	public void checkText() {
		// Converted once and kept. font must be set whenever text is set and glyphs is null.
		if (glyphs == null && text != null) glyphs = font.toGlyphs(text);
	}

	public short[] getLabel() {
		checkText();
		return glyphs;
	}

	// "paper" and the like name an icon under /icons; null removes it
	public void setTag(String tag) {
		this.tag = tag;
		// A null tag clears the icon as well.
		this.icon = tag == null ? null : ImageCache.getIcon(tag);
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	// width of the whole row as ColumnHeader paints it: tree columns, icon and label
	public int getWidth() {
		checkText();
		// Depth 2, storeVariant 1, a 16 px icon and a 40 px label give 28 + 16 + 40 + 6 = 90.
		return depth * 14 * ConfigStore.storeVariant + (icon == null ? 0 : icon.getWidth()) + font.measureArray(glyphs) + 6;
	}
}
