/*
 * Shows a fixed block of rules text as an animated, paged glyph list, with a back command and a
 * command that starts the questions. buildMenu converts the built-in text with the renderer chosen
 * by the stored option, using the same mapping and list settings as QuizScreen. It always clears
 * PagedList.lastSelection, because no earlier position is restored here. onRow leaves for the
 * Resources screen on id 0 and otherwise opens a new QuestionScreen.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedPagedList;
import unnamed.AppContext;
import unnamed.ArabicFont;
import unnamed.ArabicGlyphFont;
import unnamed.BaseScreen;
import unnamed.FontRenderer;
import unnamed.GlyphFont;
import unnamed.OptionsStore;
import unnamed.PagedList;
import unnamed.Rect;
import unnamed.ShapedText;
import unnamed.Strip;
import unnamed.TextRenderer;

public final class RulesScreen extends BaseScreen {

    public RulesScreen(AppContext ctx) {
        // The byte argument selects the two-argument base constructor, unlike QuizScreen, which
        // passes only the context.
        super(ctx, (byte) 0);
    }

    /**
     * Command ids matter here: handleCommand treats id 0 as going back and any other id as
     * starting the questions.
     */
    protected final void initCommands() {
        short[] returnLabel = new short[]{161, 164, 125, 75, 114, 154};
        short[] questionsLabel = new short[]{61, 127, 61, 131};
        // Back takes 0 as its second enqueue argument and the other command takes 1, the same
        // split QuizScreen uses for its back and stop strips.
        enqueue(new Strip(0, returnLabel), 0);
        enqueue(new Strip(1, questionsLabel), 1);
        // setMenu gets a separate strip with the same id 1 and label rather than the queued one;
        // onRow compares only ids, so both act the same.
        setMenu(new Strip(1, questionsLabel));
    }

    protected final void buildMenu() {
        // The text is built into the code and split into lines with \n; it is converted to glyphs
        // again each time buildMenu runs.
        StringBuffer text = new StringBuffer(
                "\u0628\u0631\u0627\u06cc \u0634\u0631\u06a9\u062a \u062f\u0631 \u0645\u0633\u0627\u0628\u0642\u0647 \u06a9\u0627\u0641\u06cc \u0627\u0633\u062a \u0628\u0647 \u0633\u0648\u0627\u0644\u0627\u062a \u0645\u0637\u0631\u062d \u0634\u062f\u0647 \u067e\u0627\u0633\u062e \u062f\u0627\u062f\u0647 \u0648 \u067e\u0627\u0633\u062e \u0647\u0627 \u0631\u0627 \u0627\u0632 \u0637\u0631\u06cc\u0642 "
                        + "\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0631\u0627\u06cc \u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f.\n"
                        + "\u0628\u06cc\u0646 \u06a9\u0633\u0627\u0646\u06cc \u06a9\u0647 \u0628\u0647 \u0628\u06cc\u0634\u062a\u0631\u06cc\u0646 \u062a\u0639\u062f\u0627\u062f \u0633\u0648\u0627\u0644 \u067e\u0627\u0633\u062e \u0635\u062d\u06cc\u062d \u062f\u0627\u062f\u0647 \u0628\u0627\u0634\u0646\u062f \u062f\u0631 \u0634\u0628 \u0622\u062e\u0631 \u0645\u0631\u0627\u0633\u0645 \u0642\u0631\u0639\u0647 \u06a9\u0634\u06cc "
                        + "\u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u0641\u062a\u0647 \u0648 \u0628\u0631\u0646\u062f\u06af\u0627\u0646 \u0633\u0641\u0631\u0647\u0627\u06cc \u0622\u0633\u0645\u0627\u0646\u06cc \u0639\u062a\u0628\u0627\u062a \u0639\u0627\u0644\u06cc\u0627\u062a \u0648 \u0645\u0634\u0647\u062f \u0645\u0642\u062f\u0633 \u0645\u0634\u062e\u0635 \u062e\u0648\u0627\u0647\u0646\u062f \u0634\u062f.\n"
                        + "\u062a\u0630\u06a9\u0631:\n"
                        + "1.\u0628\u0631\u0627\u06cc \u067e\u06cc\u062f\u0627 \u06a9\u0631\u062f\u0646 \u067e\u0627\u0633\u062e \u0633\u0648\u0627\u0644\u0627\u062a\u060c \u06a9\u0627\u0641\u06cc \u0627\u0633\u062a \u0628\u0647 \u0645\u0637\u0627\u0644\u0628 \u062f\u0631\u062c \u0634\u062f\u0647 \u062f\u0631 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0645\u0631\u0627\u062c\u0639\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.\n"
                        + "2.\u0645\u0647\u0644\u062a \u0634\u0631\u06a9\u062a \u062f\u0631 \u0645\u0633\u0627\u0628\u0642\u0647 \u062a\u0627 \u0634\u0628 \u062f\u0647\u0645 \u0645\u062d\u0631\u0645 88 \u0645\u06cc\u0628\u0627\u0634\u062f.\n"
                        + "3.\u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u062c\u0648\u0627\u06cc\u0632 \u0647\u0645\u0631\u0627\u0647 \u062f\u0627\u0634\u062a\u0646 \u06a9\u0627\u0631\u062a \u0634\u0646\u0627\u0633\u0627\u0626\u06cc \u0627\u0644\u0632\u0627\u0645\u06cc \u0627\u0633\u062a.");

        TextRenderer renderer;
        // Option 0 gives ArabicFont and 1 gives GlyphFont; any other value gives ArabicGlyphFont.
        int option = OptionsStore.getInstance().getOption();
        if (option == 0) {
            renderer = ArabicFont.getInstance();
        } else if (option == 1) {
            renderer = GlyphFont.getInstance();
        } else {
            renderer = ArabicGlyphFont.getInstance();
        }
        short[] content = renderer.toGlyphsBuffer(text);

        // The list fills the content area and draws through the shared screen image, with the same
        // flag and secondary mode settings as the note screen.
        menu = new AnimatedPagedList(getScreenGraphics(), new Rect(contentArea()), content, renderer, 1, true, context.screenImage);
        menu.setFeatureFlags(3);
        setSecondaryMode(true);

        // Cleared each time, so no selection carried over from another list applies to this text.
        PagedList.lastSelection = null;
    }

    protected final void paintHeader(Graphics g) {
        // The caption is drawn centred at half the width, with 5 as the first position argument.
        short[] caption = new short[]{67, 118, 164, 161, 82, 56};
        ShapedText renderer = FontRenderer.getInstance();
        renderer.toGlyphs(context.title);
        renderer.drawCentered(g, 5, width / 2, caption);
    }

    /**
     * Dispatches on the command id returned by getId: 0 leaves, anything else opens a new
     * QuestionScreen.
     */
    public final void onRow(Strip command) {
        if (command.getId() == 0) {
            viewer.setScreen(Resources.getInstance());
        } else {
            viewer.setScreen(new QuestionScreen(context));
        }
    }
}
