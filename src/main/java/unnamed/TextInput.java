/*
 * A labelled one-line text box whose typed text is drawn right to left from the box's right edge.
 * Edits arrive through appendChar, replaceLastChar and deleteLast, and each rebuilds textGlyphs
 * from the text buffer and repaints. handleKey sends digit and '#' keys to a ChoiceCycler, key -3
 * to a popup keypad and -8 to deletion; both helpers are built with this view. While the view is
 * active, a background thread blinks a cursor just left of the text, and onHide stops the thread
 * and erases the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

public class TextInput extends BaseView implements CharReceiver,Runnable {

    /**
     * Height of the white entry box, in pixels.
     */
    private static int FIELD_HEIGHT = 20;
    private static int FOCUS_COLOR = 14255427;
    private static int ACCENT_COLOR = 2011563;
    private StringBuffer text = new StringBuffer();
    private short[] textGlyphs;
    private char cursorChar;
    private TextRenderer layout;
    private ChoiceCycler cycler;
    private KeypadComponent keypad;
    // The newest blink thread; an older one ends at its next pass.
    private volatile Thread blinker;

    public final void appendChar(char ch) {
        text.append(ch);
        textGlyphs=layout.toGlyphsBuffer(text);
        // cursorChar records the last character replaceLastChar applied. Resetting it here means
        // the next replacement goes through unless it is '_'.
        cursorChar = '_';
        paint();
        AppCanvas.flushCanvas();
    }

    public final void replaceLastChar(char ch) {
        if (ch == cursorChar) return;
        cursorChar = ch;
        // On empty text, setCharAt(-1) throws; the exception is printed and the field still
        // repaints.
        try {
            text.setCharAt(text.length() - 1, ch);
            textGlyphs = layout.toGlyphsBuffer(text);
            paint();
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint();
        AppCanvas.flushCanvas();
    }

    public final void deleteLast() {
        if (text.length() == 0) return;
        text.deleteCharAt(text.length() - 1);
        textGlyphs=layout.toGlyphsBuffer(text);
        paint();
        paint();
        AppCanvas.flushCanvas();
    }

    public final void refresh() {
        AppCanvas.repaintCurrent();
    }

    public final void setBounds(int y, int x, int width) {
        // Takes y before x like BaseView.setBounds, but needs no prior bounds because
        // defaultHeight here doesn't read them.
        bounds = new Rect(x, y, width, 0);
        bounds.height = defaultHeight();
    }

    protected final int defaultHeight() {
        TextRenderer font;
        if (ConfigStore.storeVariant == 1) {
            font = FontRenderer.getInstance();
        }
        else {
            font = ArabicGlyphRenderer.getInstance();
        }


        // A label line only when there are label glyphs, plus the box and 3 px margins above and
        // below. Example: font height 16 with a label gives 16 + 20 + 6 = 42; without a label, 26.
        return (glyphs == null ? 0 : font.height) + TextInput.FIELD_HEIGHT + 6;
    }

    private void drawCursor(boolean draw) {
        Graphics g = getGraphics();
        // The right edge, less the 3 px margin and 4 px padding and then less the text width,
        // gives the left end of the text.
        int x = bounds.x + bounds.width - 3 - 4;
        int width;
        if (textGlyphs == null) {
            width=0;
        }
        else {
            int measuredWidth = 0;
            TextRenderer font;
            if (ConfigStore.storeVariant == 1) {
                font = FontRenderer.getInstance();
            }
            else {
                font = ArabicGlyphRenderer.getInstance();
            }

            for (int i = 0; i < textGlyphs.length; i++) {
                measuredWidth += font.measureGlyph(textGlyphs[i]);
            }
            width=measuredWidth;
        }

        x -= width;

        int y = bounds.y + bounds.height - 3 - 4;
        g.setColor(draw ? 6184542 : 16777215);
        // A 7 by 1 outline just left of the text, 7 px above the row's bottom. Erasing redraws it
        // in the box's fill color, 16777215.
        g.drawRect(x - 7, y, 7, 1);
        AppCanvas.flushCanvas();
    }


        public final void paint(){
            Graphics g = getGraphics();
            TextRenderer font;
            if (ConfigStore.storeVariant == 1) {
                font = FontRenderer.getInstance();
            }
            else {
                font = ArabicGlyphRenderer.getInstance();
            }

        if (isActive()) {
            // Active rows clear their background first and use the list's mode; inactive rows use
            // mode 2.
            g.setColor(ItemListPanel.bgColor);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            font.setMode(ItemListPanel.mode);
        } else {
            font.setMode(2);
        }

        if (glyphs != null) {
            font.drawSequence(g, bounds.y + 3, bounds.x + bounds.width - 3, glyphs);
        }
        g.setColor(16777215);
        // The box fills the bottom FIELD_HEIGHT pixels inside the 3 px margins.
        g.fillRect(bounds.x + 3, bounds.y + bounds.height - 3 - FIELD_HEIGHT, bounds.width - 6, FIELD_HEIGHT);

        if (isActive()) {
            g.setColor(FOCUS_COLOR);
        }
        else {
            g.setColor(10066329);
        }
        g.drawRect(bounds.x + 3, bounds.y + bounds.height - 3 - FIELD_HEIGHT, bounds.width - 6, FIELD_HEIGHT);

        if (textGlyphs != null) {

               int drawnWidth = 0;
            Graphics g2 = getGraphics();
            TextRenderer textFont;
            if (ConfigStore.storeVariant == 1) {
                textFont = FontRenderer.getInstance();
            }
            else {
                textFont = ArabicGlyphRenderer.getInstance();
            }
            textFont.setMode(2);

            for (int i = 0; i < textGlyphs.length; i++) {
                // Each glyph is placed left of those already drawn, centered vertically in the
                // box; for font height 16 the glyphs start 2 px below the box top.
                drawnWidth += textFont.drawGlyph(g2, bounds.y + bounds.height - 3 - TextInput.FIELD_HEIGHT + (TextInput.FIELD_HEIGHT - textFont.height) / 2, bounds.x + bounds.width - 3 - drawnWidth - 4, textGlyphs[i]);
            }

        }

    }


    /**
     * Each activation starts a new blink thread. It exits once stop clears active or a newer one
     * starts.
     */
    public final void onShow() {
        super.onShow();
        blinker = new Thread(this);
        blinker.start();
    }

    public void run() {
        boolean visible=true;
        // Ends when the view is deactivated or when blinker points to a newer thread.
        while (this.isActive() && blinker == Thread.currentThread())
        {
            if (bounds != null)
            {
                // Checked again under onHide's lock, so no blink is drawn after onHide erased it.
                synchronized (this) {
                    if (isActive()) drawCursor(visible);
                }
                visible = !visible;
                try
                {
                    // The cursor toggles every 600 ms.
                    Thread.sleep(600);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }


    public final synchronized void onHide() {
        // The active check makes a second onHide do nothing.
        if (isActive()) {
            super.onHide();
            cycler.deselect();
            drawCursor(false);
        }
    }

    public final boolean handleKey(int kc, boolean isDown) {
        if (super.handleKey(kc, isDown)) {
            return true;
        }

        if (kc == -3) {
            keypad.show();
            AppCanvas.flushCanvas();
            return true;
        }

        // Key 35 ('#') and digits '0' to '9' (48 to 57) pick a cycler choice by number; '#' picks
        // 0, the same as '0'.
        if (kc == 35) {
            cycler.select(0);
            return true;
        }
        if (kc >= 48 && kc < 58) {
            cycler.select(kc - 48);
            return true;
        }
        // -8 clears the whole text when isDown is true and otherwise removes one character; either
        // way it first ends any cycler selection.
        if (kc == -8) {
            cycler.deselect();
            if (isDown) {
                // A new buffer replaces the old one, so a StringBuffer returned earlier by getText
                // no longer tracks the text.
                text = new StringBuffer();
                textGlyphs =  null;
                AppCanvas.repaintCurrent();
            }
            else {
                deleteLast();
            }
            return true;
        }
        return false;
    }





    /**
     * Returns the live buffer, not a copy; changes made through it show only after the next edit
     * rebuilds textGlyphs.
     */
    public final StringBuffer getText() {
        return text;
    }



    public TextInput() {
        // Picks the renderer by storeVariant, and the keypad by canvas width, with 240 px or more
        // getting ArabicKeypad.
        if (ConfigStore.storeVariant == 1) {
            layout = FontRenderer.getInstance();
        }
        else {
            layout = ArabicGlyphRenderer.getInstance();
        }
        cycler = new ChoiceCycler(this);
        if (AppCanvas.getCanvasWidth() >= 240) {
            keypad = new ArabicKeypad(this);
        }
        else {
            keypad = new ArabicKeypad2(this);
        }
    }
}
