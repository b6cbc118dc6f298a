/*
 * A two-row confirmation screen. It queues rows with ids 1 and 2, makes row 2 the default, and
 * shows a prompt in a PagedList band at the bottom of the content area. Either choice returns to
 * the screen the dialog was opened from. Only a choice other than id 1 also calls the listener.
 * The waiting image is switched off just for that return switch.
 */
package sama.framework.app;

import unnamed.ArabicGlyphRenderer;
import unnamed.FontRenderer;
import unnamed.PagedList;
import unnamed.Rect;
import unnamed.Strip;
import unnamed.TextRenderer;

public class DialogScreen extends Screen {
    
    private PagedList promptList;
    private Screen returnScreen;
    private DismissListener listener;
    private static int backgroundColor = 0x00f7f5c3;
	
    public DialogScreen(Screen previous, DismissListener listener) {
        returnScreen = previous;
        this.listener = listener;	
        // The labels are short arrays handed to Strip; in Arabic both are replaced.
        short[] firstLabel = new short[]{165, 63, 110, 126, 165, 89};
        short[] secondLabel = new short[]{153, 164, 49, 48, 130};
        if (Application.isArabic) {
            secondLabel = new short[]{67, 60, 165, 87, 84};
            firstLabel = new short[]{71, 90, 60};
        }
        enqueue(new Strip(1, firstLabel), 0);
        Strip secondItem = new Strip(2, secondLabel);
        enqueue(secondItem, 1);
        // Row 2 becomes the default, which a double tap in Screen.handlePointerPressed selects.
        setMenu(secondItem);
		short[] promptText = new short[]{171, 49, 164, -2, 67, 102, 66, 44, 64, -2, 55, 118, 152, 48, 130, -2, 15};
		short[] promptTextAr = new short[]{55, 72, -2, 165, 63, 154, -2, 67, 152, 168, 79, 130, -2, 15};
		
		TextRenderer tr;
        // The renderer is chosen by storeVariant, not by isArabic.
        if (ConfigStore.storeVariant == 1) {
            tr = FontRenderer.getInstance();
        } else {
            tr = ArabicGlyphRenderer.getInstance();
        }
        // The band is 2.7 text heights, truncated; a height of 12 gives 32. It sits right above
        // the soft-key bar, at getContentHeight() minus that height.
        int rowHeight = (int) (tr.height * 2.7);
        if (Application.isArabic) {
            promptList = new PagedList(getScreenGraphics(), new Rect(0, (getContentHeight() - rowHeight), getScreenWidth(), rowHeight),
                                    promptTextAr, tr, 2, false);
        } else {
            promptList = new PagedList(getScreenGraphics(), new Rect(0, (getContentHeight() - rowHeight), getScreenWidth(), rowHeight),
                                    promptText, tr, 2, false);	
        }
        promptList.setFillColor(0, backgroundColor);
    }
    
    public final void onRow(Strip row) {
        // The flag is saved and restored around setScreen, so it is suppressed only for this one
        // switch.
        boolean backupWaiting = ConfigStore.showWaitingImage;
        switch (row.getId()) {
            case 1:
                ConfigStore.showWaitingImage = false;
                viewer.setScreen(returnScreen);
                ConfigStore.showWaitingImage = backupWaiting;
                break;
            default:
                ConfigStore.showWaitingImage = false;
                viewer.setScreen(returnScreen);
                ConfigStore.showWaitingImage = backupWaiting;
				// Only ids other than 1 reach this branch. The listener runs after the previous
				// screen is already shown.
				if (listener != null) {
                    listener.onFinished();
                }
                break;
        }
    }

    public final void paintContent() {
        promptList.refresh();
    }
}
