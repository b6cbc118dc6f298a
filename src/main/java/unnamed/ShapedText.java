package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws glyphs rotated and stacked along y. Text runs toward smaller y, and each glyph's width
 * comes from the pixels offset table.
 */
public abstract class ShapedText extends TextRenderer
{
   protected boolean shapingEnabled = false;
   protected short formCodeA;
   protected short formCodeB;
   protected short formCodeC;
   protected short formCodeD;
   protected short formCodeE;
   protected int formBaseIndex;

   /**
    * Creates an instance with the given font mode.
    * @param m mode of the desired font
    */
   public ShapedText(int m)
   {
      super(m);
   }

   public ShapedText()
   {
   }

   /**
    * Draws a single glyph at the given coordination.
    * @param g a Graphics object for drawing
    * @param x the x coordination
    * @param y the y coordination
    * @param c char to be printed
    * @return number of pixels used for this character
    */
   public final int drawGlyph(Graphics g, int x, int y, short c)
   {
      try
      {
         // -2 is a 2-pixel gap, and -3 and -4 take no space. None of these is drawn.
         if (c == -2)
            return measureGlyph(c);
         if (c == -3 || c == -4)
            return 0;
         // The width is the distance between neighbouring entries, so pixels needs one entry more
         // than the glyph count.
         int charWidth = pixels[c + 1] - pixels[c];
         g.drawRegion(image,
                      pixels[c], 0,
                      charWidth, height,
                      0, y - charWidth, x,
                      Graphics.TOP | Graphics.LEFT);
         return charWidth;
      }
      catch (Exception e)
      {
         return 0;
      }
   }

   /**
    * Draws a sequence of glyphs at x so that the sequence ends at y;
    * it starts at y plus its length.
    * @param g a Graphics object
    * @param x x coordination of the glyphs
    * @param y y coordination where the sequence ends
    * @param chars glyphs to be painted
    * @return length of the sequence in pixels
    */
   public final int drawRightAligned(Graphics g, int x, int y, short[] chars)
   {
      int length = measureArray(chars);
      // Starting at y + length means the text ends at y, because drawing moves toward smaller y.
      drawSequence(g, x, y + length, chars);
      return length;
   }

   /**
    * Draws a sequence of glyphs at x, centered about y.
    * @param g a Graphics object
    * @param x x coordination of the glyphs
    * @param y y coordination of center to move the glyphs to
    * @param chars glyphs to be painted
    * @return length of the sequence in pixels
    */
   public final int drawCentered(Graphics g, int x, int y, short[] chars)
   {
      int length = measureArray(chars);
      drawSequence(g, x, y + length / 2, chars);
      return length;
   }

   /**
    * Draws a sequence of glyphs at x, starting at y and moving toward smaller y.
    * @param g a Graphics object
    * @param x x coordination of the glyphs
    * @param y y coordination where the sequence starts
    * @param chars glyphs to be painted
    * @return always 0
    */
   public final int drawSequence(Graphics g, int x, int y, short[] chars)
   {
      short c;
      int h = y, k, seqIndex;
      for (seqIndex = 0; seqIndex < chars.length; ++seqIndex)
      {
         // A -5 opens a run that must be closed by a later -5. A missing closer throws
         // ArrayIndexOutOfBoundsException.
         if ((c = chars[seqIndex]) == -5)
         {
            // text between two -5 codes is drawn with the plain font
            int startIndex = seqIndex++;
            while (chars[seqIndex] != -5)
               ++seqIndex;

            StringBuffer text = new StringBuffer();
            for (int j = startIndex + 1; j < seqIndex; ++j)
               text.append((char) chars[j]);

            EnglishFont f = EnglishFont.getSizedInstance(mode);
            h -= f.drawRightAligned(g, x, h, f.toGlyphsBuffer(text));

            // seqIndex is already on the closing -5, so this loop does not move. The outer ++ then
            // steps past it.
            while (chars[seqIndex] != -5)
               ++seqIndex;

         }
         else if (c == -2)
            h -= 2;
         else if (c > 200) // the character is an arabic mark, not a real character
         {
            c -= 200;
            drawGlyph(g, x, h + measureGlyph(c), c);
         }
         else if (!shapingEnabled || (c != formCodeA && c != formCodeB))
            h -= drawGlyph(g, x, h, c);
         else
         {
            boolean shapingRequired = false;
            // check for next char and see if shaping is required or not
            if ((k = chars[seqIndex + 1]) > 200)
            {
               k = chars[seqIndex + 2];
               if (k == formCodeC || k == formCodeD || k == formCodeE)
                  shapingRequired = true;
            }
            else if (k == formCodeC || k == formCodeD || k == formCodeE)
               shapingRequired = true;

            if (!shapingRequired)
               h -= drawGlyph(g, x, h, c);
            else
            {
               // Form table layout: A takes the even offsets and B the odd ones, with D at 0/1, E
               // at 2/3 and C at 4/5, from formBaseIndex.
               int index = 0;
               if (c == formCodeA)
               {
                  if (k == formCodeD)
                     index = 0;
                  else if (k == formCodeE)
                     index = 2;
                  else if (k == formCodeC)
                     index = 4;
               }
               else
               {
                  if (k == formCodeD)
                     index = 1;
                  else if (k == formCodeE)
                     index = 3;
                  else if (k == formCodeC)
                     index = 5;
               }
               k = drawGlyph(g, x, h, (short) (formBaseIndex + index));
               if (chars[seqIndex + 1] > 200)
               {
                  short t = (short) (chars[seqIndex + 1] - 200);
                  drawGlyph(g, x, h + measureGlyph(t) - k / 2, t);
                  // Skips both the mark and the following letter, which the joined glyph has
                  // already drawn. The other branch skips only the letter.
                  seqIndex += 2;
               }
               else
                  ++seqIndex;
               h -= k;
            }
         }
      }
      return 0;
   }

