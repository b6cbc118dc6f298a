/*
 * Paints one cell from right to left and, when PagedList holds a selection touching the cell,
 * draws a filled and outlined highlight behind it. Cells whose renderer is a FontBase go to a
 * lazily created TextPainter. Other cells are walked step by step through cell.cursor, and the
 * renderer's drawRange and measureRange place and size each step. The walk moves cell.cursor, so
 * paint saves its position first and restores it last.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLayout extends BaseItem {
    private static TextLayout instance = null;
    private TextPainter painter;
    /**
     * Only ever holds "normal" in this class, and getLabel returns it.
     */
    private String layoutMode = "normal";


    /** Lazily-created shared instance. */
    public static TextLayout getInstance() {
        if (instance == null) {
            instance = new TextLayout();
        }
        return instance;
    }

    /**
     * Paints one cell from right to left: x moves left after each glyph by its width plus
     * cell.spacing. When cell.layout is a FontBase, all painting goes to TextPainter instead.
     */
    public final void paint(Cell cell, int y, int x) {
        if (cell.layout instanceof FontBase) {
            if (this.painter == null) {
                this.painter = new TextPainter();
            }
            // Copied on every call, so the shared painter follows this item's current enabled
            // state.
            this.painter.enabled = this.enabled;
            this.painter.paint(cell, y, x);
            return;
        }

        int startX = x;

        Graphics g;
        // When disabled, the cell's buffer is first cleared with cell.fillColor, and drawing goes into
        // that buffer.
        if (!this.enabled) {
            g = cell.buffer.getGraphics();
            g.setColor(cell.fillColor);
            g.fillRect(0, 0, cell.width, cell.buffer.getHeight());
        } else {
            g = cell.getGraphics();
        }

        // lastSelection[0] is compared as an inclusive start and lastSelection[1] as an exclusive
        // end; null means no selection.
        boolean hasSelection = PagedList.lastSelection != null;
        boolean selectionInCell = false;
        boolean selectionAnchored = false;

        if (hasSelection) {
            selectionInCell = (PagedList.lastSelection[0] >= cell.startIndex)
                    && (PagedList.lastSelection[0] < cell.endIndex);
            // The selection's end is exclusive: an end at startIndex selects nothing here.
            selectionAnchored = (PagedList.lastSelection[1] > cell.startIndex)
                    && (PagedList.lastSelection[1] <= cell.endIndex);
        }

        cell.layout.setMode(cell.mode);
        int cursorPos = cell.cursor.position;

        TextRenderer layout = cell.layout;
        int rendererPos = cell.startIndex;
        // A selEnd above startX means the highlight's right edge is not fixed yet. Where widths
        // are only added to selWidth, its start at -1 makes the box one pixel narrower than the
        // summed extents.
        int selEnd = x + 1;
        int selWidth = -1;
        cell.cursor.position = cell.startIndex;

        if (hasSelection && !selectionInCell && selectionAnchored) {
            // A selection that begins before this cell and ends inside it is anchored at the
            // cell's right edge from the start. Example: glyphs 6 and 5 wide, spacing 1, end after
            // the second glyph gives selWidth = -1 + 6 + 1 + 5 = 11, a box from startX - 11 to
            // startX.
            selEnd = x;
        }

        // Walk cell, drawing characters right-to-left.
        while (cell.cursor.position < cell.endIndex) {
            // A run of consecutive 0xfffffffb positions is gathered first and then drawn last
            // position first, so the run is laid out in reverse order compared with the rest of
            // the walk.
            if (cell.cursor.charAt(cell.cursor.position) == 0xfffffffb) {
                Vector vec = new Vector();
                int renderPos = rendererPos;

                // Collect consecutive 0xfffffffb chars.
                vec.addElement(new Integer(renderPos));
                while (renderPos < cell.endIndex
                        && cell.cursor.charAt(renderPos) == 0xfffffffb) {
                    cell.cursor.advance();
                    if ((renderPos = cell.cursor.position) < cell.endIndex
                            && cell.cursor.charAt(renderPos) == 0xfffffffb) {
                        vec.addElement(new Integer(renderPos));
                        rendererPos = renderPos;
                    }
                }

                while (vec.size() > 0) {
                    cell.cursor.position = ((Integer) vec.lastElement()).intValue();
                    vec.removeElementAt(vec.size() - 1);

                    int segStart = cell.cursor.position;
                    cell.cursor.advance();
                    layout.drawRange(g, y, x, cell.cursor, segStart, cell.cursor.position);
                    x -= layout.measureRange(cell.cursor, segStart, cell.cursor.position)
                            + cell.spacing;
                }

                // rendererPos now holds the run's last position, so a single advance resumes the
                // walk just past the run.
                cell.cursor.position = rendererPos;
                if (!cell.cursor.isAtEnd()) {
                    cell.cursor.advance();
                }
                rendererPos = cell.cursor.position;
            } else {
                cell.cursor.advance();
                if (hasSelection && rendererPos >= PagedList.lastSelection[0]
                        && selectionInCell && selEnd > startX) {
                    selEnd = x + 1;
                }

                // Steps of a cell that the selection touches are skipped here. When an overlay is
                // painted, the pass after it draws them on top.
                if (!selectionInCell && !selectionAnchored) {
                    layout.drawRange(g, y, x, cell.cursor, rendererPos, cell.cursor.position);
                }

                int glyphW = layout.measureRange(cell.cursor, rendererPos, cell.cursor.position);
                if (hasSelection && selEnd <= startX
                        && rendererPos < PagedList.lastSelection[1]) {
                    selWidth += glyphW;
                }

                // Track selection width past anchor start.
                if (hasSelection && selEnd > startX && selectionInCell
                        && cell.cursor.position > PagedList.lastSelection[0]) {
                    // When the selection starts within this step and the right edge is still
                    // unset, the edge is placed at the selection start. selWidth is then reset to
                    // the width from there up to the selection end or the cursor, whichever comes
                    // first.
                    int before = layout.measureRange(cell.cursor, rendererPos,
                            PagedList.lastSelection[0]);
                    selEnd = x - before;
                    selWidth = layout.measureRange(cell.cursor, PagedList.lastSelection[0],
                            Math.min(cell.cursor.position, PagedList.lastSelection[1]));
                }

                // Spacing is counted only between selected steps, never after the last one before
                // the selection end.
                if (hasSelection && selEnd <= startX
                        && cell.cursor.position < PagedList.lastSelection[1]) {
                    selWidth += cell.spacing;
                }

                x -= glyphW + cell.spacing;
                rendererPos = cell.cursor.position;
            }
        }

        // Paint selection overlay at the end.
        if (hasSelection && selWidth > 0) {
            g.setColor(PagedList.focusColor);
            g.fillRect(selEnd - selWidth, y, selWidth, layout.height);
            g.setColor(PagedList.highlightColor);
            g.drawRect(selEnd - selWidth, y, selWidth, layout.height);

            // This pass redraws the whole cell in plain cursor order from startX, over the
            // highlight just painted.
            int xPos = startX;
            int selRendPos = cell.startIndex;
            cell.cursor.position = cell.startIndex;

            while (cell.cursor.position < cell.endIndex) {
                cell.cursor.advance();
                layout.drawRange(g, y, xPos, cell.cursor, selRendPos, cell.cursor.position);
                xPos -= layout.measureRange(cell.cursor, selRendPos, cell.cursor.position)
                        + cell.spacing;
                selRendPos = cell.cursor.position;
            }
        }

        // Restore cursor.
        cell.cursor.position = cursorPos;
    }

    /** Returns the current layout-mode label. */
    public final String getLabel() {
        return layoutMode;
    }
}
