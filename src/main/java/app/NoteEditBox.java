/*
 * Text box for editing a note of up to 50 characters, pre-filled with the given text. Cancel
 * returns to the Sama form without saving; OK hands the text to NoteListScreen.saveNote and leaves
 * only when that call succeeds.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import sama.framework.app.Application;

public final class NoteEditBox
extends TextBox
implements CommandListener {
    private NoteListScreen owner;

    public NoteEditBox(NoteListScreen noteListScreen, String string) {
        super("Add Note", "", 50, TextField.ANY);
        this.owner = noteListScreen;
        // The given text must fit the 50-character limit, since TextBox.setString throws
        // IllegalArgumentException for longer text.
        this.setString(string);
        this.setCommandListener(this);
        this.addCommand(new Command("Cancel", Command.BACK, 1));
        this.addCommand(new Command("Ok", Command.OK, 2));
    }

    public final void commandAction(Command command, Displayable displayable) {
        switch (command.getCommandType()) {
            case Command.BACK: {
                Application.showSamaForm();
                break;
            }
            case Command.OK: {
                // Saves to the node selected at the time OK is pressed; a failed save leaves the
                // box open, as Send does in ShareForm.
                if (this.owner.saveNote(this.getString())) {
                    Application.showSamaForm();
                }
                break;
            }
        }
    }
}