   /**
    * Draws a range of glyphs contained in a CharCursor at x, starting at y and moving
    * toward smaller y.
    * @param g a Graphics object
    * @param x x coordination of the glyphs
    * @param y y coordination where the range starts
    * @param chars char cursor containing glyphs
    * @param start index of start of range
    * @param end index of end of range
    * @return always 0
    */
   public final int drawRange(Graphics g, int x, int y, CharCursor chars, int start, int end)
   {
      short c;
      int h = y, k, seqIndex;
      for (seqIndex = start; seqIndex < end; ++seqIndex)
      {
         if ((c = chars.charAt(seqIndex)) == -5)
         {
            // text between two -5 codes is drawn with the plain font
            int startIndex = seqIndex;
            // Scans to the closing -5, and the text between them is copied in order.
            while ((k = chars.charAt(++seqIndex)) != -5)
               ;

            StringBuffer text = new StringBuffer();
            for (int j = seqIndex - 1; j > startIndex; --j)
               text.insert(0, (char) chars.charAt(j));

            EnglishFont f = EnglishFont.getSizedInstance(mode);
            h -= f.drawRightAligned(g, x, h, f.toGlyphsBuffer(text));
         }
         else if (c == -3 || c == -4)
            continue;
         else if (c == -2)
            h -= 2;
         else if (c > 200) // the character is an arabic mark, not a real character
         {
            c -= 200;
            drawGlyph(g, x, h + measureGlyph(c), c);
         }
         else if (!shapingEnabled || (c != formCodeA && c != formCodeB))
            h -= drawGlyph(g, x, h, c);
         else
         {
            boolean shapingRequired = false;
            if ((k = chars.charAt(seqIndex + 1)) > 200)
            {
               k = chars.charAt(seqIndex + 2);
               if (k == formCodeC || k == formCodeD || k == formCodeE)
                  shapingRequired = true;
            }
            else if (k == formCodeC || k == formCodeD || k == formCodeE)
               shapingRequired = true;
            if (!shapingRequired)
               h -= drawGlyph(g, x, h, c);
            else
            {
               int index = 0;
               if (c == formCodeA)
               {
                  if (k == formCodeD)
                     index = 0;
                  else if (k == formCodeE)
                     index = 2;
                  else if (k == formCodeC)
                     index = 4;
               }
               else
               {
                  if (k == formCodeD)
                     index = 1;
                  else if (k == formCodeE)
                     index = 3;
                  else if (k == formCodeC)
                     index = 5;
               }
               k = drawGlyph(g, x, h, (short) (formBaseIndex + index));
               if (chars.charAt(seqIndex + 1) > 200)
               {
                  short t = (short) (chars.charAt(seqIndex + 1) - 200);
                  drawGlyph(g, x, h + measureGlyph(t) - k / 2, t);
                  // When a mark is present it is skipped. The second ++seqIndex then skips the
                  // letter, but this can land short of the letter that was looked up at +2.
                  ++seqIndex;
               }
               ++seqIndex;
               h -= k;
            }
         }
      }
      return 0;
   }

   /**
    * Calculates length of the sequence of glyphs.
    * @param chars glyphs to measure
    * @return length of sequence
    */
   public final int measureArray(short[] chars)
   {
      int r = 0, k = 0;
      try
      {
         // Adds k only after each step, so an invalid glyph stops the sum at the widths counted
         // before it.
         for (int i = 0; i < chars.length; ++i, r += k)
            if (chars[i] == -2)
               k = 2;
            else if (chars[i] > 200 || chars[i] == -1 || chars[i] == -3 || chars[i] == -4)
               k = 0; // invisible characters and unknown ones, which drawGlyph skips
            else
               k = pixels[chars[i] + 1] - pixels[chars[i]];
      }
      catch (Exception e)
      {
         // measuring stops at an invalid glyph
      }
      return r;
   }

   /**
    * Calculates length of a glyph in pixels.
    * @param c char to measure
    * @return width of the glyph in pixels
    */
   public final int measureGlyph(short c)
   {
      int k = 0;
      if (c == -2)
         k = 2;
      else if (c > 200 || c < 0)
         k = 0; // invisible characters and codes with no glyph
      else
         k = pixels[c + 1] - pixels[c];
      return k;
   }

