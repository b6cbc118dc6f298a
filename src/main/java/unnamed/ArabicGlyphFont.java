/*
 * Supplies a ShapedText subclass with its width table, character set, shape map and font images.
 * getInstance shares one instance set to mode 1, and toGlyphsBuffer passes the character set and
 * shape map to TextShaper.shape to turn a StringBuffer into a short array. The font image is
 * loaded from a resource once and kept in a static field. loadImage returns that image for white;
 * for any other colour it returns a tinted copy, built once per colour and cached for all
 * instances.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ArabicGlyphFont extends ShapedText {
   /**
    * Filled by the first successful loadFontImage call and shared by every instance; it stays null
    * until a load succeeds.
    */
   private static Image fontImage = null;
   /**
    * Tinted images keyed by Integer colour, created on the first non-white request; nothing in
    * this class removes entries, so it gains one image per distinct colour.
    */
   private static Hashtable imageCache;
   /**
    * Ascending values that the constructor hands to the parent as its pixels table.
    */
   private int[] widthTable = new int[]{8, 14, 22, 31, 37, 45, 52, 59, 65, 73, 80, 87, 94, 100, 120, 132, 145, 150, 159, 167, 176, 185, 192, 198, 204, 218, 232, 241, 249, 256, 269, 282, 296, 302, 314, 327, 339, 354, 366, 378, 392, 404, 417, 430, 441, 447, 453, 472, 490, 497, 505, 522, 541, 550, 561, 572, 584, 596, 604, 618, 630, 643, 655, 661, 667, 685, 700, 712, 722, 736, 746, 754, 759, 776, 791, 805, 818, 844, 866, 881, 892, 918, 939, 949, 957, 975, 992, 1001, 1008, 1035, 1058, 1069, 1081, 1096, 1115, 1127, 1139, 1154, 1173, 1188, 1202, 1222, 1240, 1254, 1268, 1288, 1306, 1327, 1346, 1379, 1410, 1431, 1450, 1484, 1515, 1531, 1547, 1575, 1602, 1618, 1633, 1662, 1688, 1701, 1712, 1724, 1735, 1748, 1758, 1773, 1783, 1798, 1808, 1825, 1842, 1860, 1883, 1901, 1918, 1936, 1959, 1977, 1993, 2012, 2034, 2052, 2068, 2087, 2110, 2117, 2124, 2148, 2171, 2177, 2184, 2209, 2232, 2238, 2245, 2270, 2293, 2299, 2304, 2329, 2352, 2360, 2365, 2374, 2381, 2389, 2395, 2404, 2412};
   /**
    * Passed with glyphChars and the constants 39 and 49 to TextShaper.shape on every
    * toGlyphsBuffer call.
    */
   private short[] shapeMap = new short[]{171, 170, 170, 171, 169, 168, 168, 169, 167, 166, 166, 167, 165, 164, 164, 165, 161, 160, 162, 163, 157, 156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151, 145, 144, 146, 147, 141, 140, 142, 143, 137, 136, 138, 139, 133, 132, 134, 135, 131, 130, 130, 131, 129, 128, 128, 129, 127, 126, 126, 127, 125, 124, 124, 125, 123, 122, 122, 123, 119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113, 107, 106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101, 95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89, 83, 82, 84, 85, 79, 78, 80, 81, 75, 74, 76, 77, 71, 70, 72, 73, 67, 66, 68, 69, 63, 62, 64, 65, 61, 60, 60, 61, 59, 58, 58, 59, 55, 54, 56, 57, 55, 54, 53, 52, 49, 48, 50, 51, 45, 44, 46, 47, 45, 44, 46, 43, 172, 172, 172, 33, 172, 172, 172, 34, 172, 172, 172, 35, 172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38, 172, 172, 172, 39, 172, 172, 172, 40, 172, 172, 172, 41, 172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31, 172, 172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28, 172, 172, 172, 27, 172, 172, 172, 26, 172, 172, 172, 25, 172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22, 172, 172, 172, 21, 172, 172, 172, 20, 172, 172, 172, 19, 172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16, 172, 172, 172, 15, 172, 172, 172, 14, 172, 172, 172, 13, 172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10, 172, 172, 172, 9, 172, 172, 172, 8, 172, 172, 172, 7, 172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4, 172, 172, 172, 3, 172, 172, 172, 2, 172, 172, 172, 1, 172, 172, 172, 0, 172, 172, 172, -1};
   private String glyphChars = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";
   private static ArabicGlyphFont instance = null;

   public ArabicGlyphFont() {
      // The parent's pixels field now refers to this same array.
      this.pixels = this.widthTable;
   }

   /**
    * Builds the shared instance lazily; setMode(1) runs only on that first creation.
    */
   public static ArabicGlyphFont getInstance() {
      if (instance == null) {
         instance = new ArabicGlyphFont();
         instance.setMode(1);
      }

      return instance;
   }

   /**
    * An IOException becomes an unchecked RuntimeException that carries only the message text, and
    * because fontImage stays null the next call tries the load again.
    */
   private static Image loadFontImage() {
      if (fontImage == null) {
         try {
             fontImage = Image.createImage("/a/fonts/lotus20.png");
         } catch (IOException e) {
             throw new RuntimeException(e.toString());
         }
      }

      return fontImage;
   }

   public final short[] toGlyphsBuffer(StringBuffer text) {
      return TextShaper.shape(this.glyphChars, this.shapeMap, 39, 49, text);
   }

   /**
    * White skips the cache and returns the shared font image without assigning this.image; any
    * other colour reuses or creates a tinted copy that is stored both in this.image and in the
    * static cache.
    */
   protected final Image loadImage(int color) {
      // white is the font image itself; other colors are tinted once and cached
      if (color == 16777215) {
         return loadFontImage();
      } else {
         if (imageCache == null) {
            imageCache = new Hashtable();
         }

         // Integer keys compare by value, so a fresh Integer for the same colour finds the earlier
         // entry.
         this.image = (Image) imageCache.get(new Integer(color));
         if (this.image != null) {
            return this.image;
         } else {
            this.image = tintImage(loadFontImage(), color);
            imageCache.put(new Integer(color), this.image);
            return this.image;
         }
      }
   }
}
