package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

import unnamed.AppContext;
import unnamed.FontRenderer;
import unnamed.ListItem;
import unnamed.ScrollableList;
import unnamed.ShapedText;
import unnamed.Strip;

/**
 * A list of ready-made SMS texts,
 * read from "/c/m.c", whose first line is the title and every further line one message. Open shows
 * the selected message in a MessageForm, which sends it; back returns to the main menu.
 * VerseListForm is the same list over another file.
 */
public class MenuScreen extends unnamed.MenuScreen {

    private Vector lines;
    private short[] caption;

    public MenuScreen(AppContext ctx) {
        this(ctx, "/c/m.c");
    }

    MenuScreen(AppContext ctx, String path) {
        super(ctx);
        lines = ResourceTextForm.readLines(path);
        caption = FontRenderer.getInstance().toGlyphs((String) lines.elementAt(0));
    }

    protected final void onMenuReady(ScrollableList list) {
        // The list's font shapes each line; the item id is the line number.
        for (int i = 1; i < lines.size(); ++i) {
            // Ids start at 1 and match the line number, so in VerseListForm item n opens
            // "/c/v<n>.c".
            list.addItem(new ListItem(i, null, null, (String) lines.elementAt(i)));
        }
    }

    protected final void initCommands() {
        super.initCommands();
        Strip open = new Strip(2, new short[]{63, 66, 164, 49, 116});
        enqueue(backStrip, 0);
        enqueue(open, 1);
        setMenu(open);
    }

    protected final void paintHeader(Graphics g) {
        ShapedText text = FontRenderer.getInstance();
        text.drawCentered(g, 5, width / 2, caption);
    }

    public final void onRow(Strip command) {
        // Id 1 is the back strip made by initCommands; any other command opens the current row.
        if (command.getId() == 1) {
            viewer.setScreen(Resources.getInstance());
            return;
        }
        open(menuView.getCurrentItem());
    }

    void open(ListItem item) {
        // Subclasses override this. The message is the raw line text, not its glyphs.
        Application.showOtherForm(new MessageForm(item.text));
    }
}
