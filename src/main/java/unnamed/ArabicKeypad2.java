/*
 * Configures KeypadComponent with a fixed grid of Arabic-script letters, digits and punctuation,
 * and loads its image from a resource whose name includes the inherited imageSuffix.
 */
package unnamed;

public final class ArabicKeypad2 extends KeypadComponent {
   /**
    * Seven values for six rows of keys; each keyPositions row likewise holds one more value than
    * the matching keyChars row.
    */
   private int[] rowStarts = new int[]{1, 18, 34, 50, 66, 82, 98};
   private int[][] keyPositions = new int[][]{{149, 164}, {5, 37, 53, 69, 85, 101, 117, 133, 149, 165}, {5, 21, 37, 53, 69, 85, 101, 117, 133, 149, 165}, {5, 28, 44, 60, 76, 92, 108, 124, 140, 165}, {5, 21, 37, 53, 69, 85, 101, 117, 133, 149, 165}, {5, 31, 47, 63, 79, 95, 111, 127, 143, 166}};
   private char[][] keyChars = new char[][]{{' '}, {'B', '7', '6', '5', '4', '3', '2', '1', '0'}, {'\u062d', '\u0686', '\u062c', '\u062b', '\u062a', '\u067e', '\u0628', '\u0627', '9', '8'}, {'/', '\u0633', '\u0698', '\u0632', '\u0631', '\u0630', '\u062f', '\u062e', '\u060c'}, {'\u06a9', '\u0642', '\u0641', '\u063a', '\u0639', '\u0638', '\u0637', '\u0636', '\u0635', '\u0634'}, {' ', '\u064a', '\u0647', '\u0648', '\u0646', '\u0645', '\u0644', '\u06af', ':'}};

   public ArabicKeypad2(Focusable2 inputBox) {
      super(inputBox);
      this.rowOffsets = this.rowStarts;
      this.colOffsets = this.keyPositions;
      this.keys = this.keyChars;
   }

   protected final void loadImage() {
      this.image = ImageLoader.loadImage(new StringBuffer().append("/a/components/textbox/keypad").append(this.imageSuffix).append(".png").toString());
   }

   protected final void layoutKeys() {
      // Sets row to 2 and col to 7 on every call, replacing any earlier values.
      this.row = 2;
      this.col = 7;
   }
}
