/*
 * Supplies a bitmap font from a single PNG strip through one lazily created shared instance that
 * two accessors hand out. getInstance applies mode 2 only when it is the one that creates the
 * instance. getSizedInstance applies the requested mode on every call. Colour handling matches
 * ArabicFont: white returns the loaded strip, and other colours are tinted once and cached per
 * colour in a static table.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class EnglishFont extends FontBase {
    private int[] charWidths = {
            1, 10, 19, 29, 39, 49, 57, 69, 79, 82, 90, 99, 106, 118,
            129, 139, 149, 160, 170, 179, 189, 197, 207, 221, 230, 239, 247, 255, 263, 270, 278, 285,
            290, 297, 305, 309, 314, 320, 323, 335, 343, 350, 359, 366, 371, 378, 382, 389,
            397, 407, 414, 420, 428, 434, 443, 451, 459, 466, 474, 482, 490, 498,
            506, 510, 514, 517, 531, 539, 547, 560, 569, 574, 579, 583, 588,
            596, 602, 607, 611, 615, 620, 623, 627, 630, 634, 639, 646, 655
    };

    private String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}\u0092\u0094:;.,/?=";
    private static Image fontImage = null;
    private static EnglishFont instance = null;
    private static Hashtable glyphCache;

    public EnglishFont() {
        pixels = charWidths;
        // Unlike ArabicFont, the character string is also installed in the inherited charset
        // field.
        charset = charSet;
    }

    /** Lazily-created shared instance with size 2 already set. */
    public static EnglishFont getInstance() {
        if (instance == null) {
            instance = new EnglishFont();
            instance.setMode(2);
        }
        return instance;
    }

    /** Returns the instance with the requested size applied. */
    public static EnglishFont getSizedInstance(int size) {
        if (instance == null) {
            instance = new EnglishFont();
        }
        // Both accessors return the same object, so a size set here stays in effect for later
        // getInstance callers. For example, getSizedInstance(3) followed by getInstance() leaves
        // mode 3.
        instance.setMode(size);
        return instance;
    }

    private static Image loadFontImage() {
        if (fontImage == null) {
            try {
                fontImage = Image.createImage("/a/fonts/en14.png");
            } catch (IOException e) {
                // A resource failure surfaces as an unchecked exception that carries only the
                // original message text.
                throw new RuntimeException(e.toString());
            }
        }
        return fontImage;
    }

    protected final Image loadImage(int color) {
        if (color == 0xffffff) {
            return loadFontImage();
        }
        if (glyphCache == null) {
            glyphCache = new Hashtable();
        }
        this.image = (Image) glyphCache.get(new Integer(color));
        if (this.image != null) {
            return this.image;
        }
        this.image = tintImage(loadFontImage(), color);
        glyphCache.put(new Integer(color), this.image);
        return this.image;
    }
}
