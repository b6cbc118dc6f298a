/*
 * Draws and measures text held as arrays of glyph indices into one bitmap strip. toGlyphsBuffer
 * maps each character to its position in charset, and glyph i covers the strip columns from
 * pixels[i] up to pixels[i + 1]. Negative codes are special: -2 is a space drawn as a 4 px gap, -4
 * a carriage return with no width, and -1 a character missing from charset. The measuring methods
 * also treat -3 as zero width. The draw methods return the width they advanced.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class FontBase extends TextRenderer {
    public String charset;

    /**
     * Drawing starts half the width left of x; for a 30 px run at x = 100 it begins at 85.
     */
    public final int drawCentered(Graphics g, int y, int x, short[] glyphs) {
        int width = measureArray(glyphs);
        drawSequence(g, y, x - width / 2, glyphs);
        return width;
    }

    /**
     * The run ends at x, so it extends width pixels to the left.
     */
    public final int drawRightAligned(Graphics g, int y, int x, short[] glyphs) {
        int width = measureArray(glyphs);
        drawSequence(g, y, x - width, glyphs);
        return width;
    }

    /**
     * Draws left to right and returns the total advance. Unknown characters (-1) reach drawGlyphRegion
     * and advance by 0.
     */
    public final int drawSequence(Graphics g, int y, int x, short[] glyphs) {
        int totalWidth = 0;

        int i2 = 0;
        while (i2 < glyphs.length) {
            short glyph;
            if ((glyph = glyphs[i2]) == -2) {
                x += 4;
                totalWidth += 4;
            }
            else if (glyph != -4) {
                final int w = drawGlyphRegion(g, y, x, glyph);
                x += w;
                totalWidth += w;
            }
            ++i2;
        }
        return totalWidth;
    }

    private int drawGlyphRegion(final Graphics g, final int y, int x, final short glyph) {
        if (glyph == -2 || glyph == -1 || glyph == -4) {
            return 0;
        }

        final int width =  pixels[glyph + 1] - pixels[glyph];

        // Copies the glyph's column span at full font height, untransformed, with anchor 20
        // (TOP|LEFT) at x, y.
        g.drawRegion(image, pixels[glyph], 0, width, this.height, 0, x, y, 20);
        return width;
    }

    public final short[] toGlyphs(final String s) {
        return toGlyphsBuffer(new StringBuffer(s));
    }

    public final short[] toGlyphsBuffer(final StringBuffer sb) {
        final short[] glyphs = new short[sb.length()];

        for (int i = 0; i < sb.length(); ++i) {
            final char c = sb.charAt(i);
            // indexOf gives -1 for characters not in charset; space and carriage return are then
            // overridden whatever indexOf found.
            glyphs[i] = (short) this.charset.indexOf(c);
            if (c == ' ') {
                glyphs[i] = -2;
            }
            else if (c == '\r') {
                glyphs[i] = -4;
            }
        }
        return glyphs;
    }

    public final int charWidth(final char ch) {

        if (ch == -3) {
            return 0;
        }

        if (ch == -4) {
            return 0;
        }

        if (ch == ' ') {
            return 4;
        }

        // Width is the distance between neighbouring pixels offsets, and characters absent from
        // charset measure 0.
        short index = (short)this.charset.indexOf(ch);

        return index < 0 ? 0 : pixels[index + 1] - pixels[index];

    }

    public final int measureArray(final short[] glyphs) {
        int width = 0;

        int i = 0;

        while (i < glyphs.length) {
            final short ch = glyphs[i];
            if (ch == -2) {
                width += 4;

            } else if (ch != -4 && ch != -1) {
                // For example, with pixels[3] = 40 and pixels[4] = 47, glyph 3 adds 7 px.
                width += pixels[ch + 1] - pixels[ch];
            }
            ++i;
        }

        return width;
    }

    public final int measureGlyph(final short ch) {
        if (ch == -1 || ch == -3 || ch == -4) {
            return 0;
        }

        if (ch == -2) {
            return 4;
        }

        return pixels[ch + 1] - pixels[ch];
    }

    /**
     * Sums the widths over [start, end). Codes -1, -3 and -4 add nothing. Any exception ends the sum
     * and returns the width so far.
     */
    public final int measureRange(final CharCursor charRange, final int start, final int end) {
        int width = 0;
        int i = start;

        try {
            while (i < end) {
                final short charAt;
                if ((charAt = charRange.charAt(i)) != -3
                        && charAt != -4 && charAt != -1) {
                    if (charAt == -2) {
                        width += 4;
                    }
                    else {
                        width += pixels[charAt + 1] - pixels[charAt];
                    }
                }
                ++i;
            }
        }
        catch (Exception ex) {}

        return width;

    }

    /**
     * Steps like drawSequence, but over positions start to end - 1 of a CharCursor, and without
     * measureRange's exception guard.
     */
    public final int drawRange(final Graphics g, final int y, int x, final CharCursor charRange, final int start, final int end) {
        int totalWidth = 0;
        int j = start;

        while (j < end) {
            final short charAt;
            if ((charAt = charRange.charAt(j)) == -2) {
                x += 4;
                totalWidth += 4;
            } else if (charAt != -4) {
                final int w = drawGlyphRegion(g, y, x, charAt);
                x += w;
                totalWidth += w;
            }
            ++j;
        }

        return totalWidth;
    }


}
