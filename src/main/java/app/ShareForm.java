/*
 * Form for sending the given text as an SMS, with a phone number field pre-filled with a fixed
 * prefix and a message field holding the text. Return calls Application.showSamaForm. Send builds
 * an SmsSender from the message plus a fixed trailing line, but only when the number is longer
 * than ten characters; otherwise the form stays open.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import sama.framework.app.Application;

import unnamed.SmsSender;

public final class ShareForm
extends Form
implements CommandListener {
    private TextField numberField;
    private TextField messageField;

    public ShareForm(String string) {
        super("");
        this.setCommandListener(this);
        this.addCommand(new Command("Return", Command.BACK, 1));
        this.addCommand(new Command("Send", Command.OK, 2));
        // At most 15 characters, limited by the PHONENUMBER constraint.
        this.numberField = new TextField("", "", 15, TextField.PHONENUMBER);
        this.numberField.setLayout(10243);
        this.messageField = new TextField("", string, 300, TextField.ANY);
        // The message field's preferred height is the form height minus the number field's minimum
        // height and a further 20 pixels.
        this.messageField.setPreferredSize(this.getWidth(), this.getHeight() - this.numberField.getMinimumHeight() - 20);
        this.messageField.setLayout(10243);
        this.append(this.numberField);
        this.append(this.messageField);
        // The prefix has 2 characters, so 9 more must be typed before the length check in Send
        // passes.
        this.numberField.setString("09");
    }

    public final void commandAction(Command command, Displayable displayable) {
        switch (command.getCommandType()) {
            case Command.BACK: {
                Application.showSamaForm();
                break;
            }
            case Command.OK: {
                if (this.numberField.getString().length() > 10) {
                    new SmsSender(new StringBuffer().append(this.messageField.getString()).append("\n\n\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0646\u0645\u0648\u0646\u0647").toString(), this.numberField.getString(), null, null);
                    Application.showSamaForm();
                    break;
                }
                break;
            }
        }
    }
}
