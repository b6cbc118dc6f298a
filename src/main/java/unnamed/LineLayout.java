/*
 * Breaks a paragraph of glyph codes into lines no wider than maxWidth and hands each line out as a
 * Cell for drawing. nextLine walks forward word by word through the CharCursor, asking the
 * TextRenderer for each word's width, and records where each line index starts. previousLine walks
 * backward, reusing a recorded start when one exists and otherwise measuring words leftward. The
 * cursor is left at a boundary of the returned line so the next call continues from there, and the
 * code -4 in the text forces a line break.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;


public final class LineLayout {


    public CharCursor   cursor   = null;
    public TextRenderer measurer = null;
    public int          fillColor;
    private int         fontMode;
    private boolean     justify;
    private int         lineIndex    = -1;
    /**
     * Highest index nextLine has returned; moveToEnd places lineIndex just past it.
     */
    private int         maxLineIndex = -1;
    private int         maxWidth;
    /**
     * Integer line index to Integer start position, written only by nextLine and emptied by reset.
     */
    private Hashtable   lineStarts;
    private Graphics    graphics;


    /**
     * Creates the layout together with a cursor over the text.
     *
     **/
    public LineLayout (int paragraphIndex,
                       short[] text,
                       int maxWidth,
                       int fillColor,
                       int fontMode,
                       TextRenderer measurer,
                       boolean justify,
                       Graphics graphics) {
        this.maxWidth  = maxWidth;
        this.fillColor = fillColor;
        this.measurer  = measurer;
        this.justify   = justify;
        this.fontMode  = fontMode;
        this.graphics  = graphics;
        lineStarts     = new Hashtable ();
        cursor         = new CharCursor (paragraphIndex, text);
    }


    /**
     * No range check; the caller must give a position within the text.
     */
    public final void setCursorPos (int pos) {
        cursor.position = pos;
    }
        
    
    /**
     * Line breaks depend on the width, so a new width makes every recorded start stale and the
     * indices restart at -1.
     */
    public final void reset (int screenWidth) {
        this.maxWidth = screenWidth;
        lineStarts.clear ();
        lineIndex    = -1;
        maxLineIndex = -1;
    }


    public final void setLineIndex (int i) {
        this.lineIndex = i;
    }
    

    /**
     * Goes forward one line
     *
     **/
    public final Cell nextLine () {
        if (cursor.isAtEnd ())
            return null;
        
        // lineWidth counts each word plus a fixed 2-pixel gap, wordWidth the words alone; wordGap
        // stays 2 unless a justified line is cut short.
        int lineWidth = 0;
        int startPos  = cursor.position;
        int rightPos  = startPos;
        int wordGap   = 2;
        int wordWidth = 0;
        int wordCount = 0;
        while (!cursor.isAtEnd ()) {
            cursor.advance ();
            // Width of the unit just stepped over, from the end of the last accepted word to the
            // new cursor position.
            int w = measurer.measureRange (cursor, rightPos, cursor.position);
            // A first word wider than the whole line is kept alone on it with the cursor left past
            // it, so each call still moves forward.
            if (w > maxWidth && wordCount == 0)
                break;
            
            // The cursor steps back to the end of the last word that fit. Justified example:
            // maxWidth 100 and words 20, 25 and 30 wide give wordWidth 75 and a gap of (100 - 75)
            // / 2 = 12.
            if (lineWidth + w > maxWidth) {
                cursor.position = rightPos;
                if (justify && wordCount > 1)
                    wordGap = (maxWidth - wordWidth) / (wordCount - 1);
                break;
            }
                
            lineWidth += w + 2;
            wordWidth += w;
            rightPos   = cursor.position;
            wordCount ++;
            // A -4 ending the accepted word, or starting the next one, ends the line even if more
            // would fit; such lines and the final line keep the plain 2-pixel gap.
            if (cursor.charAt (rightPos - 1) == -4) {
                break;
            }
            if (rightPos < cursor.length && cursor.charAt (rightPos) == -4) {
                break;
            }
        }

        lineIndex ++;
        if (lineIndex > maxLineIndex)
            maxLineIndex = lineIndex;
        // Recorded so previousLine can rebuild this line from its start without measuring
        // backward.
        lineStarts.put (new Integer (lineIndex),
                        new Integer (startPos));

        return new Cell (graphics, lineIndex,
                         cursor,
                         startPos,
                         cursor.position,
                         measurer,
                         maxWidth,
                         wordGap,
                         fillColor,
                         fontMode);
    }


    /**
     * Goes back one line
     *
     **/
    public final Cell previousLine () {
        // Try to use the cache!
        if (cursor.atStart ())
            return null;
        lineIndex --;
        Integer cachedStart;
        // With a recorded start the line is rebuilt forward; lineIndex is lowered a second time
        // because nextLine raises it once.
        if ((cachedStart = (Integer) lineStarts.get
             (new Integer (lineIndex))) != null) {
            lineIndex --;
            setCursorPos (cachedStart.intValue ());
            return nextLine ();
        }
        // Words are taken leftward from the current position until the next one would overflow,
        // and then the cursor is put back on the leftmost word that fit.
        int lineWidth = 0;
        int endPos    = cursor.position;
        int leftPos   = endPos;
        int wordGap   = 2;
        int wordWidth = 0;
        int wordCount = 0;
        while (!cursor.atStart ()) {
            cursor.previousWord ();
            int w = measurer.measureRange (cursor, cursor.position, leftPos);
            if (lineWidth + w > maxWidth) {
                cursor.position = leftPos;
                if (wordCount > 1)
                    wordGap = (maxWidth - wordWidth) / (wordCount - 1);
                break;
            }
            lineWidth  += w + 2;
            wordWidth  += w;
            leftPos     = cursor.position;
            wordCount ++;
            // Stops once the line would begin with -4, so a forced break is not crossed going
            // backward.
            if (cursor.charAt (leftPos) == -4)
                break;
        }
        // This line's start is not stored in lineStarts; the cursor is left at its start.
        return new Cell (graphics, lineIndex,
                         cursor,
                         cursor.position,
                         endPos,
                         measurer,
                         maxWidth,
                         wordGap,
                         fillColor,
                         fontMode);
    }


    /**
     * Moves to the start of the text.
     * @return always true.
     *
     **/
    public final boolean moveToStart () {
        lineIndex  = -1;
        cursor.position = 0;
        return true;
    }


    /**
     * Moves to the end of the text.
     * @return always true.
     *
     **/
    public final boolean moveToEnd () {
        // One past the last known line, so previousLine's decrement lands on maxLineIndex; the
        // cursor goes to the last element of the text.
        lineIndex  = maxLineIndex + 1;
        cursor.position = cursor.length - 1;
        return true;
    }
}
