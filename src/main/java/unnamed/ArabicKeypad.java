/*
 * Defines one keypad's geometry, characters and image; the inherited keypad logic uses them to
 * draw the cursor and turn a chosen cell into input.
 */
package unnamed;

public final class ArabicKeypad extends KeypadComponent {

	private int[] rowTops =
		{1, 21, 38, 55, 71, 88};

	// row,col
	private int[][] colLefts =
		{{194, 208}, // icon
		{5, 47, 63, 79, 95, 111, 127, 143, 159, 175, 191, 207},
		{5, 31, 47, 63, 79, 95, 111, 127, 143, 159, 175, 191, 207},
		{5, 25, 41, 57, 73, 89, 105, 121, 137, 153, 169, 185, 207},
		{5, 21, 37, 53, 69, 85, 101, 117, 133, 149, 165, 181, 207}};
	
	// row,col
	private char[][] keyChars =
		{{' '}, // icon
		{'B', '9', '8', '7', '6', '5', '4', '3', '2', '1', '0'},
		{' ', 'ذ', 'د', 'خ', 'ح', 'چ', 'ج', 'ث', 'ت', 'پ', 'ب', 'ا'},
		{'/', 'ع', 'ظ', 'ط', 'ض', 'ص', 'ش', 'س', 'ژ', 'ز', 'ر', '،'},
		{'ي', 'ه', 'و', 'ن', 'م', 'ل', 'گ', 'ک', 'ق', 'ف', 'غ', ':'}};
	
	public ArabicKeypad(Focusable2 host) {
		super(host);
		rowOffsets = rowTops;
		colOffsets = colLefts;
		keys = keyChars;
	}

	protected final void loadImage() {
		image = ImageLoader.loadImage("/a/components/textbox/keypad2" + imageSuffix + ".png");
	}

	protected final void layoutKeys() {
		col = 11;
		row = 2;
	}

}
