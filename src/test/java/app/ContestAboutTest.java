package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import sama.framework.app.Application;
import sama.framework.app.DismissListener;
import sama.framework.app.ImageDialog;
import unnamed.PlayerSelectBanner;

/** The contest (item 5) and about (item 9): each from the program's start. */
public class ContestAboutTest {

    /** Presses a number key the given number of times, quickly, as multi-tap does, then lets the letter settle. */
    static void tapKey(char key, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Phone.key(key);
            Thread.sleep(100);
        }
        // Taps 100 ms apart count as one key's cycle. Waiting 1000 ms clears the 700 ms commit
        // with margin.
        Thread.sleep(1000); // committed after 700 ms
    }

    @Test
    public void answersAndFieldsGoOutInOneSms() throws Exception {
        Phone.start();
        org.microemu.cldc.sms.Connection.lastMessage = null;
        // The main menu wraps, so five ups from item 0 reach item 5.
        Phone.turn(Phone.UP, 5); // item 0 -> 5
        Phone.key(Phone.FIRE);
        Phone.waitFor(RulesScreen.class);
        Phone.key(Phone.FIRE); // default command: go on to the questions
        Phone.waitFor(QuestionScreen.class);
        StringBuffer answers = new StringBuffer();
        int questions = 0;
        while (Phone.screen() instanceof QuestionScreen) {
            Object shown = Phone.screen();
            Phone.key(Phone.DOWN); // the second choice
            Thread.sleep(300);
            Phone.key(Phone.FIRE);
            answers.append(2);
            questions++;
            // Waits about 5 seconds for the next screen. The guard below stops an endless run of
            // questions.
            for (int i = 0; i < 100 && Phone.screen() == shown; i++) {
                Thread.sleep(50);
            }
            assertNotSame(shown, Phone.screen());
            assertTrue(questions < 50);
        }
        assertTrue(questions > 1);
        SubmitScreen submit = (SubmitScreen) Phone.waitFor(SubmitScreen.class);
        // the name row is selected first: key 2 once is the letter be, key 3 once is alef
        tapKey('2', 1);
        tapKey('3', 1);
        Phone.key(Phone.DOWN);
        Thread.sleep(500);
        // the ID row: on each number key the digit comes after the letters
        tapKey('1', 4);
        tapKey('2', 5);
        tapKey('0', 2);
        Phone.key(Phone.DOWN);
        Thread.sleep(500);
        Phone.key(Phone.FIRE); // ticks the rules box
        Thread.sleep(300);
        // Both fields are read by reflection through their getText.
        assertEquals("\u0628\u0627", Phone.field(submit, "nameField").getClass().getMethod("getText").invoke(Phone.field(submit, "nameField")).toString());
        assertEquals("120", Phone.field(submit, "idField").getClass().getMethod("getText").invoke(Phone.field(submit, "idField")).toString());

        Phone.key(Phone.RIGHT_SOFT); // send
        for (int i = 0; i < 200 && org.microemu.cldc.sms.Connection.lastMessage == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(org.microemu.cldc.sms.Connection.lastMessage);
        assertEquals("sms://30000000000000", org.microemu.cldc.sms.Connection.lastMessage.getAddress());
        // One line each for name, ID and the rules box, then one "2" per question answered.
        assertEquals("\u0628\u0627\n120\ntrue\n" + answers, org.microemu.cldc.sms.Connection.lastMessage.getPayloadText());

        // Sending can take a while, so the wait here is 15 s.
        Phone.waitFor(PlayerSelectBanner.class, 15000); // the message dialog
        Thread.sleep(1000);
        Phone.key(Phone.FIRE);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void messageDialogTellsItsListenerWhenClosed() throws Exception {
        Phone.start();
        final boolean[] told = {false};
        final ImageDialog dialog = new ImageDialog(Image.createImage(176, 220), Resources.getInstance(), new DismissListener() {
            public void onFinished() {
                told[0] = true;
            }
        }, false, new short[] {23}, null, 110, null);
        // The screen is set through callSerially, on the display's event thread.
        Display.getDisplay(Phone.midlet).callSerially(new Runnable() {
            public void run() {
                Application.appViewer.setScreen(dialog.getDialogWidget());
            }
        });
        Phone.waitFor(PlayerSelectBanner.class);
        Phone.key(Phone.FIRE);
        Phone.waitFor(Resources.class);
        // The listener has to be told once FIRE closes the dialog.
        assertTrue(told[0]);
    }

    /** The text position of the first line on the about page. */
    static String firstLine(AboutScreen about) throws Exception {
        unnamed.Cell cell = (unnamed.Cell) ((Vector) Phone.field(about.menu, "pageItems")).firstElement();
        // Line and start index together mark which text is at the top of the page.
        return cell.lineIndex + "/" + cell.startIndex;
    }

    @Test
    public void aboutPagesDownAndBackReturnsToMenu() throws Exception {
        Phone.start();
        // Down from item 0 wraps to 10, then goes to 9.
        Phone.turn(Phone.DOWN, 2); // item 0 -> 10, 9
        Phone.key(Phone.FIRE);
        AboutScreen about = (AboutScreen) Phone.waitFor(AboutScreen.class);
        String top = firstLine(about);
        int shown = ((Vector) Phone.field(about.menu, "pageItems")).size();
        assertTrue(shown > 1);
        Phone.key(Phone.DOWN); // a page down
        String next = firstLine(about);
        assertFalse(top.equals(next));
        Phone.key(Phone.UP); // a page up
        assertEquals(top, firstLine(about));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }
}
