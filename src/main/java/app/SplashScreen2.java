/*
 * Splash screen that fills the content area white and centres an image loaded from a bundled
 * resource; it ignores strip commands.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Strip;

public final class SplashScreen2
extends sama.framework.app.Screen {
    public final void onRow(Strip strip) {
    }

    @Override
    public final void paintContent() {
        int screenWidth = this.getScreenWidth();
        int contentHeight = this.getContentHeight();
        // The image is loaded again on every paint.
        Image image = ImageLoader.loadImage("/ex.bin");
        Graphics graphics = this.getScreenGraphics();
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, screenWidth, contentHeight);
        // Anchor 3 is HCENTER|VCENTER, so the image's centre lands on the midpoint.
        graphics.drawImage(image, screenWidth / 2, contentHeight / 2, 3);
    }
}
