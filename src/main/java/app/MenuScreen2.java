package app;

import javax.microedition.lcdui.Graphics;

import unnamed.AppContext;
import unnamed.ListItem;
import unnamed.MenuScreen;
import unnamed.ScrollableList;
import unnamed.ShapedText;
import unnamed.FontRenderer;
import unnamed.Strip;

public final class MenuScreen2 extends MenuScreen {
    public MenuScreen2(AppContext appContext) {
        super(appContext, (byte) 0);
    }

    @Override
    protected final void onMenuReady(ScrollableList menuItems) {
        // glyph codes of the menu entry labels
        short[] firstLabel = {67, 82, 130, 67, 56};
        short[] secondLabel = {153, 160, 48, 48, 64, -2, 67, 136, 152, 60, 165, 51, -2, 67, 136, 126, 69, -2, 165, 67, 118, 164,
                73};
        short[] thirdLabel = {165, 95, 70, 164, 65, -2, 161, 126, 63, 164, 67, 56};
        // Ids 0 to 2 are what onRow later forwards to AshuraTextScreen for the selected entry.
        menuItems.addItem(new ListItem(0, null, firstLabel, null));
        menuItems.addItem(new ListItem(1, null, secondLabel, null));
        menuItems.addItem(new ListItem(2, null, thirdLabel, null));
    }

    @Override
    protected final void initCommands() {
        short[] back = {161, 164, 125, 75, 114, 154};
        short[] open = {63, 66, 164, 49, 116};
        this.enqueue(new Strip(0, back), 0);
        this.enqueue(new Strip(1, open), 1);
        // The open command is registered twice, once in command slot 1 and once as a separate
        // strip.
        this.setMenu(new Strip(1, open));
    }

    @Override
    protected final void paintHeader(Graphics g) {
        // glyph codes of the header caption
        short[] caption = {67, 136, 126, 69, -2, 165, 67, 118, 164, 73};
        ShapedText text = FontRenderer.getInstance();
        text.toGlyphs(this.context.title);
        text.drawCentered(g, 5, this.width / 2, caption);
    }

    public final void onRow(Strip command) {
        // A strip whose getId() is zero goes to the factory screen, and every other strip opens
        // the selected entry.
        if (command.getId() == 0) {
            this.viewer.setScreen(Resources.getInstance());
            return;
        }
        // This screen is passed as the parent, together with the selected item's id and name.
        this.viewer.setScreen(new AshuraTextScreen(this.context, this, this.menuView.getCurrentItem().id, this.menuView.getCurrentItem().name));
    }
}
