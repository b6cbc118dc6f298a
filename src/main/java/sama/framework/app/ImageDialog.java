/*
 * A one-button dialog on a PlayerSelectBanner. The constructor builds a single Strip with id 2
 * from a default or caller-given label and passes it, the image, the area height and this
 * Renderable to the banner. render draws either a centred banner image or the post text.
 * handleEvent slides the banner out, returns to the saved screen, then calls the listener.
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

public final class ImageDialog implements Renderable {
    private PlayerSelectBanner dialogWidget;
    private AnimatedPagedList textView;
    private Screen screen;
    private DismissListener listener;
    private short[] textData;
    private short[] customText;
    private Image image;
    private int areaHeight;
    private Image bannerImage;
	
	public ImageDialog (Image image, Screen returnScreen, DismissListener dismissListener,
						boolean isYes,
						short[] postText, String imgUrl, int images, short[] buttonText) {
		this.screen = returnScreen;
        this.listener = dismissListener;
        this.textData = postText;
        this.customText = buttonText;
        // 110 is passed to the banner and also bounds the text: the text rectangle starts at y 10
        // with height 110 - 20 = 90.
        this.areaHeight = 110;
        this.image= image;
		
        boolean autoStartBanner = false;
        short[] text = new short[]{153, 164, 49, 48, 130};
        if (Application.isArabic) {
            text = new short[]{67, 60, 165, 87, 84};
        }
        // A non-null buttonText overrides both the default and the Arabic label.
        if (customText != null) {
            text = customText;
        }
        Strip item = new Strip(2, text);
        // The same Strip is passed in two argument slots, and two other slots are null.
        dialogWidget = new PlayerSelectBanner(
            image, areaHeight, this, null, null, item, item, autoStartBanner);
	}
	
    public final PlayerSelectBanner getDialogWidget() {
        return dialogWidget;
    }

    public final void render(Graphics g, int width, boolean fullScreen) {
        // Nothing is drawn in full-screen mode.
        if (fullScreen) {
            return;
        }
		if (bannerImage != null) {
            // The image is centred horizontally and the text is skipped. For example, width 240
            // and an image 200 wide give left 20.
            int left = (width - bannerImage.getWidth()) / 2;
            g.drawImage(bannerImage, left, 20, Graphics.LEFT | Graphics.TOP);
            return;
        }
        FontRenderer tr = FontRenderer.getInstance();
        // A new AnimatedPagedList is built on every render call.
        textView = new AnimatedPagedList(g, new Rect(0, 10,
                                                     width, areaHeight - 20), textData, tr, 1, true, null);
        textView.paintWithoutBackground(false);
	}
	
    public final void handleEvent(Strip selectedItem) {
        // Any selected item dismisses the dialog. The listener is called after the return screen
        // is shown, and the waiting-image flag is already restored by then.
        boolean backupWaiting = ConfigStore.showWaitingImage;
        ConfigStore.showWaitingImage = false;
        dialogWidget.slideOut();
        Application.appViewer.setScreen(screen);
        ConfigStore.showWaitingImage = backupWaiting;
        if (listener != null) {
            listener.onFinished();
        }
    }
}
