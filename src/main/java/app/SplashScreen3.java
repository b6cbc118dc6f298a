/*
 * Fills the whole screen with white and centres a single picture, taking the smaller picture file
 * when the screen is under 200 pixels wide.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Screen;
import unnamed.ImageLoader;
import unnamed.Strip;

public final class SplashScreen3 extends Screen {

    /**
     * The image is loaded again on every paint, and full screen height is used rather than the
     * content height.
     */
    public void paintContent() {

        final Image pictureImage;
        final int screenWidth, screenHeight;

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();

        if (screenWidth < 200)
            pictureImage = ImageLoader.loadImage("/be/pis.bin");
        else
            pictureImage = ImageLoader.loadImage("/be/pi.bin");

        Graphics g = getScreenGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(pictureImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

    }

    /**
     * Left empty, so any strip row is ignored.
     */
    public void onRow(Strip strip) {

    }

}
