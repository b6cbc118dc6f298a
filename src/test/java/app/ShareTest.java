package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sama.framework.app.AppCanvas;
import unnamed.Cell;

/** Sharing a selection of the reader by SMS, from the program's start. */
public class ShareTest {

    /**
     * Every shared text is sent with this appended after two newlines, so the expected payload is
     * the text followed by it.
     */
    static final String SIGNATURE = "\n\n\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0646\u0645\u0648\u0646\u0647";

    /** From the start: main-menu item 0 (the index), part 1 opened, its first section read. */
    static QuizScreen startReading() throws Exception {
        Phone.start();
        Phone.openIndex();
        Phone.key(Phone.FIRE);
        return Phone.openReader();
    }

    /** The text of the given lines (1-based) of the reader, as the book text holds it. */
    static String lines(QuizScreen reader, int first, int last) throws Exception {
        Vector cells = (Vector) Phone.field(reader.menu, "pageItems");
        String all = NoteListScreen.getInstance(null).readNoteText().toString();
        // The cells hold offsets into the section text. Lines are 1-based, so line n is cell n −
        // 1, and the range runs from the first cell's start to the last cell's end.
        return all.substring(((Cell) cells.elementAt(first - 1)).startIndex, ((Cell) cells.elementAt(last - 1)).endIndex);
    }

    static Form form() throws Exception {
        Phone.drain();
        Displayable d = Display.getDisplay(Phone.midlet).getCurrent();
        assertTrue("a form showing: " + d, d instanceof Form);
        return (Form) d;
    }

    /** The form's command of the given type (Return is BACK, Send is OK), as the host holds it. */
    static Command command(Form form, int type) throws Exception {
        // MIDP gives no public way to list a Displayable's commands, so the host's list is read by
        // reflection.
        java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(form);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getCommandType() == type) {
                return c;
            }
        }
        // A form lacking the command fails the test.
        throw new AssertionError("no command of type " + type);
    }

    /** Types the number into the form's first field and fires Send through the host; waits for the sender. */
    static void send(Form form, String number) throws Exception {
        ((TextField) form.get(0)).setString(number);
        // Fired through the host as a user's pick of Send would be.
        Phone.access().commandAction(command(form, Command.OK), form);
        Phone.drain();
        Thread.sleep(500);
    }

    static String sent() {
        return org.microemu.cldc.sms.Connection.lastMessage.getPayloadText();
    }

    static String sentTo() {
        return org.microemu.cldc.sms.Connection.lastMessage.getAddress();
    }

    @Test
    public void sharingALineSendsItsTextToTheNumberTyped() throws Exception {
        org.microemu.cldc.sms.Connection.lastMessage = null;
        QuizScreen reader = startReading();
        Phone.pick(12); // select a line: the first is selected
        Phone.key(Phone.DOWN); // the second
        Phone.key(Phone.FIRE); // fixes it as the start of the range (13)
        Phone.key(Phone.FIRE); // continue (15): the range is that one line
        Form form = form();
        assertTrue(form instanceof ShareForm);
        String text = lines(reader, 2, 2);
        assertTrue(text.length() > 0);
        assertEquals(text, ((TextField) form.get(1)).getString());
        // The number field starts filled with "09".
        assertEquals("09", ((TextField) form.get(0)).getString());
        send(form, "09123456789");
        assertTrue(sentTo().endsWith("09123456789"));
        assertEquals(text + SIGNATURE, sent());
        // and back in the reader
        assertSame(AppCanvas.instance, Display.getDisplay(Phone.midlet).getCurrent());
        assertSame(reader, Phone.waitFor(QuizScreen.class));
    }

    @Test
    public void sharingARangeSendsAllItsLines() throws Exception {
        org.microemu.cldc.sms.Connection.lastMessage = null;
        QuizScreen reader = startReading();
        Phone.pick(12);
        Phone.pick(13); // range from line 1
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN); // to line 3
        Phone.pick(15);
        Form form = form();
        String text = lines(reader, 1, 3);
        assertTrue(text.startsWith(lines(reader, 1, 1)));
        assertTrue(text.length() > lines(reader, 1, 2).length());
        assertEquals(text, ((TextField) form.get(1)).getString());
        send(form, "09351112233");
        assertTrue(sentTo().endsWith("09351112233"));
        assertEquals(text + SIGNATURE, sent());
        Phone.waitFor(QuizScreen.class);
    }

    @Test
    public void aNumberOfTenCharactersOrFewerSendsNothing() throws Exception {
        org.microemu.cldc.sms.Connection.lastMessage = null;
        QuizScreen reader = startReading();
        Phone.pick(12);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Form form = form();
        // A number must have more than ten characters to send.
        send(form, "0912345678"); // 10 characters
        assertNull(org.microemu.cldc.sms.Connection.lastMessage);
        // A rejected number leaves the same form showing.
        assertSame(form, form()); // the form stays open
        send(form, "09");
        assertNull(org.microemu.cldc.sms.Connection.lastMessage);
        // Return goes back to the reader
        Phone.access().commandAction(command(form, Command.BACK), form);
        Phone.drain();
        assertSame(AppCanvas.instance, Display.getDisplay(Phone.midlet).getCurrent());
        assertSame(reader, Phone.waitFor(QuizScreen.class));
        assertNull(org.microemu.cldc.sms.Connection.lastMessage);
    }
}
