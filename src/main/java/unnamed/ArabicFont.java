/*
 * Supplies a bitmap font drawn from one PNG strip. The font is reached through a lazily created
 * shared instance set to mode 1. Text becomes glyph values through TextShaper.shape, which
 * receives the character table and glyph map. The strip is loaded once into a static field that
 * every instance reuses. White requests get the strip as loaded; any other colour gets a tinted
 * copy, built on first use and then served from a static table keyed by the colour value.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Only the width table goes into the superclass. charSet and glyphMap stay private and are used
 * only in the toGlyphsBuffer call.
 */
public final class ArabicFont extends ShapedText {
    /**
     * Strictly ascending integers that the constructor installs as the inherited pixels array, so
     * the instance's pixels data is exactly this table.
     */
    private int[] charWidths = {
            3, 7, 16, 23, 30, 37, 43, 49, 57, 65, 71, 78, 84, 90, 97, 104,
            111, 115, 120, 126, 130, 134, 137, 140, 144, 150, 157, 161, 165, 171, 179, 186,
            193, 197, 202, 207, 213, 223, 232, 240, 248, 257, 267, 273, 277, 281, 286, 294,
            302, 307, 311, 320, 328, 334, 340, 346, 353, 360, 365, 372, 377, 383, 389, 392,
            396, 405, 414, 422, 429, 439, 446, 449, 452, 462, 470, 477, 483,
            495, 506, 513, 519, 531, 542, 548, 554, 563, 572, 578, 584,
            597, 608, 616, 622, 631, 637, 646, 652, 661, 667, 676, 683, 692,
            699, 707, 715, 723, 730, 740, 749, 763, 777, 786, 795, 810, 823, 833,
            842, 858, 871, 881, 890, 906, 919, 925, 929, 933, 937, 941, 945, 952, 957, 963, 968,
            975, 981, 990, 996, 1003, 1010, 1018, 1025, 1031, 1038, 1046, 1053, 1060, 1066,
            1074, 1081, 1085, 1090, 1102, 1113, 1118, 1123, 1135, 1146, 1151, 1156, 1168, 1179,
            1184, 1187, 1199, 1211, 1215, 1219, 1223, 1227, 1232, 1235, 1240, 1246
    };

    /**
     * Consumed only together with glyphMap, in the single TextShaper.shape call made by
     * toGlyphsBuffer.
     */
    private String charSet = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
    /**
     * Table of short values read only by toGlyphsBuffer alongside charSet. Because it is an
     * instance field, each ArabicFont object initialises its own copy of these constants.
     */
    private short[] glyphMap = {
            171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164,
            164, 165, 161, 160, 162, 163, 157, 156, 158, 159, 153, 152, 154,
            155, 149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142, 143,
            137, 136, 138, 139, 133, 132, 134, 135, 131, 130, 130, 131, 129,
            128, 128, 129, 127, 126, 126, 127, 125, 124, 124, 125, 123, 122,
            122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113, 107, 106, 108, 109, 103, 102,
            104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89,
            83, 82, 84, 85, 79, 78, 80, 81, 75, 74, 76, 77,
            71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59, 58, 58, 59, 55, 54, 56, 57,
            55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43,
            172,
            172,
            172,
            33,
            172,
            172,
            172,
            34,
            172,
            172,
            172,
            35,
            172,
            172,
            172,
            36,
            172,
            172,
            172,
            37,
            172,
            172,
            172,
            38,
            172,
            172,
            172,
            39,
            172,
            172,
            172,
            40,
            172,
            172,
            172,
            41,
            172,
            172,
            172,
            42,
            172,
            172,
            172,
            32,
            172,
            172,
            172,
            31,
            172,
            172,
            172,
            30,
            172,
            172,
            172,
            29,
            172,
            172,
            172,
            28,
            172,
            172,
            172,
            27,
            172,
            172,
            172,
            26,
            172,
            172,
            172,
            25,
            172,
            172,
            172,
            24,
            172,
            172,
            172,
            23,
            172,
            172,
            172,
            22,
            172,
            172,
            172,
            21,
            172,
            172,
            172,
            20,
            172,
            172,
            172,
            19,
            172,
            172,
            172,
            18,
            172,
            172,
            172,
            17,
            172,
            172,
            172,
            16,
            172,
            172,
            172,
            15,
            172,
            172,
            172,
            14,
            172,
            172,
            172,
            13,
            172,
            172,
            172,
            12,
            172,
            172,
            172,
            11,
            172,
            172,
            172,
            10,
            172,
            172,
            172,
            9,
            172,
            172,
            172,
            8,
            172,
            172,
            172,
            7,
            172,
            172,
            172,
            6,
            172,
            172,
            172,
            5,
            172,
            172,
            172,
            4,
            172,
            172,
            172,
            3,
            172,
            172,
            172,
            2,
            172,
            172,
            172,
            1,
            172,
            172,
            172,
            0,
            172,
            172,
            172,
            -1
    };
    /**
     * Shared object returned by getInstance. The public constructor can still create other
     * instances, and they share the static strip and tint cache below.
     */
    private static ArabicFont instance = null;
    /**
     * Untinted strip, read from the resource on the first loadFontImage call and kept in this
     * static field from then on.
     */
    private static Image fontImage = null;
    /**
     * Tinted strips keyed by Integer colour. It is created on the first non-white request, and
     * entries are only added here, one per distinct colour.
     */
    private static Hashtable glyphCache;


    public ArabicFont() {
        // Unlike EnglishFont, the constructor does not install a character string into the
        // superclass.
        pixels = charWidths;
    }

    /** Lazily-created shared instance. */
    public static ArabicFont getInstance() {
        if (instance == null) {
            instance = new ArabicFont();
            // Mode 1 is applied only when the instance is first built, so a later setMode by any
            // caller stays in effect for every later getInstance user.
            instance.setMode(1);
        }
        return instance;
    }

    private static Image loadFontImage() {
        if (fontImage == null) {
            try {
                fontImage = Image.createImage("/a/fonts/homa14.png");
            } catch (IOException e) {
                // A missing or unreadable resource becomes an unchecked exception that carries
                // only the original exception's text, so callers need no throws clause.
                throw new RuntimeException(e.toString());
            }
        }
        return fontImage;
    }

    /**
     * Converts the buffer's text into glyph values by handing this font's tables and the constants
     * 39 and 49 unchanged to TextShaper.shape.
     */
    public final short[] toGlyphsBuffer(StringBuffer stringBuffer) {
        return TextShaper.shape(charSet, glyphMap, 39, 49, stringBuffer);
    }

    protected final Image loadImage(int color) {
        // White is served from the untinted strip directly, with no tinting or caching, and this
        // path leaves this.image unchanged.
        if (color == 0xffffff) {
            return loadFontImage();
        }
        if (glyphCache == null) {
            glyphCache = new Hashtable();
        }
        // On a cache hit the stored tinted image is returned and also recorded in this.image.
        this.image = (Image) glyphCache.get(new Integer(color));
        if (this.image != null) {
            return this.image;
        }
        // On a miss the base strip is tinted once for this colour and stored. For example, two
        // calls with 0xff0000 tint only on the first.
        this.image = tintImage(loadFontImage(), color);
        glyphCache.put(new Integer(color), this.image);
        return this.image;
    }
}