   /**
    * Calculates length of a range contained within a CharCursor in pixels.
    * @param chars CharCursor to measure
    * @param start index of starting glyph
    * @param end index of end glyph
    * @return length of sequence in pixels
    */

   public final int measureRange(CharCursor chars, int start, int end)
   {
      int r = 0;
      short c;
      EnglishFont f = EnglishFont.getInstance();
      try
      {
         for (int i = start; i < end; ++i)
         {
            // Text between -5 codes is measured with the plain font instead of the glyph table.
            if ((c = chars.charAt(i)) == -5)
               while ((c = chars.charAt(++i)) != -5)
                  r += f.charWidth((char) c);
            else if (c <= 200 && c != -1 && c != -3 && c != -4)
            {
               if (c == -2)
                  r += 2;
               else
                  r += pixels[c + 1] - pixels[c];
            }
         }
      }
      catch (Exception e)
      {
         // measuring stops at an invalid glyph
      }
      return r;
   }

   public short[] toGlyphs(String text)
   {
      return toGlyphsBuffer(new StringBuffer(text));
   }

   public abstract short[] toGlyphsBuffer(StringBuffer text);

   /** ک, ی and ى as ك and ي, one character for one, so that indexes into the text stay the same. */
   private static String sameLetters(String s)
   {
      return s.replace('\u06a9', '\u0643').replace('\u06cc', '\u064a').replace('\u0649', '\u064a');
   }

   /**
    * This method receives a passage and a queried keyword (normalized) and finds where
    * that keyword is located in that passage.
    * @param cleanText cleaned passage
    * @param text passage
    * @param keyword normalized version of query
    * @param i index in normalized passage to start searching for the query
    * @return start and end of the match in the passage, and the index of the match in
    * cleanText; all -1 if the keyword is not found
    */
   public static int[] indexOfIgnoringMarks(StringBuffer cleanText, StringBuffer text, String keyword, int i)
   {
      // Each mark string is paired with the normal entry at the same index. The order matters
      // because the multi-character line breaks are replaced before the single one.
      String[] mark = new String[] {
         "\u0651\u064e",
         "\u0651\u0650",
         "\u0651\u064f",
         "\u0651\u064b",
         "\u0651\u064d",
         "\u0651\u064c",
         "\n\r",
         "\r\n",
         "\n",
         "\u200c",
         "\u200f",
         "\u06a9",
         "\u06cc",
         "\u0640",
         ",",
         "\u0649"
      },
              normal = new String[] {
                 "a",
                 "b",
                 "c",
                 "d",
                 "e",
                 "f",
                 "\r",
                 "\r",
                 "\r",
                 " ",
                 " ",
                 "\u0643",
                 "\u064a",
                 "",
                 "\u060c",
                 "\u064a"
              };
      String text1 = sameLetters(cleanText.toString());
      String searchKey = sameLetters(keyword);
      int j;
      if (((j = text1.indexOf(searchKey, i)) == -1))
      {
         int[] p = new int[3];
         p[0] = p[1] = p[2] = -1;
         return p;
      }
      int found = j;
      // j and t are mapped from cleanText to text by counting the diacritics that were stripped
      // before and inside the match.
      int t = j + keyword.length();
      StringBuffer normalizedText = new StringBuffer(text.toString());
      text1 = normalizedText.toString();
      for (int k = 0; k < j; ++k)
      {
         char c = text1.charAt(k);
         if (c == '\u064e' || c == '\u064f' || c == '\u0650' || c == '\u064b' || c == '\u064c' || c == '\u064d' || c == '\u0651' || c == '\u0652')
         {
            ++j;
            ++t;
         }
      }
      // This starts at j + 1, so a diacritic at the first matched position is not counted.
      for (int k = j + 1; k < t; ++k)
      {
         char c = text1.charAt(k);
         if (c == '\u064e' || c == '\u064f' || c == '\u0650' || c == '\u064b' || c == '\u064c' || c == '\u064d' || c == '\u0651' || c == '\u0652')
         {
            ++t;
         }
      }
      for (int k = 0; k < mark.length; ++k)
      {
         while ((i = normalizedText.toString().indexOf(mark[k])) > -1)
         {
            // Each replacement before the match moves the start back by the length change, and one
            // inside the match moves only the end. A replacement at or past t stops this mark.
            if (i < j)
               j -= (mark[k].length() - normal[k].length());
            if (i >= t)
               break;
            t -= (mark[k].length() - normal[k].length());
            normalizedText.delete(i, i + mark[k].length());
            normalizedText.insert(i, normal[k]);
         }
      }
      // Results are the start and end in text after the adjustments, plus the raw index of the
      // match in cleanText.
      int[] p = new int[3];
      p[0] = j;
      p[1] = t;
      p[2] = found;
      return p;
   }
}
