/*
 * Loads and tints the bitmap font sheet for a glyph font covering Arabic and Persian letters,
 * digits, punctuation and diacritics, and hands text to TextShaper with this font's tables. A
 * constructor copies the tables and form codes into fields inherited from ShapedText. The shared
 * instance comes from getInstance. The untinted sheet is loaded once into a static field.
 * loadImage returns that sheet for white and otherwise builds a tinted copy, which it caches by
 * color in a static table shared by every instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Most of the shaping and drawing state lives in ShapedText; this class sets the inherited fields
 * and supplies the font-specific shaping call and image loading.
 */
public final class ArabicGlyphRenderer extends ShapedText {

    /** Glyph offset table for this font. */
    private int[] glyphOffsets = {1, 5, 9, 14, 18, 22, 27, 32, 37, 42, 47, 51, 56, 60, 70, 79, 87, 91, 96, 102, 108, 114, 118, 123, 126, 136, 145, 151, 157, 162, 170, 179, 188, 192, 199, 208, 216, 226, 234, 242, 251, 260, 268, 277, 283, 288, 292, 305, 317, 321, 326, 339, 351, 357, 364, 371, 380, 387, 393, 402, 410, 419, 427, 431, 435, 447, 457, 465, 471, 481, 487, 492, 496, 508, 517, 527, 535, 553, 568, 577, 585, 602, 617, 623, 628, 640, 651, 657, 662, 680, 696, 702, 711, 721, 733, 741, 749, 760, 772, 782, 791, 805, 817, 826, 835, 849, 861, 874, 888, 910, 931, 944, 957, 979, 1000, 1011, 1021, 1040, 1058, 1069, 1079, 1098, 1116, 1124, 1131, 1140, 1147, 1155, 1162, 1172, 1179, 1189, 1195, 1207, 1218, 1230, 1245, 1257, 1268, 1281, 1295, 1308, 1319, 1331, 1346, 1358, 1369, 1382, 1397, 1401, 1406, 1422, 1437, 1441, 1446, 1463, 1478, 1482, 1487, 1503, 1519, 1523, 1526, 1543, 1558, 1564, 1567, 1573, 1577, 1583, 1586, 1593, 1598, 1609, 1621, 1631, 1643, 1653, 1665};

    /** Glyph index table passed to the shaper. */
    private short[] glyphIndices = {171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165, 161, 160, 162, 163, 157, 156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142, 143, 137, 136, 138, 139, 133, 132, 134, 135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127, 125, 124, 124, 125, 123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113, 107, 106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89, 83, 82, 84, 85, 79, 78, 80, 81, 75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59, 58, 58, 59, 55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43, 172, 172, 172, 33, 172, 172, 172, 34, 172, 172, 172, 35, 172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172, 172, 172, 39, 172, 172, 172, 40, 172, 172, 172, 41, 172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31, 172, 172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172, 26, 172, 172, 172, 25, 172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20, 172, 172, 172, 19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172, 172, 172, 15, 172, 172, 172, 14, 172, 172, 172, 13, 172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9, 172, 172, 172, 8, 172, 172, 172, 7, 172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172, 3, 172, 172, 172, 2, 172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1};

    /** Characters covered by this font. */
    private String glyphChars = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";

    /** Singleton. */
    private static ArabicGlyphRenderer instance = null;

    /** Cached font sheet image. */
    private static Image fontImage = null;

    /** Cache for tinted images from the font sheet. */
    private static Hashtable imageCache;

    /**
     * Constructor.
     */
    public ArabicGlyphRenderer() {
        // The inherited pixels field now refers to the same array as glyphOffsets, so changing one
        // changes the other.
        pixels = glyphOffsets;
        shapingEnabled = true;
        // These five form codes and the base index are repeated in the other constructor, so a
        // change here must be made in both; 172 is also the value that fills most of glyphIndices.
        this.formCodeA = 71;
        this.formCodeB = 70;
        this.formCodeC = 164;
        this.formCodeD = 168;
        this.formCodeE = 4;
        this.formBaseIndex = 172;
    }

    /**
     * Constructor with variant.
     * @param p_variant text style variant
     */
    public ArabicGlyphRenderer(int p_variant) {
        // Passes the variant to the ShapedText constructor; after that it sets exactly the same
        // fields as the no-argument constructor.
        super(p_variant);
        pixels = glyphOffsets;
        shapingEnabled = true;
        this.formCodeA = 71;
        this.formCodeB = 70;
        this.formCodeC = 164;
        this.formCodeD = 168;
        this.formCodeE = 4;
        this.formBaseIndex = 172;
    }

    /**
     * Returns the singleton instance.
     * @return renderer instance
     */
    public static ArabicGlyphRenderer getInstance() {
        // The shared instance is created on first use and switched to mode 2, while instances
        // built directly with new keep whatever mode the base class gives them.
        if (instance == null) {
            instance = new ArabicGlyphRenderer();
            instance.setMode(2);
        }
        return instance;
    }

    /**
     * Loads the font sheet image.
     * @return font image
     */
    private static Image loadFontImage() {
        // The sheet is read from the resource only once and then reused by every instance and as
        // the source for every tint.
        if (fontImage == null) {
            try {
                fontImage = Image.createImage("/a/fonts/l14w.png");
            } catch (IOException e) {
                // A missing or unreadable resource becomes an unchecked RuntimeException that
                // carries only the message text, so callers need no throws clause.
                throw new RuntimeException(e.toString());
            }
        }
        return fontImage;
    }

    /**
     * Converts text to shaped glyphs.
     * @param p_text input string buffer
     * @return shaped short array
     */
    public final short[] toGlyphsBuffer(StringBuffer p_text) {
        // Shaping is delegated to TextShaper with this font's character list and glyph index
        // table; the two integer arguments are passed through unchanged.
        return TextShaper.shape(this.glyphChars, this.glyphIndices,
                39, 49, p_text);
    }

    /**
     * Loads a tinted version of the font sheet for the given color.
     * @param p_color RGB color value
     * @return tinted font image
     */
    protected final Image loadImage(int p_color) {
        // White returns the untouched sheet directly, skips the cache and tinting, and leaves the
        // inherited image field unchanged.
        if (p_color == 0xFFFFFF) {
            return loadFontImage();
        } else {
            // Created on the first non-white request; because it is static, all instances share
            // the same cached tints.
            if (imageCache == null) {
                imageCache = new Hashtable();
            }

            // Integer keys compare by value, so two calls with 0xFF0000 tint only once; the cached
            // result is also stored in the inherited image field.
            this.image = (Image) imageCache.get(new Integer(p_color));
            if (this.image != null) {
                return this.image;
            }

            // On a cache miss the sheet is tinted and stored; nothing here removes entries, so the
            // cache grows by one image for each new color.
            this.image = tintImage(loadFontImage(), p_color);
            imageCache.put(new Integer(p_color), this.image);

            return this.image;
        }
    }
}
