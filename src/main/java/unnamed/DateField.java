/*
 * Edits a date as three parts, year, month and day, with one part selected at a time. setBounds
 * lays the parts out right to left from the row's right edge and must run before drawing; draw
 * shifts every stored x by a scroll offset only while painting. Digits from onKey go to
 * appendChar, which empties the selected part on its first digit and fills it; once the part is
 * full, it commits and moves to the next part. setEditing(false) parses all three buffers into
 * date, clamps them and rebuilds the glyphs that paintField shows when isHidden() is false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public class DateField extends SuggestingTextField {
    /**
     * Color set before the parts are drawn; the selection bar is filled with it too.
     */
    public static int TEXT_COLOR = 9483725;
    /**
     * Index of the selected part: 0 year, 1 month, 2 day. Modulo arithmetic keeps it in 0..2.
     */
    private int selected;
    /**
     * True while the selected part holds partly typed digits, drawn from its text buffer instead
     * of from date.
     */
    private boolean editing;
    /**
     * Static, so it is built once, stretched to the fieldWidth of the first field laid out, and
     * shared by every DateField.
     */
    private static Image dateFrame = null;
    private int keypadIconX;
    private int yearX;
    private int yearWidth;
    private int monthX;
    private int monthWidth;
    private int dayX;
    private int dayWidth;
    private int separatorWidth;
    private short[] separatorGlyphs;
    /**
     * Typed digits for each part; setEditing(false) parses all three back into date.
     */
    private StringBuffer yearText;
    private StringBuffer monthText;
    private StringBuffer dayText;
    private DateStamp date;

    /**
     * Like SuggestingTextField's constructor, with the date shown in place of the text.
     */
    public DateField(ScrollList sl, String label, short[] prefix, DateStamp date, Image cursor) {
        super(sl, label, prefix, null, cursor);
        this.date = date;
        this.yearText = new StringBuffer(String.valueOf(date.year));
        this.monthText = new StringBuffer(String.valueOf(date.month));
        this.dayText = new StringBuffer(String.valueOf(date.day));
        this.glyphs = this.layout.toGlyphsBuffer(new StringBuffer(date.toString()));
    }

    public final void setBounds(final int x, final int width) {
        bounds = new Rect(x, 0, width, ScrollList.ROW_HEIGHT);
        try {

            separatorGlyphs =layout.toGlyphsBuffer(new StringBuffer("/"));
            // The extra 6 px leave 3 px either side of the separator once paintContent centers it
            // in the gap.
            separatorWidth = layout.measureArray(separatorGlyphs) + 6;
            yearWidth = layout.measureArray(layout.toGlyphsBuffer(new StringBuffer("8888")));
            monthWidth = layout.measureArray(layout.toGlyphsBuffer(new StringBuffer("88")));
            this.dayWidth = this.monthWidth;

            // The 12 is 6 px of padding on either side of the parts. Example: if '8888' measures
            // 28, '88' 14 and '/' 4, fieldWidth is 28 + 10 + 14 + 10 + 14 + 12 = 88.
            fieldWidth = this.yearWidth + this.separatorWidth + this.monthWidth + this.separatorWidth + this.dayWidth + 12;
            if (keypadEnabled)
            {


                // The icon slot widens the field; keypadIconX below is moved back right by the
                // same width.
                fieldWidth += KeypadComponent.iconWidth;
                if (popupKeypad == null) {
                    popupKeypad = createKeypad();
                }

            }

            if (DateField.dateFrame == null) {
                DateField.dateFrame = ImageUtils.stretchWidth(fieldWidth, Image.createImage(framePath), 10, 10);
            }

            if (displayLayout == null) {
                displayLayout = new FontRenderer(LAYOUT_PLAIN);
                fancyLayout = new FontRenderer(LAYOUT_FANCY);

            }
            // With no prefix image, anchorX is the row's right edge. With a 16 px image,
            // prefixSpace is 25 and anchorX sits 22 px in from that edge.
            prefixSpace = prefixImage == null ? 3 : 9+ prefixImage.getWidth();
            anchorX = bounds.x + bounds.width - prefixSpace + 3;
            // Laid out right to left: the anchor, then the field spans fieldWidth to its left.
            // With keypadEnabled, the keypad icon slot comes first and the parts start iconWidth
            // further right.
            keypadIconX = anchorX - fieldWidth;
            if (keypadEnabled) {
                keypadIconX += KeypadComponent.iconWidth;
            }
            // Each part starts 6 px right of the slot's left edge, and each next part starts one
            // separator's width after the previous part ends.
            yearX = keypadIconX + 6;
            monthX = yearX + yearWidth + separatorWidth;
            dayX = monthX + monthWidth + separatorWidth;

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paints the row at y, shifted left by offset. Every x shifted here is restored after
     * paintField, so the stored layout stays unscrolled and repeated calls with different offsets
     * don't build up.
     */
    public final void draw(final Graphics g, final int y, final int offset) {
        bounds.y = y;

        // The parts sit below the label line: a 3 px margin plus the display font's height.
        anchorY = bounds.y + 3 + displayLayout.height;

        keypadIconX -= offset;
        bounds.x -= offset;


        anchorX -= offset;

        yearX -= offset;
        monthX -= offset;
        dayX -= offset;

        paintField(g);

        yearX += offset;
        monthX += offset;
        dayX += offset;

        bounds.x += offset;

        anchorX += offset;


        keypadIconX += offset;

    }

    protected final void paintContent(final Graphics g) {

        // Anchor 24 is TOP|RIGHT, so the frame's right edge is anchorX and it extends fieldWidth
        // to the left. The keypad icon likewise ends at keypadIconX, matching the slot that
        // contains tests.
        g.drawImage(DateField.dateFrame, this.anchorX, this.anchorY, 24);
        if (this.keypadEnabled) {
            g.drawImage(KeypadComponent.getIcon(), this.keypadIconX, this.anchorY +3, 24);
        }
        g.setColor(TEXT_COLOR);
        // While typing, the selected part shows its partial buffer. Otherwise the committed value
        // is centered in its slot, with a bar behind it when the part is selected.
        if (this.editing && this.selected == 0) {
            DateField.fancyLayout.drawRightAligned(g, this.anchorY, this.yearX, this.layout.toGlyphsBuffer(this.yearText));
        }
        else {
            if (this.selected == 0) {
                g.fillRect(this.yearX, this.anchorY + 4, this.yearWidth, this.layout.height - 6);
            }
            DateField.fancyLayout.drawCentered(g, this.anchorY, this.yearX + this.yearWidth / 2, this.layout.toGlyphsBuffer(new StringBuffer(String.valueOf(this.date.year))));
        }
        // The separator is centered in the gap between the end of the year slot and the start of
        // the month slot.
        DateField.fancyLayout.drawCentered(g, this.anchorY, this.monthX - (this.monthX - this.yearX - this.yearWidth) / 2, this.separatorGlyphs);
        if (this.editing && this.selected == 1) {
            DateField.fancyLayout.drawRightAligned(g, this.anchorY, this.monthX, this.layout.toGlyphsBuffer(this.monthText));
        }
        else {
            if (this.selected == 1) {
                g.fillRect(this.monthX, this.anchorY + 4, this.monthWidth, this.layout.height - 6);
            }
            // Months and days below 10 get a leading zero, so 3 shows as 03.
            DateField.fancyLayout.drawCentered(g, this.anchorY, this.monthX + this.monthWidth / 2, this.layout.toGlyphsBuffer(new StringBuffer((this.date.month < 10) ? ("0" + this.date.month) : String.valueOf(this.date.month))));
        }
        DateField.fancyLayout.drawCentered(g, this.anchorY, this.dayX - (this.dayX - this.monthX - this.monthWidth) / 2, this.separatorGlyphs);
        if (this.editing && this.selected == 2) {
            DateField.fancyLayout.drawRightAligned(g, this.anchorY, this.dayX, this.layout.toGlyphsBuffer(this.dayText));
        }
        else {
            if (this.selected == 2) {
                g.fillRect(this.dayX, this.anchorY + 4, this.dayWidth, this.layout.height - 6);
            }
            DateField.fancyLayout.drawCentered(g, this.anchorY, this.dayX + this.dayWidth / 2, this.layout.toGlyphsBuffer(new StringBuffer((this.date.day < 10) ? ("0" + this.date.day) : String.valueOf(this.date.day))));
        }

    }

    /**
     * The first digit after a commit starts editing, which empties the selected part. Example:
     * with month selected, '0' then '5' gives "05"; at length 2 the selection moves to day and the
     * commit sets month to 5.
     */
    public final void appendChar(final char c) {
        if (!this.editing) {
            this.setEditing(true);
        }
        switch (this.selected) {
            case 0: {
                this.yearText.append(c);
                if (this.yearText.length() == 4) {
                    this.selected = (this.selected + 1) % 3;
                    this.setEditing(false);
                    break;
                }
                break;
            }
            case 1: {
                this.monthText.append(c);
                if (this.monthText.length() == 2) {
                    this.selected = (this.selected + 1) % 3;
                    this.setEditing(false);
                    break;
                }
                break;
            }
            case 2: {
                this.dayText.append(c);
                if (this.dayText.length() == 2) {
                    this.selected = (this.selected + 1) % 3;
                    this.setEditing(false);
                    break;
                }
                break;
            }
            default:
                break;
        }
        // Repaints on the canvas and, when there is an owner, on the owner's Graphics, then
        // flushes so the change shows at once.
        this.paintContent(AppCanvas.getCanvasGraphics());
        if (this.owner != null) {
            this.paintContent(this.owner.getGraphics());
        }
        AppCanvas.flushCanvas();
    }

    public final void paintField(final Graphics g) {
        synchronized (paintLock) {
            if (this.prefixImage != null) {
                // Anchor 24 puts the prefix image's right edge 3 px in from the row's right edge.
                g.drawImage(this.prefixImage, this.bounds.x + this.bounds.width - 3, this.bounds.y + 3, 24);
            }
            if (this.shape != null) {
                displayLayout.drawSequence(g, this.bounds.y + 3, this.bounds.x + this.bounds.width - this.prefixSpace, this.shape);
            }
            // isHidden() chooses between the three-part view and the plain date glyphs drawn from
            // anchorX - 3.
            if (this.isHidden()) {
                this.paintContent(g);
            }
            else {
                displayLayout.drawSequence(g, this.anchorY, this.anchorX - 3, this.glyphs);
            }
        }
    }

    public void run() {
    }


    /**
     * Returns true when the key is consumed.
     */
    public final boolean onKey(final int keyCode, final boolean isDown) {
        switch (keyCode) {
            // -4 commits and moves to the next part, wrapping from day back to year.
            case -4: {
                this.setEditing(false);
                this.selected = (this.selected + 1) % 3;
                this.paintContent(AppCanvas.getCanvasGraphics());
                if (this.owner != null) {
                    this.paintContent(this.owner.getGraphics());
                }
                AppCanvas.flushCanvas();
                return true;
            }
            case -3: {
                this.setEditing(false);
                // Java's % keeps the sign, so from year (0) this gives -1, which the next lines
                // turn into 2 (day).
                this.selected = (this.selected - 1) % 3;
                if (this.selected < 0) {
                    this.selected += 3;
                }
                this.paintContent(AppCanvas.getCanvasGraphics());
                if (this.owner != null) {
                    this.paintContent(this.owner.getGraphics());
                }
                AppCanvas.flushCanvas();
                return true;
            }
            // -1 and -2 only commit; they then fall through to the digit test and return false.
            case -2:
            case -1: {
                this.setEditing(false);
                break;
            }
        }
        // Codes 48 to 57 are the characters '0' to '9'.
        if (keyCode >= 48 && keyCode < 58) {
            this.appendChar((char)keyCode);
            return true;
        }
        return false;
    }

    /**
     * true empties only the selected part and zeroes it in date; false commits every part.
     */
    private void setEditing(final boolean b) {
        this.editing = b;
        if (this.editing) {
            switch (this.selected) {
                case 0: {
                    this.date.year = 0;
                    this.yearText = new StringBuffer();
                    break;
                }
                case 1: {
                    this.date.month = 0;
                    this.monthText = new StringBuffer();
                    break;
                }
                case 2: {
                    this.date.day = 0;
                    this.dayText = new StringBuffer();
                    break;
                }
                default:
                    break;
            }
        }
        else {
            // All three buffers are parsed, not only the selected one.
            this.date.year = Integer.valueOf(this.yearText.toString());
            this.date.month = Integer.valueOf(this.monthText.toString());
            this.date.day = Integer.valueOf(this.dayText.toString());
            // two-digit years are taken as 13xx
            if (this.date.year < 100) {
                this.date.year = 1300 + this.date.year;
            }
            // Month is held to 1..12 and day to 1..31, and days are not checked against the month.
            // Example: a typed month of "00" becomes 1 and "15" becomes 12.
            if (this.date.month == 0) {
                this.date.month = 1;
            }
            if (this.date.day == 0) {
                this.date.day = 1;
            }
            if (this.date.month > 12) {
                this.date.month = 12;
            }
            if (this.date.day > 31) {
                this.date.day = 31;
            }
            // Rebuilds the full-date glyphs shown outside the three-part view.
            this.glyphs = this.layout.toGlyphsBuffer(new StringBuffer(this.date.toString()));
        }
    }

    protected final void drawCursor(final boolean b) {
    }

    public final void show() {
        super.show();
        // Each show starts with the year selected.
        this.selected = 0;
    }

    /**
     * A tap on a part's highlight bar commits any edit, selects that part and repaints. With
     * the keypad open, a tap outside it closes it and is consumed; a tap inside is forwarded.
     * A tap on the icon slot (20 px tall, iconWidth wide, left of keypadIconX) opens popupKeypad below,
     * else above. If neither fits, the owner repaints and showing is retried with topIndexSaved
     * set.
     */
    public final boolean contains(final int x, final int y) {
        // These hit areas match the selection bars painted in paintContent; Rect.contains counts
        // their right and bottom edges as inside.
        final Rect rect = new Rect(this.yearX, this.anchorY + 4, this.yearWidth, this.layout.height - 6);
        final Rect rect2 = new Rect(this.monthX, this.anchorY + 4, this.monthWidth, this.layout.height - 6);
        final Rect rect3 = new Rect(this.dayX, this.anchorY + 4, this.dayWidth, this.layout.height - 6);
        if (rect.contains(x, y)) {
            this.setEditing(false);
            this.selected = 0;
            this.paintContent(AppCanvas.getCanvasGraphics());
            if (this.owner != null) {
                this.paintContent(this.owner.getGraphics());
            }
            Application.appViewer.flushGraphics();
            return true;
        }
        if (rect2.contains(x, y)) {
            this.setEditing(false);
            this.selected = 1;
            this.paintContent(AppCanvas.getCanvasGraphics());
            if (this.owner != null) {
                this.paintContent(this.owner.getGraphics());
            }
            Application.appViewer.flushGraphics();
            return true;
        }
        if (rect3.contains(x, y)) {
            this.setEditing(false);
            this.selected = 2;
            this.paintContent(AppCanvas.getCanvasGraphics());
            if (this.owner != null) {
                this.paintContent(this.owner.getGraphics());
            }
            Application.appViewer.flushGraphics();
            return true;
        }
        // Without a keypad, taps outside the parts go to the superclass.
        if (!this.keypadEnabled || this.popupKeypad == null) {
            return super.contains(x, y);
        }

        if (this.popupKeypad.isVisible()) {
            if (!this.popupKeypad.bounds.contains(x, y)) {
                this.setEditing(false);
                this.popupKeypad.hide();
                AppCanvas.repaintCurrent();
                return true;
            }
            return this.popupKeypad.handlePointer(x, y);
        }
        else {
            if (y >= this.anchorY && y <= this.anchorY + 20 && x >= this.keypadIconX - KeypadComponent.iconWidth && x <= this.keypadIconX) {
                topIndexSaved = false;
                // show is tried first, then showAbove. Only when both return false are the list's
                // position saved and the owner redrawn before a final show.
                if (!this.popupKeypad.show() && !this.popupKeypad.showAbove()) {
                    topIndexSaved = true;
                    this.owner.saveTopIndex();
                    this.owner.redraw();
                    this.popupKeypad.show();
                }
                return true;
            }
            return super.contains(x, y);
        }
    }

    protected final KeypadComponent createKeypad() {
        // Canvases at least 240 px wide get ArabicKeypad and narrower ones get ArabicKeypad2, the
        // same rule TextInput uses.
        if (AppCanvas.getCanvasWidth() >= 240) {
            return new ArabicKeypad(this);
        }

        return new ArabicKeypad2(this);


    }

}
