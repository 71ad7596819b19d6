/*
 * Builds the image panel for DataIMGTILES items in the viewer. getPanel asks the data for its
 * export file names and its BMP byte buffers, then decodes each buffer into an image. It adds a
 * selector combo box when there is more than one file, a custom panel that paints the selected
 * image, and a Save As button. The combo box feeds actionPerformed, which updates
 * mSelectedImageIndex and repaints. The paint and size code read the same index and mImages list,
 * so combo entry i shows decoded buffer i.
 */
package com.nortaria.dm.ui.editor;

import com.nortaria.lib.dm.data.DataIMGTILES;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DataIMGTILESEditor
    implements
    DataEditorInterface,
    ActionListener
{
    /**
     * Decoded images in export order; an entry is null when its buffer could not be decoded.
     */
    public Vector             mImages = null;
    /**
     * Shared by the combo box listener and the paint code; it starts at 0, the first image.
     */
    public int                mSelectedImageIndex = 0;
    public JPanel             mImagePanel = null;

    public DataIMGTILESEditor()
    {
    }

    /**
     * Decodes one exported byte buffer with ImageIO. It returns null if the bytes cannot be read
     * or no registered reader recognises the format.
     */
    public BufferedImage getImageFromBaos(ByteArrayOutputStream pBaos)
    {
        BufferedImage lImage = null;

        try
        {
            lImage = ImageIO.read(new ByteArrayInputStream(pBaos.toByteArray()));
        }
        catch(IOException ioe)
        {
            System.err.println(ioe.getMessage());
            ioe.printStackTrace();
        }


        return(lImage);
    }


    public JComponent getPanel(Object pData)
    {
        DataIMGTILES lData               = (DataIMGTILES)pData;
        JPanel       lPanel              = new JPanel();
        lPanel.setLayout(new BoxLayout(lPanel, BoxLayout.Y_AXIS));

        JComboBox lBox    = null;

        File[] lFiles = lData.getExportFileList("");
        // With one export file or none there is nothing to choose, so no selector is added.
        if(lFiles.length > 1)
        {
            String[] lImageIds = new String[lFiles.length];

            for (int i = 0; i < lFiles.length; i++)
            {
                lImageIds[i] = lFiles[i].getName();
            }

            lBox = new JComboBox<>(lImageIds);
            // Starting the combo box at mSelectedImageIndex keeps its selection in step with the
            // image the panel paints.
            lBox.setSelectedIndex(mSelectedImageIndex);
            lBox.addActionListener(this);
        }

        if(lBox != null)
        {
            lPanel.add(lBox);
        }


        Vector lBaos = lData.exportAsBMPBytes_all();
        if(lBaos.size() > 0)
        {
            // A fresh list on each call replaces the images of any earlier panel built by this
            // editor.
            mImages = new Vector();
            for (int i = 0; i < lBaos.size(); i++)
            {
                BufferedImage lImage = getImageFromBaos(
                    (ByteArrayOutputStream)lBaos.get(i));
                mImages.add(lImage);
            }

            if(mImages.size() > 0)
            {
                // This anonymous panel reads mImages and mSelectedImageIndex at paint time, so
                // changing the index and calling repaint is enough to switch images.
                mImagePanel = new JPanel()
                {
                    @Override
                    protected void paintComponent(Graphics g)
                    {
                        super.paintComponent(g);
                        if(    (mImages != null)
                             & (mImages.size() > 0))
                        {
                            BufferedImage lImage = (BufferedImage) mImages.get(mSelectedImageIndex);
                            g.drawImage(lImage, 0, 0, null);
                        }
                    }
                    @Override
                    public Dimension getPreferredSize()
                    {
                        if(    (mImages != null)
                                & (mImages.size() > 0))
                        {
                            BufferedImage lImage = (BufferedImage) mImages.get(mSelectedImageIndex);
                            // A null entry from a failed decode collapses the panel to 0 by 0
                            // instead of calling getWidth on null.
                            if(lImage == null)
                            {
                                return(new Dimension(0, 0));
                            }
                            return new Dimension(lImage.getWidth(), lImage.getHeight());
                        }
                        else
                        {
                            return(new Dimension(0, 0));
                        }
                    }

                };
                lPanel.add(mImagePanel);
            }

            JButton lSaveAs = new JButton("Save As");
            lSaveAs.setActionCommand("saveas");
            lPanel.add(lSaveAs);
        }
        return(lPanel);
    }


    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() instanceof JComboBox)
        {
            JComboBox cb = (JComboBox)e.getSource();
            int lSelectedIndex = cb.getSelectedIndex();
            // Repaints only on a real change; for example, reselecting entry 2 while entry 2 is
            // shown does nothing.
            if(lSelectedIndex != mSelectedImageIndex)
            {
                mSelectedImageIndex = cb.getSelectedIndex();
                if(mImagePanel != null)
                {
                    mImagePanel.repaint();
                }
            }
        }
        else if("saveas".equals(e.getActionCommand()))
        {
            System.out.println("IMG: save as => TODO");
        }
    }
}
