package com.nortaria.dm.ui.action;

import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.RootPanel;
import com.nortaria.dm.ui.window.ResourceExtractW;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

import sck.Extract;

/**
 * Extracts the items of a file to its output folder.
 */
public class ResourceExtractA extends AbstractAction {
    public ResourceExtractA() {
        super("Extract");
    }

    public void actionPerformed(ActionEvent e) {
        RootPanel lRootPanel = MasterPanel.getInstance().mRootPanel;
        // Only a selected file under the loaded branch opens the extraction window.
        if (RootPanel.BRANCH_LOADED_GS.equals(lRootPanel.getSelectedGCategory()) && lRootPanel.getSelectedResource() != null)
            new ResourceExtractW(MasterPanel.getInstance()).setVisible(true);
    }

    /**
     * Decodes then exports the file (pFromNative, or when its raw dumps are asked, as they are
     * written while decoding), or exports what is loaded of it. The output folder is made before
     * decoding, beside the file when none is set; the resource's own flags ask for the raw,
     * resmap and tilemaps outputs.
     */
    public static void actionBatch(ResourceFile pResource, JTextArea pText, boolean pFromNative) {
        // pText must not be null, since the message goes to it.
        if (pResource == null) {
            pText.append("No file selected.\n");
            return;
        }
        // With no folder set, one is made beside the file. A set folder is made with any missing
        // parents.
        if (pResource.getOutputDirectory() == null)
            pResource.createOutputDirectory();
        else
            pResource.mOutputDirectory.mkdirs();
        pText.append("Extracting '" + pResource + "' to '" + pResource.getOutputDirectory() + "'...\n");
        // The || is evaluated before ?:, so either pFromNative or the doRaw flag chooses
        // extractFromNative.
        boolean lResult = pFromNative || (pResource instanceof MapableResource && ((MapableResource) pResource).getDoRaw()) ? pResource.extractFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool)
                : pResource.exportFromMemory(Extract.lIdAndPoolMapping, Extract.mResourcesPool);
        pText.append(lResult ? "Done.\n" : "ERROR: the extraction failed.\n");
    }
}
