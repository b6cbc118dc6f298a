/*
 * Supplies one shared bitmap font: text in a StringBuffer is turned into glyph codes by
 * TextShaper, using this font's character map and form table, and the font strip image is handed
 * out in any requested color. getInstance builds the single instance on first use and sets its
 * mode to 1, and the constructor passes the offset table to the inherited pixels field. The strip
 * image is read from the resource once and shared by every color. White gets it as is, while each
 * other color is tinted from it on first request and then served from a static table.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;


/**
 *
 * The glyph font consists of a map of the characters of the font,
 * glyph data for them, and an offset array into the font image.
 *
 */
public final class GlyphFont extends ShapedText {


    /**
     * Loaded lazily by loadFontImage and then reused for the life of the class; every tinted copy
     * is derived from it.
     */
    private static Image  fontImage   = null;
    /**
     * Maps an Integer color to its tinted image; nothing removes entries, so it grows by one entry
     * per distinct non-white color requested.
     */
    private static Hashtable glyphCache;


    /**
     * Strictly ascending positions into the font image; the constructor hands this same array to
     * the inherited pixels field rather than a copy.
     */
    private int[] glyphOffsets = {
        1, 5, 9, 14, 18, 22, 27, 32, 37, 42, 47, 51, 56, 60, 70, 79, 87, 91, 96, 102, 108, 114, 118,
        123, 126, 136, 145, 151, 157, 162, 170, 178, 187, 192, 199, 208, 216, 226, 234, 242, 251, 260, 268, 277,
        283, 288, 292, 305, 317, 321, 326, 339, 351, 357, 364, 371, 380, 387, 393, 402, 410, 419, 427, 431, 435,
        447, 457, 465, 471, 481, 487, 492, 496, 508, 517, 527, 535, 553, 568, 577, 585, 602, 617, 623, 628, 640,
        651, 657, 662, 680, 696, 702, 711, 721, 733, 741, 749, 760, 772, 782, 791, 805, 817, 826, 835, 849, 861,
        874, 888, 910, 931, 944, 957, 979, 1000, 1011, 1021, 1040, 1058, 1069, 1079, 1098, 1116, 1124, 1131, 1140,
        1147, 1155, 1162, 1172, 1179, 1189, 1195, 1207, 1218, 1230, 1245, 1257, 1268, 1281, 1295, 1308, 1319, 1331,
        1346, 1358, 1369, 1382, 1397, 1401, 1406, 1422, 1437, 1441, 1446, 1463, 1478, 1482, 1487, 1503, 1519, 1523,
        1526, 1543, 1558, 1564, 1567, 1573, 1577, 1583, 1586, 1593, 1598
    };


    /**
     * Form table passed with charMap to TextShaper.shape on every shaping call.
     */
    private short[] glyphForms  = {
        171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165, 161, 160,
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
        172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1
    };
    
    
    /**
     * The characters covered by this font.
     *
     **/
    private String charMap =
        "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u0621"
        + "0123456789:=-%/[]{}."
        + "\u060c\u061b)(\u00ab\u00bb!\u061f'\""
        + "\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064c"
        + "abcdef";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static GlyphFont instance = null;

    
    public GlyphFont () {
        pixels = glyphOffsets;
    }


    public static GlyphFont getInstance () {
        if (instance == null) {
            instance = new GlyphFont ();
            // Mode 1 is set only here, so an instance made with the public constructor keeps the
            // superclass's initial mode.
            instance.setMode (1);
        }
        return instance;
    }
    

    private static Image loadFontImage () {
        if (fontImage == null) {
            try {
                fontImage = Image.createImage ("/a/fonts/lotus14.png");
            } catch (IOException ex) {
                // A missing or unreadable font resource becomes an unchecked exception carrying
                // only the message text, so callers need no try block but the original stack trace
                // is dropped.
                throw new RuntimeException (ex.toString ());
            }
        }
        return fontImage;
    }


    /**
     * The returned short array comes straight from TextShaper; the two fixed counts are passed as
     * they stand.
     */
    public final short[] toGlyphsBuffer (StringBuffer text) {
        return TextShaper.shape
            (charMap, glyphForms, 39, 49,
             text);
    }


    /**
     * Returns the font image in the given color, cached per color.
     *
     **/
    protected final Image loadImage (int color) {
        // White is drawn straight from the font image
        if (color == 16777215)
            return loadFontImage ();

        // The table is built only when a non-white color is first asked for.
        if (glyphCache == null)
            glyphCache = new Hashtable ();
        // A fresh Integer works as the lookup key because Integer compares by value, so each color
        // finds the one image stored for it.
        image = (Image) glyphCache.get (new Integer (color));
        if (image != null)
            return image;

        // Tinting always starts from the untinted strip, never from another cached color.
        image = tintImage
            (loadFontImage (), color);
        glyphCache.put (new Integer (color), image);
        return image;
    }
}
