/*
 * Drives three main-menu list screens through the emulated phone. Each test starts the program,
 * turns the menu to an item, opens it and checks the entry count against a resource file. It then
 * opens entries and goes back with the left soft key, ending on the main menu. Item 8's entries
 * open a message form instead of a text, so that test also checks the form's fields and when an
 * SMS goes out. The helpers assume open has run first, since it restarts the program and leaves
 * the cursor on the list's first entry.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sama.framework.app.AppCanvas;
import unnamed.ListItem;

/** Main-menu items 3 (verses), 4 (three texts) and 8 (ready-made SMS texts), each from the program's start. */
public class ListScreensTest {

    /** Starts the program and turns the main menu (up moves forward) to the item, then opens it. */
    static unnamed.MenuScreen open(int key, int times, Class type) throws Exception {
        // Restarting puts the main menu back on item 0, so the turn count is the same in every
        // test.
        Phone.start();
        Phone.turn(key, times);
        Phone.key(Phone.FIRE);
        unnamed.MenuScreen list = (unnamed.MenuScreen) Phone.waitFor(type);
        assertNotNull(list.menuView);
        return list;
    }

    /** The entry under the cursor, after moving down the given number of times. */
    static ListItem entry(unnamed.MenuScreen list, int down) throws Exception {
        for (int i = 0; i < down; i++) {
            // Moves from wherever the cursor was left, not from the top, so callers pass a step
            // relative to the last entry read.
            Phone.key(Phone.DOWN);
        }
        return list.menuView.getCurrentItem();
    }

    /** The text screen shows a paged text and back (left soft key) returns to the list. */
    static void readAndBack(unnamed.MenuScreen list, Class type) throws Exception {
        ResourceTextForm text = (ResourceTextForm) Phone.waitFor(type);
        assertNotNull(text.menu);
        assertTrue(text.menu.getTopLineNumber() >= 1);
        Phone.key(Phone.LEFT_SOFT);
        // Waiting on the list's own class and comparing instances checks that back returns to the
        // same list, not a newly built one.
        assertSame(list, Phone.waitFor(list.getClass()));
    }

    @Test
    public void item3ListsTheVersesAndOpensEach() throws Exception {
        unnamed.MenuScreen list = open(Phone.UP, 3, VerseListForm.class);
        int count = list.menuView.getItemCount();
        // The list has one entry fewer than the lines readLines returns; e.g. 11 lines give 10
        // entries.
        assertEquals(ResourceTextForm.readLines("/c/v.c").size() - 1, count);
        assertTrue(count > 1);
        assertEquals(1, entry(list, 0).id);
        Phone.key(Phone.FIRE);
        readAndBack(list, ResourceTextForm.class);
        assertEquals(2, entry(list, 1).id);
        Phone.key(Phone.FIRE);
        readAndBack(list, ResourceTextForm.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void item4ListsThreeTextsAndOpensEach() throws Exception {
        unnamed.MenuScreen list = open(Phone.UP, 4, MenuScreen2.class);
        assertEquals(3, list.menuView.getItemCount());
        for (int id = 0; id < 3; id++) {
            // The cursor stays on the entry opened last, so only the later passes step down one;
            // this visits ids 0, 1 and 2 in order.
            assertEquals(id, entry(list, id == 0 ? 0 : 1).id);
            Phone.key(Phone.FIRE);
            readAndBack(list, AshuraTextScreen.class);
        }
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }

    @Test
    public void item8ListsMessagesAndOpensEachInAMessageForm() throws Exception {
        // Cleared first so the null checks below prove this test sent nothing.
        org.microemu.cldc.sms.Connection.lastMessage = null;
        unnamed.MenuScreen list = open(Phone.DOWN, 3, MenuScreen.class); // 0 -> 10, 9, 8
        int count = list.menuView.getItemCount();
        assertEquals(ResourceTextForm.readLines("/c/m.c").size() - 1, count);
        assertTrue(count > 1);
        ListItem second = entry(list, 1);
        assertEquals(2, second.id);
        Phone.key(Phone.FIRE);
        Form form = ShareTest.form();
        assertTrue(form instanceof MessageForm);
        assertEquals(second.text, ((TextField) form.get(1)).getString());
        assertEquals("09", ((TextField) form.get(0)).getString());
        // Return: back in the list
        Phone.access().commandAction(ShareTest.command(form, Command.BACK), form);
        Phone.drain();
        assertSame(AppCanvas.instance, Display.getDisplay(Phone.midlet).getCurrent());
        assertSame(list, Phone.waitFor(MenuScreen.class));
        assertNull(org.microemu.cldc.sms.Connection.lastMessage);
        // open again; a short number sends nothing, a full one sends the text as ShareForm does
        Phone.key(Phone.FIRE);
        form = ShareTest.form();
        // Ten digits are refused and the form stays showing; eleven digits send the entry's text
        // and close the form on the list.
        ShareTest.send(form, "0912345678");
        assertNull(org.microemu.cldc.sms.Connection.lastMessage);
        assertSame(form, ShareTest.form());
        ShareTest.send(form, "09121234567");
        assertTrue(ShareTest.sentTo().endsWith("09121234567"));
        assertEquals(second.text, ShareTest.sent());
        assertSame(list, Phone.waitFor(MenuScreen.class));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(Resources.class);
    }
}
