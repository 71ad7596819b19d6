package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A text item: strings that each end with a 0 byte, one line of mText a string. The tree gives no
 * character table, so the bytes 32 to 126 are kept as characters and any other is written as its
 * value in braces ("{233}"). Exported as a .txt file, one string a line.
 */
public class DataTXT extends DataAdapter {
    /**
     * This is null until decode(byte[]) runs. toTXT refuses to write while it is null.
     */
    public String[] mText = null;

    // The strings decode(InputStream) reads when the item comes without a size
    protected int mLines = 1;

    public DataTXT(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    /**
     * Reads up to the end of the mLines-th string, or of the stream.
     */
    public byte[] decode(InputStream pStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int lLines = 0;
        int lByte = 0;
        try {
            // A byte is read only while strings remain, so nothing after the 0 that ends the
            // mLines-th string is consumed. With mLines 2 and the bytes 'A',0,'B',0,'C', the
            // result is 'A',0,'B',0.
            while ((lLines < mLines) && ((lByte = pStream.read()) >= 0)) {
                baos.write(lByte);
                if (lByte == 0)
                    lLines++;
            }
        } catch (IOException ioe) {
            // A read failure returns null, not the bytes read so far.
            ioe.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }

    public boolean decode(byte[] pData) {
        Vector lLines = new Vector();
        StringBuilder lLine = new StringBuilder();
        for (int i = 0; i < pData.length; i++) {
            // The mask makes bytes above 127 unsigned. For example, (byte)0xE9 becomes 233 and is
            // written as {233}.
            int lChar = pData[i] & 0xFF;
            if (lChar == 0) {
                lLines.add(lLine.toString());
                lLine = new StringBuilder();
            } else if ((lChar >= 32) && (lChar <= 126))
                lLine.append((char) lChar);
            else
                lLine.append('{').append(lChar).append('}');
        }
        // A last string without its 0 byte is kept; no data gives one empty line
        if ((lLine.length() > 0) || lLines.isEmpty())
            lLines.add(lLine.toString());
        mText = (String[]) lLines.toArray(new String[0]);
        return true;
    }

    public void export(String pOutputPath) {
        toTXT(getExportFileTXT(pOutputPath));
    }

    public File getExportFileTXT(String pOutputPath) {
        return getExportFile(pOutputPath, ".txt");
    }

    public File[] getExportFileList(String pOutputPath) {
        File lResult[] = { getExportFileTXT(pOutputPath) };
        return lResult;
    }

    public boolean toTXT(File pOutputFile) {
        if (mText == null)
            return false;
        try {
            FileWriter out = new FileWriter(pOutputFile);
            for (int i = 0; i < mText.length; i++)
                out.write(mText[i] + "\r\n");
            out.close();
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }
}
