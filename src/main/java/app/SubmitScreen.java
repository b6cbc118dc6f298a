/*
 * Collects a name, an id field and a checkbox, then sends them with the answer bytes as one text
 * message through SmsSender. The fields are created in onPageCreated, which must run before send
 * reads them. While submitting is true, handleKey ignores all keys. onFinished shows a result
 * dialog over the background and clears the flag. The static helpers give code in the same package
 * access to this screen's viewer and flag.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.DismissListener;
import sama.framework.app.ImageDialog;

import unnamed.AppContext;
import unnamed.CheckField;
import unnamed.FontRenderer;
import unnamed.SuggestingTextField;
import unnamed.PagedScreen;
import unnamed.ScrollList;
import unnamed.ShapedText;
import unnamed.SmsSender;
import unnamed.Strip;

public final class SubmitScreen extends PagedScreen implements DismissListener {

    private SuggestingTextField nameField;
    private SuggestingTextField idField;
    private CheckField ruleCheckbox;
    /**
     * The answers are appended as decimal numbers with no separator, so {1, 3, 2} is sent as
     * "132".
     */
    private byte[] answers;
    private boolean submitting = false;

    public SubmitScreen(AppContext ctx, byte[] answers) {
        super(ctx);
        this.answers = answers;
    }

    protected final void onPageCreated(ScrollList page) {
        short[] nameLabel = new short[]{63, 164, 69, 32};
        this.nameField = new SuggestingTextField(page, null, nameLabel, null, this.context.screenImage);
        page.addItem(this.nameField);

        short[] idLabel = new short[]{63, 164, 69, -2, 133, 164, 63, 60, 165, 131, 75, 50, 32};
        this.idField = new SuggestingTextField(page, null, idLabel, null, this.context.screenImage);
        page.addItem(this.idField);

        short[] ruleLabel = new short[]{115, 66, 164, 127, 57, -2, 115, 62, 164, 119, 62, 164, 67, 56, 32};
        this.ruleCheckbox = new CheckField(page, null, ruleLabel, null, false);
        page.addItem(this.ruleCheckbox);
    }

    protected final void initCommands() {
        Strip sendCommand = new Strip(1, new short[]{165, 127, 119, 164, 73});
        Strip backCommand = new Strip(0, new short[]{165, 63, 110, 126, 165, 89});
        enqueue(sendCommand, 1);
        enqueue(backCommand, 0);
    }

    protected final void paintHeader(Graphics g) {
        short[] headerLabel = new short[]{165, 127, 119, 164, 73, -2, 145, 60, 165, 163, -2, 55, 164};
        ShapedText headerFont = FontRenderer.getInstance();
        headerFont.toGlyphs(this.context.title);
        headerFont.drawCentered(g, 5, this.width / 2, headerLabel);
    }

    public final boolean handleKey(int key, boolean repeat) {
        // While submitting, keys return false without reaching the page, so the fields and
        // commands cannot change mid-send.
        return !this.submitting && super.handleKey(key, repeat);
    }

    public final void onRow(Strip cmd) {
        if (cmd.getId() == 0) {
            this.viewer.setScreen(Resources.getInstance());
        } else {
            StringBuffer sb = new StringBuffer();
            // StringBuffer.append(byte) adds each value as an int in decimal, so negative bytes
            // bring a minus sign.
            for (int i = 0; i < this.answers.length; ++i) {
                sb.append(this.answers[i]);
            }
            // The flag is set before SmsSender is constructed, so keys are blocked from the moment
            // sending starts.
            this.submitting = true;
            // The body has four parts on separate lines: name text, id text, checkbox value, then
            // the answer digits. This screen is passed as the dismiss listener, and a
            // MenuReturnListener is made for it.
            new SmsSender(this.nameField.getText() + "\n"
                    + this.idField.getText() + "\n"
                    + this.ruleCheckbox.getValue() + "\n" + sb,
                    "30000000000000", this, new MenuReturnListener(this));
        }
    }

    public final void onFinished() {
        // The background is painted here, and the same image then backs the dialog.
        Image bg = this.context.getBackgroundImage();
        paintBackground(bg);

        short[] message = new short[]{145, 60, 165, 163, -2, 55, 164, 51, -2, 115, 66, 164, -2, 165, 127, 119, 164,
                73, -2, 75, 126, 131, 49, 130, 23};

        // Dismissing the dialog leads to the Resources screen.
        ImageDialog dialog = new ImageDialog(bg, Resources.getInstance(), null, false, message, null, 110, null);
        this.viewer.setScreen(dialog.getDialogWidget());
        this.submitting = false;
    }

    static AppCanvas getViewer(SubmitScreen screen) {
        return screen.viewer;
    }

    /**
     * Clears submitting whatever value is passed in, and always returns false.
     */
    static boolean clearSubmitting(SubmitScreen screen, boolean value) {
        screen.submitting = false;
        return false;
    }
}
