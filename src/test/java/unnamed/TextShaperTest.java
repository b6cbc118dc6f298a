package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TextShaper's codes and LineLayout's word wrapping, with the charset and form table of the fonts;
 * the reader's font measuring and TextLayout painting a line, inside the running MIDlet (the fonts
 * load their images).
 */
public class TextShaperTest {

	@BeforeClass
	public static void startApp() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "app.BookApp"});
	}

	/**
	 * The codes for CHARSET entry i are FORMS[4 * i] to FORMS[4 * i + 3], so both must keep the
	 * same order.
	 */
	static final String CHARSET = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/][{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
	/** Four forms per charset entry: initial, medial, final, isolated. */
	static final short[] FORMS = {
		171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165, 161, 160, 162, 163, 157,
		156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142, 143, 137, 136,
		138, 139, 133, 132, 134, 135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127, 125, 124, 124,
		125, 123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113, 107, 106, 108, 109,
		103, 102, 104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89, 83, 82, 84, 85, 79,
		78, 80, 81, 75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59, 58, 58,
		59, 55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43, 172, 172, 172, 33,
		172, 172, 172, 34, 172, 172, 172, 35, 172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172, 172,
		172, 39, 172, 172, 172, 40, 172, 172, 172, 41, 172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31,
		172, 172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172, 26, 172, 172,
		172, 25, 172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20,
		172, 172, 172, 19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172, 172, 172, 15, 172, 172,
		172, 14, 172, 172, 172, 13, 172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9,
		172, 172, 172, 8, 172, 172, 172, 7, 172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172,
		3, 172, 172, 172, 2, 172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1
	};

	/** A measurer without an image: each glyph 5 px wide, a space 4 px (FontBase's own widths). */
	static final class FixedFont extends FontBase {
		FixedFont() {
			// Left edges 5 px apart. The 173 entries cover codes 0 to 172, the largest in FORMS.
			pixels = new int[173];
			for (int i = 0; i < pixels.length; ++i)
				pixels[i] = 5 * i;
		}

		/**
		 * Only the height is ever asked of this image, and nothing is drawn from it.
		 */
		protected Image loadImage(int color) {
			return new Image() {
				public int getHeight() {
					return 12;
				}
			};
		}
	}

	@Test
	public void shapesJoiningFormsDigitsSpacesAndLineBreaks() {
		// "man 12 ketab" / "daram": mim initial + nun final; the digits reversed; kaf (normalised
		// from keheh) initial, teh medial, alef final, beh isolated (alef does not join on); dal,
		// alef, reh and mim all isolated after non-joining letters.
		short[] codes = TextShaper.shape(CHARSET, FORMS, 39, 49,
				new StringBuffer("\u0645\u0646 12 \u06a9\u062a\u0627\u0628\n\u062f\u0627\u0631\u0645"));
		// Each space becomes -2 and the newline -4. The digits 1 and 2 come out as 35 and 34.
		assertArrayEquals(new short[] {67, 64, -2, 35, 34, -2, 79, 152, 164, 163, -4, 131, 165, 127, 69}, codes);
	}

	@Test
	public void wrapsAParagraphAtWordBoundaries() {
		// five words of 20, 10, 20, 10 and 20 px, each with a 4 px space, on 50 px lines
		short[] codes = TextShaper.shape(CHARSET, FORMS, 39, 49, new StringBuffer(
				"\u06a9\u062a\u0627\u0628 \u0645\u0646 \u06a9\u062a\u0627\u0628 \u0645\u0646 \u06a9\u062a\u0627\u0628"));
		LineLayout layout = new LineLayout(0, codes, 50, 0, 1, new FixedFont(), false, null);
		// Word, space, short word, space is 20 + 4 + 10 + 4 = 38 px over codes 0 to 7. Adding the
		// next word would make 58 > 50, so the line ends at 8. The same happens for 8 to 16, and
		// the last word fills 16 to 20.
		int[][] expected = {{0, 8}, {8, 16}, {16, 20}};
		for (int i = 0; i < expected.length; ++i) {
			Cell line = layout.nextLine();
			assertEquals(expected[i][0], line.startIndex);
			assertEquals(expected[i][1], line.endIndex);
		}
		// null follows the last line.
		assertEquals(null, layout.nextLine());
	}

	@Test
	public void measuresAWordWithAnUnknownCharacterWhole() {
		// glyphs 0 and 1 around a character that is not in the charset (-1), which draws nothing
		GlyphFont f = GlyphFont.getInstance();
		int width = f.measureGlyph((short) 0) + f.measureGlyph((short) 1);
		// The -1 adds no width to the range or the array.
		assertEquals(width, f.measureRange(new CharCursor(0, new short[] {0, -1, 1}), 0, 3));
		assertEquals(width, f.measureArray(new short[] {0, -1, 1}));
	}

	@Test
	public void drawsTheLineWhereASelectionEnds() {
		// the selection is the first word with its space; the second line, 3 to 6, starts where it ends
		final int[] glyphs = {0};
		Graphics g = new Graphics() {
			public void drawRegion(Image src, int x, int y, int w, int h, int t, int dx, int dy, int a) {
				++glyphs[0];
			}
		};
		Cell line = new Cell(g, 0, new CharCursor(0, new short[] {0, 1, -2, 2, 3, -2, 4, 5}), 3, 6,
				GlyphFont.getInstance(), 50, 4, 0, 1);
		PagedList.lastSelection = new int[] {0, 3};
		TextLayout.getInstance().setEnabled(true);
		TextLayout.getInstance().paint(line, 0, 50);
		// The selection is static, so it is cleared before the assert.
		PagedList.lastSelection = null;
		assertEquals(2, glyphs[0]);
	}
}
