/*
 * Shows a title row and a group of three radio choices. The initial choice comes from the number
 * OptionsStore holds: 0 selects the first, 1 the second and any other value the third. The panel
 * is built lazily on the first onShow or paintMenu, then shown and hidden along with the screen.
 * Saving maps the selected choice back to 0, 1 or 2 and stores it only when it differs; in that
 * case a QuizScreen parent is flagged to restart. Both save and back then return to the parent
 * screen.
 */
package app;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

import unnamed.AppContext;
import unnamed.ContextScreen;
import unnamed.FontRenderer;
import unnamed.ItemList;
import unnamed.ItemListPanel;
import unnamed.OptionsStore;
import unnamed.RadioGroup;
import unnamed.Rect;
import unnamed.ShapedText;
import unnamed.ShortDataHolder;
import unnamed.Strip;

public final class OptionsScreen
extends ContextScreen {
    private ItemListPanel menu;
    /**
     * The dirty flag on these choices is set for the stored option when the menu is built, and it
     * is read on save to find the selected one.
     */
    private ShortDataHolder optionTwo;
    private ShortDataHolder optionThree;
    private ShortDataHolder optionOne;
    /**
     * The screen both strips return to.
     */
    private sama.framework.app.Screen parentScreen;

    public OptionsScreen(AppContext appContext, sama.framework.app.Screen screen) {
        super(appContext, false);
        this.parentScreen = screen;
    }

    private void buildMenu() {
        ItemList titleItem;
        OptionsStore optionsStore = OptionsStore.getInstance();
        // The panel draws into the screen graphics inside contentArea, which sits 2 pixels below
        // the inherited area.
        this.menu = new ItemListPanel(this.context.screenImage, null, this.getScreenGraphics(), this.contentArea());
        short[] titleLabel = new short[]{165, 63, 130, 165, 125, 57, -2, 83, 70, 68, 32};
        // Arabic mode uses another label and the two-argument ItemList; otherwise the
        // three-argument form is used with 0xFFFFFF.
        if (Application.isArabic) {
            short[] arabicTitleLabel = new short[]{137, 144, 68, -2, 165, 71, 132, 104};
            titleItem = new ItemList(arabicTitleLabel, false);
        } else {
            titleItem = new ItemList(titleLabel, false, 0xFFFFFF);
        }
        titleItem.backgroundColor = 5394512;
        RadioGroup radioGroup = new RadioGroup();
        short[] optionOneLabel = new short[]{79, 60, 141, 80};
        short[] optionTwoLabel = new short[]{67, 152, 60, 119, 104};
        short[] optionThreeLabel = new short[]{131, 127, 115, 154};
        if (Application.isArabic) {
            short[] arabicOptionOneLabel = new short[]{111, 90, 48, 126};
            short[] arabicOptionTwoLabel = new short[]{67, 152, 60, 119, 104};
            short[] arabicOptionThreeLabel = new short[]{79, 160, 48, 126};
            this.optionOne = new ShortDataHolder(arabicOptionOneLabel);
            this.optionTwo = new ShortDataHolder(arabicOptionTwoLabel);
            this.optionThree = new ShortDataHolder(arabicOptionThreeLabel);
        } else {
            this.optionOne = new ShortDataHolder(optionOneLabel);
            this.optionTwo = new ShortDataHolder(optionTwoLabel);
            this.optionThree = new ShortDataHolder(optionThreeLabel);
        }
        // Any stored value other than 0 or 1 selects the third choice, so both 2 and 5 mark
        // optionThree.
        int n = optionsStore.getOption();
        if (n == 0) {
            this.optionOne.dirty = true;
        } else if (n == 1) {
            this.optionTwo.dirty = true;
        } else {
            this.optionThree.dirty = true;
        }
        this.menu.addItem(titleItem);
        radioGroup.addItem(this.optionOne);
        radioGroup.addItem(this.optionTwo);
        radioGroup.addItem(this.optionThree);
        this.menu.addItem(radioGroup);
        this.menu.handleKey(-2, false);
        this.menu.onShow();
    }

    /**
     * The strip id is the command id: 1 goes back, 2 saves and then goes back.
     */
    public final void onRow(Strip strip) {
        switch (strip.getId()) {
            case 2: {
                // Defaults to 0; optionTwo is checked before optionThree, so if both flags were
                // set the result would be 1.
                int n = 0;
                if (this.optionTwo.dirty) {
                    n = 1;
                } else if (this.optionThree.dirty) {
                    n = 2;
                }
                // Nothing is written when the choice is unchanged, and then the parent is not
                // asked to restart.
                if (n != OptionsStore.getInstance().getOption()) {
                    OptionsStore.getInstance().setOption(n);
                    if (this.parentScreen instanceof QuizScreen) {
                        QuizScreen quizScreen = (QuizScreen)this.parentScreen;
                        // Only a QuizScreen parent is flagged; any other parent is simply returned
                        // to.
                        quizScreen.needsRestart = true;
                    }
                }
            }
            case 1: {
                this.viewer.setScreen(this.parentScreen);
            }
        }
    }

    @Override
    public final void onHide() {
        this.menu.onHide();
    }

    @Override
    public final void refreshMenu() {
        // The panel is hidden before the inherited refresh, and onResume shows it again.
        this.menu.onHide();
        super.refreshMenu();
    }

    @Override
    public final void onResume() {
        this.menu.onShow();
        super.onResume();
    }

    @Override
    public final boolean handleKey(int n, boolean bl) {
        // Keys go first to the inherited handler and reach the panel only when that handler
        // declines them; a key the panel accepts triggers a repaint.
        if (super.handleKey(n, bl)) {
            return true;
        }
        if (this.menu.handleKey(n, bl)) {
            this.repaint();
            return true;
        }
        return false;
    }

    @Override
    public final void onShow() {
        super.onShow();
        // The panel is built at most once, by whichever of onShow or paintMenu runs first.
        if (this.menu == null) {
            this.buildMenu();
        }
        this.menu.onShow();
    }

    protected final void paintMenu(Graphics graphics) {
        if (this.menu == null) {
            this.buildMenu();
        }
        this.menu.paint();
    }

    protected final void paintHeader(Graphics graphics) {
        short[] headerLabel = new short[]{153, 62, 98, 48, 66, 164, 155};
        ShapedText shapedText = FontRenderer.getInstance();
        shapedText.setMode(this.context.fontMode);
        shapedText.drawCentered(graphics, 5, this.width / 2, headerLabel);
    }

    @Override
    protected final void initCommands() {
        short[] saveLabel = new short[]{129, 133, 48, 126, 57};
        short[] returnLabel = new short[]{161, 164, 125, 75, 114, 154};
        if (Application.isArabic) {
            short[] arabicSaveLabel = new short[]{107, 160, 104};
            short[] arabicReturnLabel = new short[]{127, 145, 60, 97};
            saveLabel = arabicSaveLabel;
            returnLabel = arabicReturnLabel;
        }
        // backStrip is assigned here with id 1, which onRow treats as back.
        this.backStrip = new Strip(1, returnLabel);
        Strip strip = new Strip(2, saveLabel);
        this.enqueue(this.backStrip, 0);
        this.enqueue(strip, 1);
    }

    protected final Rect contentArea() {
        // Shifts the inherited area down by 2 pixels, so y 20 becomes 22, with width and height
        // unchanged.
        Rect rect = new Rect(super.contentArea());
        rect.y += 2;
        return rect;
    }
}
