/*
 * Shows a collapsible tree of a root node, a top group, a chapter group and thirteen chapter
 * nodes, plus a two-command strip bar. Titles and labels are glyph arrays of shorts. In onRow the
 * back command returns to the shared Resources screen. The open command either expands or
 * collapses the selected group, or hides this screen and opens the chapter content.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.AppContext;
import unnamed.FontRenderer;
import unnamed.ShapedText;
import unnamed.Strip;
import unnamed.TreeScreen;
import unnamed.TreeView;

public final class MainMenu extends TreeScreen {

    public MainMenu(AppContext ctx) {
        super(ctx);
    }

    /**
     * Node ids are fixed: the thirteen chapters use 56 to 68 and are passed unchanged to
     * ResourceTextForm when opened.
     */
    protected void loadNotes(TreeView tree) {
        final int ROOT = 0;
        final int TOP_GROUP = 51;
        final int CHAPTER_GROUP = 2;

        final int CHAPTER_1 = 56;
        final int CHAPTER_2 = 57;
        final int CHAPTER_3 = 58;
        final int CHAPTER_4 = 59;
        final int CHAPTER_5 = 60;
        final int CHAPTER_6 = 61;
        final int CHAPTER_7 = 62;
        final int CHAPTER_8 = 63;
        final int CHAPTER_9 = 64;
        final int CHAPTER_10 = 65;
        final int CHAPTER_11 = 66;
        final int CHAPTER_12 = 67;
        final int CHAPTER_13 = 68;

        final short[] ROOT_TITLE = {171, 71, 160, 60, 69, -2, 153, 110, 164, 61, 49, 126};

        final short[] TOP_GROUP_TITLE = {49, 80, -2, 83, 130, 69, -2, 67, 164, 63, 130, 57, -2, 161, 56, -2, 161, 54, 114, 154, 23, 23,
                23, 19, 153, 94, 130, 165, 131, 51, -2, 165, 125, -2, 133, 164, 103, 126, 165, 155, -2, 115, 54, 48,
                130, -2, 67, 98, 70, 60, 69, 20};

        final short[] CHAPTER_GROUP_TITLE = {55, 66, 126, 165, 57, -2, 161, 164, -2, 115, 54, 48, 130, -2, 67, 98, 70, 60, 69, -2, 19, 125,
                63, 130, 75, 48, 62, 164, 67, 56, -2, 115, 54, 48, 130, -2, 161, 54, 114, 152, 50, 20};

        final short[] CHAPTER_1_TITLE = {125, 165, 131, 75, 164, 57};

        final short[] CHAPTER_2_TITLE = {153, 136, 110, 48, 70, 164, 155};

        final short[] CHAPTER_3_TITLE = {165, 83, 130, 165, 67, 164, 155, -2, 87, 126, 55, 62, 74, 50};

        final short[] CHAPTER_4_TITLE = {67, 118, 164, 87, 126, 155, -2, 161, 56, -2, 171, 71, 66, 164, 65};

        final short[] CHAPTER_5_TITLE = {87, 94, 164, 71, 48, 152, 54, 164, 51, -2, 119, 48, 164, 119, 50, -2, 61, -2, 165, 63, 82, 70,
                164, 161, 50};

        final short[] CHAPTER_6_TITLE = {115, 60, 127, 165, 51, -2, 165, 63, 82, 70, 164, 163};

        final short[] CHAPTER_7_TITLE = {153, 164, 119, 48, 120, -2, 137, 124, 163, -2, 145, 66, 54, 60, 127, 51, -2, 165, 119, 70, 164,
                67, 50};

        final short[] CHAPTER_8_TITLE = {145, 164, 67, 94, 56, -2, 127, 61, 137, 164, 63, 48, 154, -2, 67, 160, 164, 127, 125, -2, 153,
                54, 126, 165, 65};

        final short[] CHAPTER_9_TITLE = {153, 130, 61, 49, 64, -2, 83, 164, 63, 60, 65, -2, 165, 119, 164, 119, 50};

        final short[] CHAPTER_10_TITLE = {67, 118, 44, 60, 71, 48, 154, -2, 131, 49, 60, 165, 65, -2, 95, 164, 71, 50, -2, 79, 114, 60,
                127};

        final short[] CHAPTER_11_TITLE = {171, 149, 164, 127, -2, 61, -2, 153, 168, 71, 48, 86, 164, 155, -2, 115, 54, 48, 130, -2, 67,
                98, 70, 60, 69, -2, 131, 79, 152, 126, -2, 161, 54, 114, 152, 50};

        final short[] CHAPTER_12_TITLE = {115, 132, 110, 48, 154, -2, 61, -2, 165, 161, 94, 164, 131, -2, 119, 48, 164, 119, 50, -2, 30,
                -2, 165, 145, 152, 66, 164, 95, 50, -2, 115, 54, 48, 130, -2, 171, 49, 154, -2, 165, 71, 70, 56, -2,
                131, 79, 152, 126, -2, 161, 54, 114, 152, 50};

        final short[] CHAPTER_13_TITLE = {67, 62, 164, 161, 96, -2, 61, -2, 67, 164, 133, 128};

        // The three top-level nodes pass -1 as the last argument, while every chapter passes
        // CHAPTER_GROUP there; the chapter group alone passes false for the flag.
        tree.addNode(ROOT, true, ROOT_TITLE, null, -1, null, -1);
        tree.addNode(TOP_GROUP, true, TOP_GROUP_TITLE, null, -1, null, -1);
        tree.addNode(CHAPTER_GROUP, false, CHAPTER_GROUP_TITLE, null, -1, null, -1);

        tree.addNode(CHAPTER_1, true, CHAPTER_1_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_2, true, CHAPTER_2_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_3, true, CHAPTER_3_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_4, true, CHAPTER_4_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_5, true, CHAPTER_5_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_6, true, CHAPTER_6_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_7, true, CHAPTER_7_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_8, true, CHAPTER_8_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_9, true, CHAPTER_9_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_10, true, CHAPTER_10_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_11, true, CHAPTER_11_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_12, true, CHAPTER_12_TITLE, null, -1, null, CHAPTER_GROUP);
        tree.addNode(CHAPTER_13, true, CHAPTER_13_TITLE, null, -1, null, CHAPTER_GROUP);
    }

    protected void initCommands() {
        final short[] BACK_LABEL = {161, 164, 125, 75, 114, 154};

        final short[] OPEN_LABEL = {63, 66, 164, 49, 116};

        // A strip's id is the item id that onRow switches on.
        final int ITEM_BACK = 0;
        final int ITEM_OPEN = 1;

        // The second argument is the slot; the open strip is also set as the menu so it is
        // reachable from both places.
        enqueue(new Strip(ITEM_BACK, BACK_LABEL), 0);
        enqueue(new Strip(ITEM_OPEN, OPEN_LABEL), 1);

        setMenu(new Strip(ITEM_OPEN, OPEN_LABEL));
    }

    protected void paintHeader(Graphics g) {
        final short[] TITLE_LABEL = {125, 63, 130, 75, 50, -2, 115, 54, 48, 130, -2, 161, 54, 114, 152, 50};

        ShapedText font = FontRenderer.getInstance();
        font.toGlyphs(context.title);
        // The header label is centred on half the screen width.
        font.drawCentered(g, 5, width / 2, TITLE_LABEL);
    }

    public void onRow(Strip strip) {
        // Ids match ITEM_BACK (0) and ITEM_OPEN (1) from initCommands.
        switch (strip.getId()) {
            case 0:
                viewer.setScreen(Resources.getInstance());
                return;

            case 1:
                if (treeView.getSelectedNode().isLeaf) {
                    // Called only before leaving for a content screen; toggling a group stays on
                    // this screen.
                    onHide();
                    // A selected leaf whose node id is 0 opens the picture chapter with prefix
                    // "/be/" and 11; any other leaf id becomes the text form's resource id.
                    if (treeView.getSelectedNode().id == 0) {
                        viewer.setScreen(new ChapterScreen(this, "/be/", 11));
                        return;
                    }
                    viewer.setScreen(new ResourceTextForm(context, this, treeView.getSelectedNode().id));
                    return;
                } else {
                    // Repaint only when the toggle reports that something changed.
                    if (treeView.toggleSelected())
                        repaint();
                }
        }
    }
}
