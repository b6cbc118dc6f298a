package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import org.microemu.MIDletBridge;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/** Text entry in a SuggestingTextField (multi-tap and on-screen keypad) and CheckField toggling. */
public class TextEntryTest {

    @BeforeClass
    public static void startApp() throws Exception {
        // the real MIDlet, so that images load and the canvas exists; no screen is needed
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "app.BookApp"});
        // Waits up to 30 s. Fields need both the current MIDlet and Application.appViewer before
        // they can be built.
        long end = System.currentTimeMillis() + 30000;
        while (MIDletBridge.getCurrentMIDlet() == null || Application.appViewer == null) {
            assertTrue("the MIDlet did not start", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static SuggestingTextField newField() {
        SuggestingTextField field = new SuggestingTextField(null, null, new short[] {32}, null,
                Image.createImage(AppCanvas.getCanvasWidth(), AppCanvas.getCanvasHeight()));
        field.setBounds(0, AppCanvas.getCanvasWidth());
        field.draw(Image.createImage(AppCanvas.getCanvasWidth(), AppCanvas.getCanvasHeight()).getGraphics(), 60, 0); // a row below the top, with room for the popup
        return field;
    }

    /** Presses a key on the field; the pause lets the multi-tap popup come up, as between real presses. */
    private static void press(SuggestingTextField field, int code) throws InterruptedException {
        field.onKey(code, false);
        // 250 ms falls inside the multi-tap window, so a second press of the same key cycles the
        // letter.
        Thread.sleep(250);
    }

    @Test
    public void multiTapOnNumberKeys() throws Exception {
        SuggestingTextField field = newField();
        press(field, '2');
        assertEquals("\u0628", field.getText().toString());
        press(field, '2');
        // The second '2' inside the window replaces beh with peh. A different key then starts a
        // new letter.
        assertEquals("\u067e", field.getText().toString());
        press(field, '3');
        assertEquals("\u067e\u0627", field.getText().toString());
        press(field, '0');
        press(field, '0');
        // Two presses of '0' end on the digit 0, as a single character.
        assertEquals("\u067e\u06270", field.getText().toString());
        Thread.sleep(1000); // the popup times out and commits
        assertEquals("\u067e\u06270", field.getText().toString());
        // Each -8 deletes one character.
        press(field, -8);
        assertEquals("\u067e\u0627", field.getText().toString());
        press(field, -8);
        assertEquals("\u067e", field.getText().toString());
    }

    @Test
    public void onScreenKeypad() throws Exception {
        SuggestingTextField field = newField();
        // Codes -3, -5, -2 and -1 move left, enter, go down and go up. The first -3 only opens the
        // keypad.
        assertTrue(field.onKey(-3, false)); // opens the keypad, cursor on alef
        assertTrue(field.popupKeypad.isVisible());
        field.onKey(-5, false);
        assertEquals("\u0627", field.getText().toString());
        field.onKey(-2, false); // down a row
        field.onKey(-1, false); // and back up
        field.onKey(-3, false); // left: beh, the key before alef on both keypads
        field.onKey(-5, false);
        assertEquals("\u0627\u0628", field.getText().toString());
        // a tap on the backspace key (row 1, first key) of either keypad
        Rect pad = field.popupKeypad.bounds;
        // contains returns true when the field takes the tap. The tap on backspace removes beh.
        assertTrue(field.contains(pad.x + 20, pad.y + 28));
        assertEquals("\u0627", field.getText().toString());
        // a tap outside the keypad closes it
        assertTrue(field.contains(pad.x, pad.y - 1));
        assertFalse(field.popupKeypad.isVisible());
    }

    @Test
    public void multiTapInTextInput() throws Exception {
        TextInput input = new TextInput();
        input.setBounds(60, 0, AppCanvas.getCanvasWidth());
        input.setGraphics(Image.createImage(AppCanvas.getCanvasWidth(), AppCanvas.getCanvasHeight()).getGraphics());
        input.handleKey('2', false);
        Thread.sleep(250);
        input.handleKey('2', false);
        Thread.sleep(250);
        input.handleKey('3', false);
        Thread.sleep(250);
        assertEquals("\u067e\u0627", input.getText().toString());
        input.handleKey(-8, false);
        assertEquals("\u067e", input.getText().toString());
    }

    @Test
    public void checkFieldToggles() throws Exception {
        CheckField check = new CheckField(null, null, new short[] {32}, null, false);
        check.setBounds(0, AppCanvas.getCanvasWidth());
        assertFalse(check.getValue());
        assertTrue(check.onKey(-5, false));
        assertTrue(check.getValue());
        // A down key is not taken: it returns false and leaves the value.
        assertFalse(check.onKey(-2, false));
        assertTrue(check.getValue());
        // A tap inside toggles the value. A tap below the field's height does nothing.
        assertTrue(check.contains(10, 10));
        assertFalse(check.getValue());
        assertFalse(check.contains(10, check.getHeight() + 10));
        assertFalse(check.getValue());
    }
}
