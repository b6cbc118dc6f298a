/*
 * Shows a row of candidate characters above a text field while one key is pressed repeatedly, and
 * commits the chosen character into the field after a pause. Each select call does one of two
 * things: it starts a new group, committing any pending character first, or it advances the
 * position within the current group. Every such call starts a fresh timer thread. That thread's
 * run method draws the popup, waits, and commits only if it is still the newest thread. The thread
 * field decides which timer may commit, and group, groupPos and active are shared between key
 * presses and timers under the object's lock.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.ConfigStore;

public final class CharSelector extends BaseView implements Runnable {
    /**
     * Modes passed to the renderer's setMode: normalStyle for unselected cells, selectedStyle for
     * the highlighted one.
     */
    private static int normalStyle = 1;
    public static int selectedStyle = 2;
    /**
     * Row of the code and char tables being cycled, or -1 when no character is pending.
     */
    private int group;
    /**
     * Index within that row; it wraps to 0 after the last entry.
     */
    private int groupPos;
    /**
     * Right edge and top of the popup, recomputed from the host's anchor on every draw.
     */
    private int right;
    private int y;
    private int height;
    /**
     * Newest timer thread; a timer commits only while it is still this one, and null makes every
     * sleeping timer skip its commit.
     */
    private Thread thread;
    /**
     * True while the popup is on screen; it decides whether a repeat press cycles or starts over.
     */
    private boolean active;
    public boolean useDefaultOrder;
    public static int fillColor = 16514301;
    public static int borderColor = 11056073;
    private static String backgroundName = "bg";
    /**
     * Popup background, loaded once and shared by all instances.
     */
    private static Image background = null;
    private SuggestingTextField host;
    /**
     * Image drawn back over the popup's area to erase it.
     */
    private Image image;
    private Image overlay;
    /**
     * Area last drawn, kept for erasing; erasing may clamp its x and width.
     */
    private Rect oldBounds;
    /**
     * codes holds glyph codes for drawing, and chars holds the characters sent to the host; the
     * rows match entry for entry, and row i of chars ends with the digit i.
     */
    private short[][] codes;
    private char[][] chars;
    /**
     * Alternative ordering chosen in the constructor from the platform property; it keeps the same
     * row-matching rules as the default tables.
     */
    private static short[][] altCodeTable = new short[][]{{-2, 33}, {23, 22, 32, 34}, {147, 143, 139, 135, 35}, {165, 171, 163, 159, 155, 151, 36}, {105, 101, 97, 93, 37}, {121, 117, 113, 109, 38}, {131, 129, 127, 125, 123, 39}, {61, 51, 40}, {69, 65, 57, 41}, {89, 85, 81, 77, 73, 42}};
    private static char[][] altCharTable = new char[][]{{' ', '0'}, {'.', 1548, ':', '1'}, {1580, 1670, 1581, 1582, '2'}, {1575, 1570, 1576, 1662, 1578, 1579, '3'}, {1591, 1592, 1593, 1594, '4'}, {1587, 1588, 1589, 1590, '5'}, {1583, 1584, 1585, 1586, 1688, '6'}, {1608, 1610, '7'}, {1605, 1606, 1607, '8'}, {1601, 1602, 1603, 1711, 1604, '9'}};
    private static short[][] codeTable = new short[][]{{-2, 33}, {23, 22, 32, 34}, {163, 159, 155, 151, 35}, {165, 171, 36}, {121, 117, 113, 109, 37}, {131, 129, 127, 125, 123, 38}, {147, 143, 139, 135, 39}, {65, 57, 61, 51, 40}, {89, 85, 81, 77, 73, 69, 41}, {105, 101, 97, 93, 42}};
    private static char[][] charTable = new char[][]{{' ', '0'}, {'.', 1548, ':', '1'}, {1576, 1662, 1578, 1579, '2'}, {1575, 1570, '3'}, {1587, 1588, 1589, 1590, '4'}, {1583, 1584, 1585, 1586, 1688, '5'}, {1580, 1670, 1581, 1582, '6'}, {1606, 1607, 1608, 1610, '7'}, {1601, 1602, 1603, 1711, 1604, 1605, '8'}, {1591, 1592, 1593, 1594, '9'}};

    /**
     * With draw true, paints the popup for the current group and position; with false, erases the
     * last one drawn. It is synchronized, so a timer's draw cannot interleave with a key press.
     */
    public final synchronized void drawPopup(boolean draw) {
        // Cell width scales with storeVariant: 16 pixels at variant 1, 32 at variant 2.
        int mw = 16 * ConfigStore.storeVariant;
        this.active = draw;
        Graphics g = getGraphics();
        if (draw) {
            // Example: five entries at variant 1 give 5*16+6 = 86 pixels; with anchorX 120, right
            // is 115 and the popup spans x 29 to 115.
            int width = (this.codes[this.group].length * mw) + 6;
            this.right = this.host.anchorX - 5;
            // The popup sits above the anchor with a two-pixel gap.
            this.y = this.host.anchorY - this.height - 2;
            // Saved so the erase branch knows which area to restore.
            this.oldBounds = new Rect(this.right - width, this.y, width, this.height);
            ImageLoader.drawImageClipped(g, background, this.oldBounds);
            g.setColor(borderColor);
            g.drawRect(this.right - width, this.y, width, this.height);
            g.setColor(fillColor);
            // Cells run right to left, and cell j ends at right - j*mw - 3; groupPos 0 with right
            // 115 and mw 16 fills from x 96, 18 pixels wide.
            g.fillRect((this.right - ((this.groupPos + 1) * mw)) - 3, this.y + 1, mw + 2, this.height - 1);
            TextRenderer renderer;
            if (ConfigStore.storeVariant == 1) {
                renderer = FontRenderer.getInstance();
            } else {
                renderer = ArabicGlyphRenderer.getInstance();
            }
            for (int j = 0; j < this.codes[this.group].length; j++) {
                if (j == this.groupPos) {
                    renderer.setMode(selectedStyle);
                } else {
                    renderer.setMode(normalStyle);
                }
                // Each glyph is centred vertically in the popup and shifted in from its cell's
                // right edge by half the width the glyph leaves unused.
                renderer.drawGlyph(g, this.y + ((this.height - renderer.height) / 2), ((this.right - (j * mw)) - 3) - ((mw - renderer.measureGlyph(this.codes[this.group][j])) / 2), this.codes[this.group][j]);
            }
            return;
        }
        // restore the area that was under the popup
        Rect rect = this.oldBounds;
        if (rect != null) {
            // The popup can start left of the screen, so x is clamped before copying back.
            if (this.oldBounds.x < 0) {
                this.oldBounds.x = 0;
            }
            // Width and height plus one cover the outline, which drawRect paints one pixel beyond
            // them; anchor 20 is TOP|LEFT.
            g.drawRegion(this.image, this.oldBounds.x, this.oldBounds.y, this.oldBounds.width + 1, this.oldBounds.height + 1, 0, this.oldBounds.x, this.oldBounds.y, 20);
            ClipSaver clipSaver = new ClipSaver(g);
            clipSaver.setClipRect(this.oldBounds.x, this.oldBounds.y, this.oldBounds.width + 1, this.oldBounds.height + 1);
            // Repaints the host's leading content only inside the erased area, then the previous
            // clip comes back.
            this.host.paintPrefix(g);
            clipSaver.restoreClip();
            // From here the overlay copy and the flushed area are at most 201 pixels wide.
            if (this.oldBounds.width > 200) {
                this.oldBounds.width = 200;
            }
            if (this.overlay != null) {
                // The overlay is offset by the host's y, and its x by one pixel; only the part of the
                // popup inside the host's row is on it (the popup may start above the row).
                int top = Math.max(this.oldBounds.y, this.host.bounds.y);
                g.drawRegion(this.overlay, this.oldBounds.x - 1, top - this.host.bounds.y, this.oldBounds.width + 1, this.oldBounds.y + this.oldBounds.height + 1 - top, 0, this.oldBounds.x, top, 20);
            }
            // Pushes just the erased region to the screen rather than the whole canvas.
            Application.appViewer.flushGraphics(this.oldBounds.x, this.oldBounds.y, this.oldBounds.width + 1, this.oldBounds.height + 1);
        }
    }

    public final void paint() {
    }

    /**
     * underlay is the image copied back when the popup is erased; drawing goes to the shared
     * canvas graphics.
     */
    public CharSelector(SuggestingTextField sm, Image underlay) {
        this.group = -1;
        this.groupPos = 0;
        this.height = 20;
        this.thread = null;
        this.host = null;
        this.active = false;
        this.useDefaultOrder = true;
        setGraphics(AppCanvas.getCanvasGraphics());
        // Example: variant 1 gives 20; variant 2 gives 40, which the cap cuts to 30.
        this.height *= ConfigStore.storeVariant;
        if (this.height > 30) {
            this.height = 30;
        }
        this.host = sm;
        this.image = underlay;
        // Initial values only; drawPopup recomputes both from the host before each draw.
        this.y = 3 * ConfigStore.storeVariant;
        this.right = AppCanvas.getCanvasWidth() - 3;
        if (background == null) {
            background = ImageLoader.loadAppImage(new StringBuffer().append("/components/charselector/").append(backgroundName).append(".bin").toString());
        }
        this.codes = codeTable;
        this.chars = charTable;
        String platformName = System.getProperty("microedition.platform");
        // A case-insensitive prefix match on the platform property selects the alternative tables
        // and clears useDefaultOrder.
        if (platformName.regionMatches(true, 0, "sony", 0, "sony".length())) {
            this.useDefaultOrder = false;
            this.codes = altCodeTable;
            this.chars = altCharTable;
        }
    }

    public final void setOverlay(Image img) {
        this.overlay = img;
    }

    /**
     * Timer body started by select: it shows the popup, waits 700 ms, then commits the current
     * character. drawPopup takes the lock, so this draw waits until the select that started the
     * thread returns.
     */
    public final void run() {
        try {
            Thread t = Thread.currentThread();
            drawPopup(true);
            AppCanvas.flushCanvas();
            Thread.sleep(700);
            // Only the most recently started thread commits; older timers fall through. The check
            // and the commit hold the lock that key presses take, so no press comes between them.
            synchronized (this) {
                if (this.thread == t) {
                    this.host.replaceLastChar(this.chars[this.group][this.groupPos]);
                    drawPopup(false);
                    this.group = -1;
                }
            }
        } catch (InterruptedException e) {
            // An interrupted timer commits nothing.
            e.printStackTrace();
        }
    }

    /**
     * newGroup indexes the table rows, so it must lie between 0 and 9.
     */
    public final synchronized void select(int newGroup) {
        if (newGroup != this.group || !this.active) {
            // A different key while a character is pending commits that character first and erases
            // its popup.
            if (this.group != -1) {
                this.host.replaceLastChar(this.chars[this.group][this.groupPos]);
                drawPopup(false);
            }
            this.group = newGroup;
            this.groupPos = 0;
            // Every press gets its own timer; replacing the field makes all older timers stale.
            this.thread = new Thread(this);
            this.thread.start();
            // The new character is added at the end and then written again as the last character.
            this.host.appendChar(this.chars[this.group][this.groupPos]);
            this.host.replaceLastChar(this.chars[this.group][this.groupPos]);
        } else if (this.active) {
            // same key again while the popup is shown: cycle to the next character
            this.groupPos++;
            // Example: row 3 of the default table has three entries, so successive presses give
            // positions 0, 1, 2, 0.
            if (this.groupPos == this.codes[this.group].length) {
                this.groupPos = 0;
            }
            // The field shows the new choice at once, and the new timer redraws the popup and
            // restarts the 700 ms wait.
            this.host.replaceLastChar(this.chars[this.group][this.groupPos]);
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Commits a pending character immediately; setting thread to null makes any sleeping timer
     * skip its commit.
     */
    public final synchronized void deselect() {
        if (this.group != -1) {
            drawPopup(false);
            this.host.replaceLastChar(this.chars[this.group][this.groupPos]);
            this.group = -1;
            this.groupPos = 0;
            this.thread = null;
        }
    }
}
