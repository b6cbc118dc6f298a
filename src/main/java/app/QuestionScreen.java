package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.AppContext;
import unnamed.FontRenderer;
import unnamed.ListItem;
import unnamed.ScrollableList;
import unnamed.ShapedText;
import unnamed.Strip;

/**
 * The contest questions, read from
 * "/c/q.c", where each question is a line followed by one line for each of its choices, and a blank
 * line ends it. One screen a question: the question is the header, its choices the list. Open keeps
 * the chosen choice's number (from 1) as the question's answer byte and shows the next question;
 * after the last one SubmitScreen gets the answers. Back returns to the main menu.
 */
public final class QuestionScreen extends unnamed.MenuScreen {

    private Vector lines;
    /** The line of this screen's question. */
    private int first;
    private byte[] answers;
    private int number;
    private short[] caption;

    public QuestionScreen(AppContext ctx) {
        this(ctx, ResourceTextForm.readLines("/c/q.c"), 0, null, 0);
    }

    private QuestionScreen(AppContext ctx, Vector lines, int first, byte[] answers, int number) {
        super(ctx);
        this.lines = lines;
        this.first = first;
        this.number = number;
        // Only the first screen sizes the array; every later screen shares the same answers.
        if (answers == null) {
            // one answer for each question
            int count = 1;
            // Blank lines separate questions, so n blank lines give n + 1 answer slots. A trailing
            // blank line also counts and adds one more slot.
            for (int i = 0; i < lines.size(); ++i) {
                if (((String) lines.elementAt(i)).length() == 0) {
                    ++count;
                }
            }
            answers = new byte[count];
        }
        this.answers = answers;
        caption = FontRenderer.getInstance().toGlyphs((String) lines.elementAt(first));
    }

    protected final void onMenuReady(ScrollableList list) {
        // Choices stop at the first blank line or at the end of the file. Ids run from 1, so the
        // stored answer is the choice's number.
        for (int i = first + 1; i < lines.size() && ((String) lines.elementAt(i)).length() > 0; ++i) {
            list.addItem(new ListItem(i - first, null, null, (String) lines.elementAt(i)));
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
        text.drawSequence(g, 5, width - 5, caption);
    }

    public final void onRow(Strip command) {
        if (command.getId() == 1) {
            viewer.setScreen(Resources.getInstance());
            return;
        }
        int choice = menuView.getCurrentItem().id;
        // The byte cast keeps choice numbers up to 127 unchanged.
        answers[number] = (byte) choice;
        if (number + 1 == answers.length) {
            viewer.setScreen(new SubmitScreen(context, answers));
        } else {
            // the next question follows the blank line after the last choice
            viewer.setScreen(new QuestionScreen(context, lines, first + menuView.getItemCount() + 2, answers, number + 1));
        }
    }
}
