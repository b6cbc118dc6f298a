package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import sama.framework.app.ConfigStore;

public final class ImageCache {


    /**
     * Shared by getIcon and getImage, so the same key in both returns whichever image was cached
     * first.
     */
    private static Hashtable cache = new Hashtable ();
    

    public static Image getIcon (String key) {
        if (cache.get (key) != null)
            return (Image) cache.get (key);
        try {
            // On IOException nothing is stored, so a missing icon returns null and the load is
            // retried on every call.
            cache.put (key,
                       Image.createImage
                       (ConfigStore.prefixedName ("/icons/" + key + ".png")));
        } catch (IOException e) {
        }
        return (Image) cache.get (key);
    }


    /**
     * Returns the cached image for the key, loading it on first use.
     *
     **/
    public static Image getImage (String key, boolean scale) {
        // The scale flag is ignored; the first load fixes the cached image for the key.
        if (cache.get (key) != null)
            return (Image) cache.get (key);
        Image source = ImageLoader.loadImage (key);
        // A failed load gives null, which is not stored, so null is returned and the load retried.
        if (source != null)
            cache.put (key, source);
        return (Image) cache.get (key);
    }
}
