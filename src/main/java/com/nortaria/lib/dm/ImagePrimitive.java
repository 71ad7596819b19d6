package com.nortaria.lib.dm;

/**
 * A decoded image: one palette index per byte, row-major from the top.
 */
public class ImagePrimitive {
    public byte[] mPixels = null;
    public int mWidth = 0;
    public int mHeight = 0;

    /**
     * The array is kept as given, not copied.
     */
    public ImagePrimitive(byte[] pPixels, int pWidth, int pHeight) {
        mPixels = pPixels;
        mWidth = pWidth;
        mHeight = pHeight;
    }
}
