package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.ImagePrimitive;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes IMG1 (big endian) and IMG2 (little endian) compressed images: the run-length code of
 * 4-bit nibbles of DataIMGB, without its local palette.
 * Layout: width (word), height (word), then nibbles, high nibble of each byte first. Each run
 * starts with a command nibble: its bits 0-2 give the colour source (0 to 5: that colour, 6: the
 * pixel of the line above, 7: the colour is the next nibble), its bit 3 set says that a length
 * follows (else the run is 1 pixel): a nibble n < 15 gives n + 2; after 15, two nibbles v (high
 * first) < 255 give v + 17; after 255, four nibbles (high first) give the length as it is.
 * Runs fill the pixels row by row from the top left; the image ends when all are filled (a last
 * odd nibble is padding).
 */
public class DataIMGA extends DataIMGTILES {
    /**
     * pMode value for delta decoding; any other value decodes a stand-alone image.
     */
    private static final int MODE_DELTA = 2;
    /**
     * Largest side accepted, so width times height is at most 1048576 pixels.
     */
    private static final int MAX_SIDE = 1024;

    public byte[] mData = null;

    public DataIMGA(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pMapItem.getPropertyAsInt("BITS_PER_PIXEL", BITS_PER_PIXEL_4), pEndianMode);
        // Endian mode 2 is named IMG2, any other mode IMG1.
        mDataType = (pEndianMode == 2) ? "IMG2" : "IMG1";
    }

    public boolean decode(byte[] pData) {
        // Mode 1 with no previous image is a plain, non-delta decode.
        return decode(pData, null, 1);
    }

    /**
     * With pMode 2 (delta), the image starts as a copy of pPreviousPixels (zeros where there are
     * none) and the colour source 6 keeps the pixel of that previous image instead of copying
     * the line above.
     */
    public boolean decode(byte[] pData, byte[] pPreviousPixels, int pMode) {
        // Kept even when the decode below fails.
        mData = pData;
        ImagePrimitive lImage = expand(new ByteArrayInputStream(pData), mEndianMode, pPreviousPixels, pMode);
        if (lImage == null) {
            return printErrorDecode();
        }
        // The result goes to mPixels directly; no tiles are built here.
        mPixels = lImage.mPixels;
        mWidth = lImage.mWidth;
        mHeight = lImage.mHeight;
        return true;
    }

    /**
     * Reads exactly one compressed image from the stream and returns its bytes (those read until
     * a failure otherwise); mSourceDataLength tells their number.
     */
    public byte[] decode(InputStream pStream) {
        final ByteArrayOutputStream lRead = new ByteArrayOutputStream();
        // Bytes fetched through read() are also recorded, so the image's length comes out of
        // parsing it.
        expand(new FilterInputStream(pStream) {
            public int read() throws IOException {
                int lByte = super.read();
                if (lByte >= 0) {
                    lRead.write(lByte);
                }
                return lByte;
            }
        }, mEndianMode, null, 1);
        mSourceDataLength = lRead.size();
        return lRead.toByteArray();
    }

    /**
     * Returns null, after an error naming the item, when the stream holds no valid image.
     */
    public static ImagePrimitive decodePrimitive(InputStream pStream, int pEndianMode, String pItemIndex) {
        ImagePrimitive lImage = expand(pStream, pEndianMode, null, 1);
        if (lImage == null) {
            System.err.println("ERROR:DataIMGA:decodePrimitive: item " + pItemIndex + ": impossible to decode the compressed image.");
        }
        return lImage;
    }

    /**
     * Returns null at the end of the stream, for a side of 0 or above MAX_SIDE, for a run past
     * the last pixel and for a copy of the line above in the first line.
     */
    private static ImagePrimitive expand(InputStream pStream, int pEndianMode, byte[] pPreviousPixels, int pMode) {
        try {
            int lWidth = Windows.readWord(pStream, pEndianMode);
            int lHeight = Windows.readWord(pStream, pEndianMode);
            // Sides of 0 or above 1024 are taken as corrupt data.
            if (lWidth <= 0 || lHeight <= 0 || lWidth > MAX_SIDE || lHeight > MAX_SIDE) {
                return null;
            }
            int lCount = lWidth * lHeight;
            byte[] lPixels = new byte[lCount];
            boolean lDelta = (pMode == MODE_DELTA);
            // A shorter previous array leaves the rest 0; a longer one is cut to this image's
            // size.
            if (lDelta && pPreviousPixels != null) {
                System.arraycopy(pPreviousPixels, 0, lPixels, 0, Math.min(lCount, pPreviousPixels.length));
            }
            Nibbles lNibbles = new Nibbles(pStream);
            int lIndex = 0;
            while (lIndex < lCount) {
                int lCommand = lNibbles.next();
                int lColor = lCommand & 7;
                if (lColor == 7) {
                    lColor = lNibbles.next();
                }
                int lRun = 1;
                if ((lCommand & 8) != 0) {
                    // Examples: nibble 4 gives 6; 15 then 1, 0 gives 33; 15, F, F then 0, 1, 0, 0
                    // gives 256.
                    lRun = lNibbles.next();
                    if (lRun < 15) {
                        lRun += 2;
                    } else {
                        lRun = (lNibbles.next() << 4) | lNibbles.next();
                        if (lRun < 255) {
                            lRun += 17;
                        } else {
                            lRun = (lNibbles.next() << 12) | (lNibbles.next() << 8) | (lNibbles.next() << 4) | lNibbles.next();
                        }
                    }
                }
                // A run past the last pixel rejects the whole image; it is not clipped.
                if (lIndex + lRun > lCount) {
                    return null;
                }
                for (int i = lIndex; i < lIndex + lRun; i++) {
                    // Source 6 writes nothing in delta mode, so the previous image's pixel stays.
                    if ((lCommand & 7) != 6) {
                        lPixels[i] = (byte) lColor;
                    } else if (!lDelta) {
                        // The first row has no line above, so copying there fails.
                        if (i < lWidth) {
                            return null;
                        }
                        lPixels[i] = lPixels[i - lWidth];
                    }
                }
                lIndex += lRun;
            }
            return new ImagePrimitive(lPixels, lWidth, lHeight);
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * The nibbles of a stream, high nibble of each byte first; a byte is read only when its
     * first nibble is asked for.
     */
    private static class Nibbles {
        private InputStream mStream;
        private int mByte = -1;

        Nibbles(InputStream pStream) {
            mStream = pStream;
        }

        /**
         * End of stream throws, which expand turns into a null result.
         */
        int next() throws IOException {
            if (mByte < 0) {
                mByte = mStream.read();
                if (mByte < 0) {
                    throw new IOException("end of stream");
                }
                return mByte >> 4;
            }
            // The low nibble of a pending byte is returned without reading, so a byte is never
            // read twice.
            int lNibble = mByte & 0x0F;
            mByte = -1;
            return lNibble;
        }
    }
}
