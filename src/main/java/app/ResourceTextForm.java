/*
 * Shows one text resource as pages of glyphs under a caption, and offers the static readers other
 * screens use to load their texts and line lists. The constructor only stores the path and
 * caption; buildMenu reads and converts the text once the screen builds its view, and the only
 * command, back, shows the parent again.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Screen;

import unnamed.AnimatedPagedList;
import unnamed.AppContext;
import unnamed.ArabicFont;
import unnamed.ArabicGlyphFont;
import unnamed.BaseScreen;
import unnamed.DataReader;
import unnamed.FontRenderer;
import unnamed.GlyphFont;
import unnamed.OptionsStore;
import unnamed.PagedList;
import unnamed.Rect;
import unnamed.ShapedText;
import unnamed.Strip;
import unnamed.TextRenderer;

/**
 * The text of one MainMenu node (51 or 56 to 68), read
 * from "/c/r<id>.c" and paged in the font picked in the options, under the node's label. Back
 * returns to the parent. AshuraTextScreen and VerseListForm show their texts through it too.
 */
public class ResourceTextForm extends BaseScreen {

    private Screen parent;
    private String path;
    private short[] caption;

    public ResourceTextForm(AppContext ctx, MainMenu parent, int id) {
        // The caption is the label of whatever node is selected in the parent's tree view at the
        // moment this screen is made.
        this(ctx, parent, "/c/r" + id + ".c", parent.treeView.getSelectedNode().getLabel());
    }

    ResourceTextForm(AppContext ctx, Screen parent, String path, short[] caption) {
        super(ctx, (byte) 0);
        this.parent = parent;
        this.path = path;
        this.caption = caption;
    }

    /**
     * One readString, as the book texts are stored; null if the resource cannot be read.
     */
    static StringBuffer readText(String path) {
        StringBuffer text = null;
        try {
            InputStream inputStream = ResourceTextForm.class.getResourceAsStream(path);
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            text = DataReader.readString(dataInputStream);
            dataInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * The lines of a text resource, split at each '\n'.
     */
    static Vector readLines(String path) {
        // Splitting keeps empty lines, which QuestionScreen counts as the ends of its questions.
        String text = readText(path).toString();
        Vector lines = new Vector();
        int start = 0;
        for (int end = text.indexOf('\n'); end != -1; end = text.indexOf('\n', start)) {
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        // The piece after the last '\n' is always added, so "a\nb\n" gives "a", "b" and "", and a
        // text without '\n' gives one line.
        lines.addElement(text.substring(start));
        return lines;
    }

    protected final void initCommands() {
        super.initCommands();
        enqueue(backStrip, 0);
    }

    protected final void buildMenu() {
        StringBuffer text = readText(path);

        TextRenderer renderer;
        // Option 0 picks ArabicFont, 1 picks GlyphFont, and any other value falls to
        // ArabicGlyphFont.
        int option = OptionsStore.getInstance().getOption();
        if (option == 0) {
            renderer = ArabicFont.getInstance();
        } else if (option == 1) {
            renderer = GlyphFont.getInstance();
        } else {
            renderer = ArabicGlyphFont.getInstance();
        }
        // The whole text is converted at once, and the resource is read again each time buildMenu
        // runs.
        short[] content = renderer.toGlyphsBuffer(text);

        // The Rect is copied because contentArea returns the shared rectangle from the context.
        menu = new AnimatedPagedList(getScreenGraphics(), new Rect(contentArea()), content, renderer, 1, true, context.screenImage);
        menu.setFeatureFlags(3);
        setSecondaryMode(true);
        PagedList.lastSelection = null;
    }

    protected final void paintHeader(Graphics g) {
        ShapedText renderer = FontRenderer.getInstance();
        renderer.drawSequence(g, 5, width - 5, caption);
    }

    public final void onRow(Strip command) {
        // Back is the only command enqueued, so every strip returns to the parent.
        viewer.setScreen(parent);
    }
}
