package unnamed;

/**
 * A cursor over one paragraph's glyph codes (from
 * TextRenderer.toGlyphsBuffer). A word runs up to and including its separator, a space (-2) or a
 * line break (-4); a Latin run between two -5 codes belongs to its word whole.
 */
public final class CharCursor
{
	public int position;
	/** Number of codes. */
	public int length;
	/** Index of the paragraph, as given by the layout. */
	public int lineIndex;
	private short[] codes;

	public CharCursor(int lineIndex, short[] codes)
	{
		this.lineIndex = lineIndex;
		this.codes = codes;
		this.length = codes.length;
	}

	public final short charAt(int i)
	{
		return codes[i];
	}

	/** Moves past the next word and its separator. */
	public final void advance()
	{
		while (position < length)
		{
			short c = codes[position++];
			// Skips to just past the closing -5. If there is no closing -5, it stops at the end.
			if (c == -5)
			{
				while (position < length && codes[position++] != -5)
					;
			}
			else if (c == -2 || c == -4)
				break;
		}
	}

	/** Moves back to the start of the previous word. */
	public final void previousWord()
	{
		if (position > 0)
			--position;
		// The first step moves back over the separator that ends the previous word, so this loop
		// stops at that word's start.
		while (position > 0 && codes[position - 1] != -2 && codes[position - 1] != -4)
			--position;
	}

	public final boolean isAtEnd()
	{
		// A position past the end also counts as the end.
		return position >= length;
	}

	public final boolean atStart()
	{
		return position <= 0;
	}
}
