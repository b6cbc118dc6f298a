/*
 * Cycles through the characters of a key group for any CharReceiver, placing the popup from the
 * receiver's bounds. A press on a new key, or on any key when no popup is shown, commits the
 * pending character, appends the first character of the new group and starts a timer. A repeat
 * press while the popup is shown only advances the index and restarts the timer. Each timer thread
 * draws the popup, sleeps one second, and commits only if it is still the newest thread. Erasing
 * repaints the whole current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

public final class ChoiceCycler extends BaseView implements Runnable {
    private Thread thread;
    /**
     * Row of the tables being cycled: -1 before the first press and after deselect; a timer's
     * commit leaves it set.
     */
    private int selection;
    private int index;
    /**
     * Set by drawPopup: true after drawing, false after erasing.
     */
    private boolean drawn;
    private static int highlightColor = 14255427;
    private static Image bgImage = null;
    private CharReceiver host;
    private short[][] codes;
    private char[][] chars;
    private static short[][] codeTable;
    private static char[][] charTable;
    private int right;
    private int y;
    private int height;

    static {
        // Rows of the code and char tables match entry for entry; codes are drawn and chars are
        // sent to the host.
        codeTable = new short[][]{{-2, 33}, {23, 22, 32, 34}, {163, 159, 155, 151, 35}, {165, 171, 36}, {121, 117, 113, 109, 37}, {131, 129, 127, 125, 123, 38}, {147, 143, 139, 135, 39}, {65, 57, 61, 51, 40}, {89, 85, 81, 77, 73, 69, 41}, {105, 101, 97, 93, 42}};
        charTable = new char[][]{{' ', '0'}, {'.', 1548, ':', '1'}, {1576, 1662, 1578, 1579, '2'}, {1575, 1570, '3'}, {1587, 1588, 1589, 1590, '4'}, {1583, 1584, 1585, 1586, 1688, '5'}, {1580, 1670, 1581, 1582, '6'}, {1606, 1607, 1608, 1610, '7'}, {1601, 1602, 1603, 1711, 1604, 1605, '8'}, {1591, 1592, 1593, 1594, '9'}};
        short[][] altCodes = new short[][]{{-2, 33}, {23, 22, 32, 34}, {147, 143, 139, 135, 35}, {165, 171, 163, 159, 155, 151, 36}, {105, 101, 97, 93, 37}, {121, 117, 113, 109, 38}, {131, 129, 127, 125, 123, 39}, {61, 51, 40}, {69, 65, 57, 41}, {89, 85, 81, 77, 73, 42}};
        char[][] altChars = new char[][]{{' ', '0'}, {'.', 1548, ':', '1'}, {1580, 1670, 1581, 1582, '2'}, {1575, 1570, 1576, 1662, 1578, 1579, '3'}, {1591, 1592, 1593, 1594, '4'}, {1587, 1588, 1589, 1590, '5'}, {1583, 1584, 1585, 1586, 1688, '6'}, {1608, 1610, '7'}, {1605, 1606, 1607, '8'}, {1601, 1602, 1603, 1711, 1604, '9'}};
    }

    /**
     * Same layout as in CharSelector: cells 16 pixels wide per storeVariant, laid out right to
     * left starting at right - 3.
     */
    private synchronized void drawPopup(boolean draw) {
        int cellWidth = 16 * ConfigStore.storeVariant;
        this.drawn = draw;
        Graphics g = getGraphics();
        if (draw) {
            int width = (this.codes[this.selection].length * cellWidth) + 6;
            // Just above the host, right-aligned with it, as CharSelector sits above its field.
            this.right = this.host.getBounds().x + this.host.getBounds().width - 5;
            this.y = this.host.getBounds().y - this.height - 2;
            ImageLoader.drawImageClipped(g, bgImage, new Rect(this.right - width, this.y, width, this.height));
            g.setColor(0);
            g.drawRect(this.right - width, this.y, width, this.height);
            g.setColor(highlightColor);
            // Example at variant 1 with right 100 and index 1: the highlight starts at 100 - 32 -
            // 3 = 65 and is 18 pixels wide.
            g.fillRect((this.right - ((index + 1) * cellWidth)) - 3, this.y + 1, cellWidth + 2, this.height - 1);
            TextRenderer renderer;
            if (ConfigStore.storeVariant == 1) {
                renderer = FontRenderer.getInstance();
            } else {
                renderer = ArabicGlyphRenderer.getInstance();
            }
            for (int j = 0; j < this.codes[this.selection].length; j++) {
                if (j == index) {
                    // The highlighted cell uses mode 1, and all other cells use mode 2.
                    renderer.setMode(1);
                } else {
                    renderer.setMode(2);
                }
                renderer.drawGlyph(g, this.y + ((this.height - renderer.height) / 2), ((this.right - (j * cellWidth)) - 3) - ((cellWidth - renderer.measureGlyph(this.codes[this.selection][j])) / 2), this.codes[this.selection][j]);
            }
            return;
        }
        // Erasing repaints the whole current screen instead of restoring a saved area.
        AppCanvas.repaintCurrent();
    }

    public final void paint() {
    }

    /**
     * index starts at its default of 0; height is 20 per storeVariant, capped at 30.
     */
    public ChoiceCycler(CharReceiver host) {
        this.selection = -1;
        this.height = 20 * ConfigStore.storeVariant;
        if (this.height > 30) {
            this.height = 30;
        }
        this.host = host;
        setGraphics(AppCanvas.getCanvasGraphics());
        if (bgImage == null) {
            bgImage = ImageLoader.loadAppImage("/components/charselector/bg.bin");
        }
        this.codes = codeTable;
        this.chars = charTable;
    }

    /**
     * Timer started by each press; it shows the popup for one second before committing.
     */
    public final void run() {
        Thread t;
        try {
            t = Thread.currentThread();
            drawPopup(true);
            AppCanvas.flushCanvas();
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted timer returns without committing.
            return;
        }
        // A newer press has replaced this.thread, so a stale timer does nothing here. The check
        // and the commit hold the lock that key presses take, so no press comes between them.
        synchronized (this) {
            if (this.thread == t) {
                this.host.replaceLastChar(this.chars[this.selection][this.index]);
                drawPopup(false);
            }
        }
    }

    /**
     * Commits the pending character, resets the position and erases the popup; a null thread makes
     * any sleeping timer skip its commit.
     */
    public final synchronized void deselect() {
        if (this.selection != -1) {
            this.host.replaceLastChar(this.chars[this.selection][this.index]);
            this.selection = -1;
            this.index = 0;
            drawPopup(false);
            this.thread = null;
        }
    }

    /**
     * keyGroup indexes the rows, so it must lie between 0 and 9; any exception is printed and then
     * swallowed.
     */
    public final synchronized void select(int keyGroup) {
        try {
            if (keyGroup != this.selection || !this.drawn) {
                if (this.selection != -1) {
                    // The pending character of the previous group is written over the last
                    // character first.
                    this.host.replaceLastChar(this.chars[this.selection][this.index]);
                }
                this.selection = keyGroup;
                this.index = 0;
                // Clears any popup still shown; the new timer draws the popup for the new group.
                drawPopup(false);
                this.thread = new Thread(this);
                this.thread.start();
                // The host receives the group's first character; repeat presses change only index
                // until the timer or the next group's press commits the choice.
                this.host.appendChar(this.chars[this.selection][this.index]);
            } else if (this.drawn) {
                // same key again while the popup is shown: cycle to the next character
                this.index++;
                // Wraps past the last entry: a row of five goes through positions 0 to 4 and back
                // to 0.
                if (this.index == this.codes[this.selection].length) {
                    this.index = 0;
                }
                this.thread = new Thread(this);
                this.thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
