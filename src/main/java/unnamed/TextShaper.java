package unnamed;

/**
 * Turns text into the glyph codes the fonts draw. The form
 * table holds four glyphs per charset entry: initial, medial, final and isolated. Letters (below
 * the letter count) take the form their neighbours call for; a letter whose initial form equals
 * its isolated one (alef, dal, ra, waw, ...) does not join the next letter. Everything else takes
 * its isolated slot. Marks (the harakat and their shadda pairs, which close the charset) get
 * +200, digit runs are reversed so that they read left to right in the right-to-left stream,
 * a space is -2, a line break -4, an unknown character -1, and each word of a Latin run written
 * between ^ marks becomes -5, its raw chars, -5.
 */
public final class TextShaper
{
	/** Normalisation applied before shaping, the same as in ShapedText.indexOfIgnoringMarks. */
	private static final String[] FROM = { "\u0651\u064e", "\u0651\u0650", "\u0651\u064f", "\u0651\u064b",
		"\u0651\u064d", "\u0651\u064c", "\n\r", "\r\n", "\n", "\u200c", "\u200f", "\u06a9", "\u06cc", "\u0640",
		",", "\u0649" };
	private static final String[] TO = { "a", "b", "c", "d", "e", "f", "\r", "\r", "\r", " ", " ", "\u0643",
		"\u064a", "", "\u060c", "\u064a" };

	private TextShaper()
	{
	}

	public static short[] shape(String charset, short[] forms, int letters, int digitsEnd, StringBuffer text)
	{
		// Works on a copy, so the caller's buffer keeps its raw text.
		StringBuffer sb = new StringBuffer(text.toString());
		// The order matters. "\n\r" and "\r\n" are replaced before the lone "\n", so a pair
		// becomes one line break.
		for (int k = 0; k < FROM.length; ++k)
		{
			int i;
			// This searches again from the start after each replacement. A TO entry that contained
			// its own FROM would never end.
			while ((i = sb.toString().indexOf(FROM[k])) > -1)
			{
				sb.delete(i, i + FROM[k].length());
				sb.insert(i, TO[k]);
			}
		}
		String s = sb.toString();
		int n = s.length();
		// Charset entries from the sukun onwards count as marks. If it is absent this is -1, and
		// neighbour then skips nothing.
		int marks = charset.indexOf('\u0652');
		// Leaves room for the -5 brackets that a Latin run adds around each word. For example, "^a
		// b^" (5 chars) gives 7 codes.
		short[] out = new short[2 * n + 2];
		int o = 0;
		for (int i = 0; i < n; ++i)
		{
			char c = s.charAt(i);
			int idx = charset.indexOf(c);
			if (c == '^')
			{
				// Latin run: every word is bracketed by -5, the spaces between them are -2
				boolean open = false;
				// A run with no closing ^ takes the rest of the text.
				while (++i < n && s.charAt(i) != '^')
				{
					char l = s.charAt(i);
					if (l == ' ')
					{
						if (open)
							out[o++] = -5;
						open = false;
						out[o++] = -2;
						continue;
					}
					if (!open)
						out[o++] = -5;
					open = true;
					out[o++] = (short) l;
				}
				if (open)
					out[o++] = -5;
			}
			else if (c == ' ')
				out[o++] = -2;
			else if (c == '\r')
				out[o++] = -4;
			else if (idx < 0)
				out[o++] = -1;
			else if (idx >= letters && idx < digitsEnd)
			{
				// a digit run is written in reverse
				int end = i;
				// Extends the run while the next char is a digit. "12" is written as the code for
				// 2, then the code for 1.
				while (end + 1 < n && isIn(charset.indexOf(s.charAt(end + 1)), letters, digitsEnd))
					++end;
				for (int j = end; j >= i; --j)
					out[o++] = forms[4 * charset.indexOf(s.charAt(j)) + 3];
				i = end;
			}
			else
			{
				int form = 3;
				if (idx < letters)
				{
					int p = neighbour(s, charset, marks, i, -1);
					int q = neighbour(s, charset, marks, i, 1);
					boolean fromPrev = isIn(p, 0, letters) && joinsNext(forms, p);
					// toNext looks at the current letter's joining, fromPrev at the previous
					// letter's. With both set, the letter is medial (1). With only fromPrev it is
					// final (2), with only toNext initial (0).
					boolean toNext = isIn(q, 0, letters) && joinsNext(forms, idx);
					form = fromPrev ? (toNext ? 1 : 2) : (toNext ? 0 : 3);
				}
				short g = forms[4 * idx + form];
				// A negative table entry becomes -1 (unknown), and marks are shifted by +200.
				out[o++] = (short) (g < 0 ? -1 : idx >= marks ? g + 200 : g);
			}
		}
		short[] codes = new short[o];
		System.arraycopy(out, 0, codes, 0, o);
		return codes;
	}

	private static boolean isIn(int idx, int from, int to)
	{
		return idx >= from && idx < to;
	}

	private static boolean joinsNext(short[] forms, int idx)
	{
		// A letter joins the next one only if its initial and isolated glyphs differ.
		return forms[4 * idx] != forms[4 * idx + 3];
	}

	/** The charset index of the nearest character before (dir -1) or after (dir 1) i that is not a mark. */
	private static int neighbour(String s, String charset, int marks, int i, int dir)
	{
		for (i += dir; i >= 0 && i < s.length(); i += dir)
		{
			int idx = charset.indexOf(s.charAt(i));
			// Marks are skipped, so a haraka between two letters does not break their joining. A
			// char missing from the charset returns -1 and so stops the join.
			if (idx < marks || marks < 0)
				return idx;
		}
		return -1;
	}
}
