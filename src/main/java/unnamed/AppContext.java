package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The shared chrome, built once by IntroScreen and read by every ContextScreen through its
 * context field.
 */
public abstract class AppContext {

    public int marginLeft;
    public int marginRight;
    public int backgroundColor;
    public int headerHeight;
    /** The content rectangle. */
    public Rect bounds;
    /** Full-screen chrome: background, header, frame and shadow; lists draw their background from it. */
    public Image screenImage;
    /** Highlight bars, bounds.width - 8, - 4 and - 2 wide. */
    public Image highlightStart;
    public Image highlightEnd;
    public Image highlightMarker;
    public String title = "";
    /** Font mode (colour index) of the header captions. */
    public int fontMode = 1;
    private Image backgroundImage = null;

    /**
     * A screen-sized scratch image, used as a dialog backdrop; callers draw over it.
     */
    public final Image getBackgroundImage() {
        if (backgroundImage == null) {
            // The image is made once, at the screen image's size, and reused. Whatever one caller
            // drew stays in it for the next.
            backgroundImage = Image.createImage(screenImage.getWidth(), screenImage.getHeight());
        }
        return backgroundImage;
    }
}
