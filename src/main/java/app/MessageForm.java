/*
 * Form for sending a fixed text by SMS. The number field starts as "09" and takes up to 15 digits;
 * the message field is read-only and sized to fill the rest of the form. Send hands the message
 * and number to SmsSender and returns to the main form, while Return goes back without sending.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import sama.framework.app.Application;

import unnamed.SmsSender;

public final class MessageForm
extends Form
implements CommandListener {

	private TextField recipientField;
	private TextField messageField;

	public MessageForm(String initialText) {
		super("");
		setCommandListener(this);
		this.addCommand(new Command("Return", Command.BACK, 1));
		this.addCommand(new Command("Send", Command.OK, 2));
		this.recipientField = new TextField("", "", 15, TextField.PHONENUMBER);
		this.recipientField.setLayout(10243);
		this.messageField = new TextField("", initialText, 300, TextField.UNEDITABLE);
		this.messageField.setPreferredSize(this.getWidth(),
				this.getHeight() - this.recipientField.getMinimumHeight() - 20);
		this.messageField.setLayout(10243);
		this.append(this.recipientField);
		this.append(this.messageField);
		this.recipientField.setString("09");
	}

	public final void commandAction(Command command, Displayable displayable) {
		switch (command.getCommandType()) {
		case Command.OK: {
			// Send does nothing until the number has more than 10 characters, so the prefilled
			// "09" alone never sends.
			if (this.recipientField.getString().length() > 10) {
				new SmsSender(this.messageField.getString(),this.recipientField.getString(),null, null);
				Application.showSamaForm();
			}
			break;
		}
		case Command.BACK: {
			Application.showSamaForm();
		}
		default: {
			break;
		}
		}
	}
}
