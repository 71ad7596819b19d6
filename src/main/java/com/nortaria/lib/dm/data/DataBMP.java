package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * A Windows BMP file held whole in an item (the CSBwin viewport overlays and portraits). An
 * indexed one is decoded into its colour indexes; it is exported as it is, or once per palette
 * when the item has a PAL property.
 */
public class DataBMP extends DataIMGTILES {
    public byte[] mData = null;

    public DataBMP(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public boolean decode(byte[] pData) {
        // Kept before decoding, so a non-PAL export writes the raw bytes even when the image could
        // not be read.
        mData = pData;
        BufferedImage lImage = null;
        try {
            lImage = ImageIO.read(new ByteArrayInputStream(pData));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (lImage == null) {
            return printErrorDecode();
        }
        // A non-indexed image keeps no pixels or size but still returns true. Without PAL only the
        // raw bytes are exported.
        if (lImage.getColorModel() instanceof IndexColorModel) {
            mWidth = lImage.getWidth();
            mHeight = lImage.getHeight();
            mBitsPerPixel = lImage.getColorModel().getPixelSize();
            // One index per pixel, row-major from the top. The cast to byte keeps 8 bits, which
            // holds indexes of up to 8 bits a pixel.
            int[] lIndexes = lImage.getRaster().getPixels(0, 0, mWidth, mHeight, (int[]) null);
            mPixels = new byte[lIndexes.length];
            for (int i = 0; i < lIndexes.length; i++) {
                mPixels[i] = (byte) lIndexes[i];
            }
        }
        return true;
    }

    public File[] getExportFileList(String pOutputPath) {
        if (hasProperty("PAL")) {
            return super.getExportFileList(pOutputPath);
        }
        return new File[] { getExportFile(pOutputPath, ".bmp") };
    }

    public void export(String pOutputPath) {
        if (hasProperty("PAL")) {
            super.export(pOutputPath);
        } else if (mData != null) {
            DataRAW.toDAT(getExportFile(pOutputPath, ".bmp"), mData);
        }
    }
}
