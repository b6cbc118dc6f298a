/*
 * A two-choice dialog on a PlayerSelectBanner. It has fixed labels, default or Arabic, as Strips
 * with ids 1 and 2. render draws a fixed prompt into a band 50 pixels high at y 10. handleEvent
 * slides the banner out and returns to the screen given at construction. It calls the listener
 * only for a choice other than id 1.
 */
package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimatedPagedList;
import unnamed.PlayerSelectBanner;
import unnamed.FontRenderer;
import unnamed.Rect;
import unnamed.Renderable;
import unnamed.Strip;

public final class QuestionDialog implements Renderable {

    private PlayerSelectBanner dialogWidget;
    private AnimatedPagedList textView;
    private Screen screen;
    private DismissListener listener;
    private Image image;

    public QuestionDialog(Image image, Screen returnScreen, DismissListener dismissListener, boolean yesOrNo) {
        this.screen = returnScreen;
        this.listener = dismissListener;
        this.image = image;

        boolean autoStartBanner = false;
        short[] firstLabel = new short[]{133, 48, 126};
        short[] secondLabel = new short[]{161, 70, 56};

        // Both labels are replaced together when isArabic is set.
        if (Application.isArabic) {
            firstLabel = new short[]{71, 164};
            secondLabel = new short[]{63, 94, 68};
        }

        Strip firstItem = new Strip(1, firstLabel);
        Strip secondItem = new Strip(2, secondLabel);

        // 90 is the banner area height. The third item slot is null, and secondItem is passed a
        // second time after it.
        dialogWidget = new PlayerSelectBanner(this.image, 90, this, firstItem, secondItem, null, secondItem, autoStartBanner);
    }

    public final PlayerSelectBanner getDialogWidget() {
        return dialogWidget;
    }

    public final void render(Graphics g, int width, boolean fullScreen) {
        if (fullScreen) {
            return;
        }
        FontRenderer tr = FontRenderer.getInstance();
        // The prompt array is rebuilt on each render, and the Arabic text replaces it wholesale.
        short[] prompt = new short[]{171, 49, 164, -2, 67, 102, 66, 44, 64, -2, 55, 118, 152, 48, 130, -2, 15};
        if (Application.isArabic) {
            prompt = new short[]{55, 72, -2, 165, 63, 154, -2, 67, 152, 168, 79, 130, -2, 15};
        }
        // The text band spans the full width from y 10 to y 60.
        textView = new AnimatedPagedList(g, new Rect(0, 10,
                                                     width, 50),
                                         prompt, tr, 1, false, null);
        textView.paintWithoutBackground(false);
    }

    /**
     * The item id is the choice set at construction, 1 or 2. The waiting image is restored
     * after the switch in both branches.
     */
    public final void handleEvent(Strip selectedItem) {
        boolean backupWaiting = ConfigStore.showWaitingImage;
        switch (selectedItem.getId()) {
            case 1:
                ConfigStore.showWaitingImage = false;
                // The banner is slid out before the screen switch in both branches.
                dialogWidget.slideOut();
                Application.appViewer.setScreen(screen);
                ConfigStore.showWaitingImage = backupWaiting;
                break;
            // Any id other than 1 lands here and also notifies the listener once the return screen
            // is shown.
            default:
                ConfigStore.showWaitingImage = false;
                dialogWidget.slideOut();
                Application.appViewer.setScreen(screen);
                ConfigStore.showWaitingImage = backupWaiting;
                if (listener != null) {
                    listener.onFinished();
                }
                break;
        }
    }
}
