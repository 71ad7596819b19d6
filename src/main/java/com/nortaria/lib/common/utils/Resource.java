package com.nortaria.lib.common.utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Images shipped on the class path.
 */
public class Resource {
    /**
     * The image of that name at the root of the class path, or null when there is none.
     */
    public static Image getImage(String pName) {
        // Class loader names are taken from the class path root and carry no leading slash.
        URL lUrl = Resource.class.getClassLoader().getResource(pName);
        return lUrl == null ? null : Toolkit.getDefaultToolkit().getImage(lUrl);
    }
}
