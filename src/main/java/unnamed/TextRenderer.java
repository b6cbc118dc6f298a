package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text renderer drawing glyph sequences from a prerendered glyph image.
 * The glyph image is loaded in a color chosen by the renderer's mode.
 */
public abstract class TextRenderer
{
	protected Image image = null;
	protected int[] pixels;

	/* Height of the glyph image in pixels */
	public int height;
	protected int mode;

	public TextRenderer(int colorIndex)
	{
		setMode(colorIndex);
	}

	public TextRenderer()
	{
		setMode(2);
	}

	/** Draw a glyph sequence in the current configuration. */
	public abstract int drawRightAligned(Graphics g, int x, int y, short[] source);

	/** Draw a glyph sequence in the current configuration. */
	public abstract int drawCentered(Graphics g, int x, int y, short[] source);

	/** Draw a glyph sequence in the current configuration. */
	public abstract int drawSequence(Graphics g, int x, int y, short[] source);

	/** Get the graphical length of a usually small string. */
	public abstract int measureArray(short[] source);

	/** Get the graphical length of a usually small string. */
	public abstract int measureGlyph(short g);

	/** Draw a range of the text at the given cursor. */
	public abstract int drawRange(Graphics g, int x, int y, CharCursor cursor, int start, int limit);

	/** Measure a substring of the sequence iteratively. */
	public abstract int measureRange(CharCursor cursor, int start, int end);

	/** Convert a string to in-memory optimal format. */
	public abstract short[] toGlyphs(String source);

	/** Convert a string to in-memory optimal format. */
	public abstract short[] toGlyphsBuffer(StringBuffer source);

	/** Draw a glyph sequence in the current configuration. */
	public int drawGlyph(Graphics g, int x, int y, short source)
	{
		return 0;
	}

	/** Set the current color. */
	public final void setMode(int colorIndex)
	{
		mode = colorIndex;

		try
		{
			// Values above 10 are passed straight to loadImage; smaller values pick a preset
			// colour.
			if ((colorIndex > 10 && colorIndex != 1))
			{
				image = loadImage(colorIndex);
				height = image.getHeight();
				return;
			}

			switch (colorIndex)
			{
			case 0:
			case 2: // Standard black
				image = loadImage(0);
				break;
			case 1: // Standard white
				image = loadImage(0xffffff);
				break;
			case 3: // Standard dark red
				image = loadImage(0xaa0000);
				break;
			case 4: // White
				image = loadImage(0xffffff);
				break;
			case 5: // White
				image = loadImage(0xffffff);
				break;
			}
		}
		catch (IOException e)
		{
		}
		// An index from 6 to 10 loads nothing; this line then reads the previous image, or fails
		// if there is none yet.
		height = image.getHeight();
	}

	protected abstract Image loadImage(int color) throws IOException;

	protected static Image tintImage(Image source, int tint)
	{
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getRGB(pixels, 0, w, 0, 0, w, h);
		int pixelCount = pixels.length;
		for (int i = 0; i < pixelCount; ++i)
		{
			// Keeps each pixel's alpha and replaces its RGB with the tint. The tint is added, so
			// it must have no alpha bits.
			pixels[i] &= 0xff000000;
			pixels[i] += tint;
		}

		Image img = Image.createRGBImage(pixels, w, h, true);
		// Asks for the pixel array to be freed before returning.
		System.gc();

		return img;
	}

}
