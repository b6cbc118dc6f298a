/*
 * Renders text from one bitmap font image, tinted per colour on demand. A shared instance is
 * created lazily in mode 2 and can be switched by mode, while forColor builds separate instances.
 * All instances share one font image and one cache of tinted copies. toGlyphsBuffer runs text
 * through TextShaper with this font's character list and form table, and loadImage supplies the
 * image for a style colour.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FontRenderer extends ShapedText {
    /**
     * Loaded once and shared by every instance.
     */
    private static Image fontImage = null;
    /**
     * Given to the base class as its pixels table; the values never decrease.
     */
    private int[] advanceWidths = new int[]{2, 7, 14, 21, 27, 32, 38, 42, 50, 56, 61, 67, 72, 77, 83, 89, 96, 99, 103, 108, 112, 115, 118,
            121, 123, 129, 135, 138, 142, 142, 142, 148, 154, 157, 162, 166, 171, 179, 187, 194, 201, 209, 217, 223,
            226, 230, 233, 240, 248, 251, 255, 262, 270, 274, 280, 285, 291, 297, 302, 307, 311, 317, 321, 325, 328,
            336, 343, 350, 356, 364, 371, 373, 376, 384, 391, 397, 402, 412, 422, 428, 433, 443, 453, 458, 463, 471,
            479, 484, 489, 500, 509, 516, 522, 529, 535, 542, 547, 554, 560, 567, 574, 581, 588, 595, 601, 608, 615,
            623, 630, 643, 654, 662, 670, 682, 694, 702, 710, 723, 735, 744, 751, 764, 776, 781, 784, 788, 792, 795,
            798, 804, 808, 814, 818, 824, 829, 836, 842, 848, 853, 860, 866, 872, 878, 885, 890, 896, 902, 909, 915,
            919, 922, 933, 943, 947, 951, 961, 971, 975, 979, 989, 999, 1002, 1006, 1017, 1026, 1030, 1033, 1037, 1040,
            1044, 1047, 1052, 1057};
    /**
     * Form table passed with glyphChars to TextShaper.
     */
    private short[] glyphForms = new short[]{171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165, 161, 160,
            162, 163, 157, 156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142,
            143, 137, 136, 138, 139, 133, 132, 134, 135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127,
            125, 124, 124, 125, 123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113, 107,
            106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89, 83, 82,
            84, 85, 79, 78, 80, 81, 75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59,
            58, 58, 59, 55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43, 172, 172, 172,
            33, 172, 172, 172, 34, 172, 172, 172, 35, 172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172, 172,
            172, 39, 172, 172, 172, 40, 172, 172, 172, 41, 172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31, 172,
            172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172, 26, 172, 172, 172, 25,
            172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20, 172, 172,
            172, 19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172, 172, 172, 15, 172, 172, 172, 14, 172,
            172, 172, 13, 172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9, 172, 172, 172, 8,
            172, 172, 172, 7, 172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172, 3, 172, 172, 172, 2,
            172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1};
    /**
     * Characters handed to TextShaper alongside glyphForms.
     */
    private String glyphChars = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/][{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
    /**
     * Tinted font images keyed by RGB colour, shared across all instances, including those from
     * forColor.
     */
    private static Hashtable tintCache;
    private static FontRenderer instance = null;

    public FontRenderer() {
        // Both constructors point the base class's pixels table at this font's table.
        this.pixels = this.advanceWidths;
    }

    public FontRenderer(int mode) {
        super(mode);
        this.pixels = this.advanceWidths;
    }

    public static FontRenderer getInstance() {
        // Created on first use in mode 2; later calls return the same object.
        if (instance == null) {
            (instance = new FontRenderer()).setMode(2);
        }
        return instance;
    }

    /** The shared instance, switched to the given mode. */
    public static FontRenderer getInstance(int mode) {
        // The mode change affects every caller holding the shared instance.
        getInstance().setMode(mode);
        return instance;
    }

    /** A separate instance in the given RGB colour (setMode takes values above 10 as a colour). */
    public static FontRenderer forColor(int rgb) {
        return new FontRenderer(rgb);
    }

    /**
     * Loads the font image once; a failed load becomes an unchecked exception carrying only the
     * original message text.
     */
    private static Image loadFontImage() {
        if (fontImage == null) {
            try {
                fontImage = Image.createImage("/a/fonts/h12w.png");
            } catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
        }
        return fontImage;
    }

    public final short[] toGlyphsBuffer(StringBuffer textBuffer) {
        // Shapes the buffer's text into glyph codes using this font's character list and form
        // table.
        return TextShaper.shape(this.glyphChars, this.glyphForms, 39, 49, textBuffer);
    }

    protected final Image loadImage(int styleColor) {
        // white is the font image's own colour and needs no tinting
        if (styleColor == 16777215) {
            return loadFontImage();
        }
        // The cache is created on the first request for a non-white colour.
        if (tintCache == null) {
            tintCache = new Hashtable();
        }
        // The shared image field is overwritten on every call, cached or not.
        this.image = (Image) tintCache.get(new Integer(styleColor));
        if (this.image != null) {
            return this.image;
        }
        // Tinted once per colour, so later requests for that colour skip tintImage.
        this.image = tintImage(loadFontImage(), styleColor);
        tintCache.put(new Integer(styleColor), this.image);
        return this.image;
    }
}
