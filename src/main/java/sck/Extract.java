/*
 * Runs the extract command: run parses the arguments, getResourceFile picks the resource class
 * from the detected format, and the input is then extracted into its output directory. External
 * resources given with -external_resource are loaded first. fillResourcePool maps each id to its
 * file's MD5 and queues new files in a local pool, decodeResourcePool decodes them into the static
 * mResourcesPool, and only then does extractFromNative run with both static maps. run never clears
 * those two maps, so entries stay in them for later runs in the same JVM. Optional map-file
 * listings are written last from the items that extraction loaded.
 */
package sck;

import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.security.ChecksumMD5;
import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.resource.Animation;
import com.nortaria.lib.dm.resource.CsbGraphics;
import com.nortaria.lib.dm.resource.FTL;
import com.nortaria.lib.dm.resource.HTC;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;
import com.nortaria.lib.dm.resource.Savegame;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The extract command: reads a resource file with its map and exports every item.
 */
public class Extract {
    /**
     * External resource id => MD5 of the resource file.
     */
    public static HashMap lIdAndPoolMapping = new HashMap();
    /**
     * MD5 => decoded resource, for the items that refer to another resource ("[id]item").
     */
    public static HashMap mResourcesPool = new HashMap();

    /**
     * The resource of the class its format needs, or null for an unknown format. An empty user
     * map counts as none.
     */
    public static ResourceFile getResourceFile(String pPath, String pUserMap, String pMD5) {
        // An empty -map value, or the "" map that -external_resource stores when none is given,
        // becomes null so that format detection treats it as no user map.
        if (pUserMap != null && pUserMap.length() == 0)
            pUserMap = null;
        String lFormat = ResourceFile.getFormat(pPath, pUserMap, pMD5);
        ResourceFile lResource;
        // An HTC resource is returned at once, so the user map and MD5 are not set on it. Every
        // other known format falls through to the cast below, which relies on FTL, Animation,
        // Savegame and CsbGraphics being MapableResource types.
        if (lFormat.equals(ResourceFile.FORMAT_HTC))
            return new HTC(pPath);
        else if (lFormat.equals(ResourceFile.FORMAT_MAP_FTL))
            lResource = new FTL(pPath);
        else if (lFormat.equals(ResourceFile.FORMAT_ANIMATION))
            lResource = new Animation(pPath);
        else if (lFormat.equals(ResourceFile.FORMAT_SAVEGAME))
            lResource = new Savegame(pPath);
        else if (lFormat.equals(ResourceFile.FORMAT_CSBGRAPHICS))
            lResource = new CsbGraphics(pPath);
        else if (!lFormat.equals(ResourceFile.FORMAT_UNKNOWN))
            lResource = new MapableResource(pPath);
        else
            return null;
        ((MapableResource) lResource).setUserMap(pUserMap);
        // pMD5 may be null: fillResourcePool passes null, and run passes null when the digest
        // failed.
        lResource.setMD5(pMD5);
        return lResource;
    }

    /**
     * Puts the external resource pId (pPath, or the file named pId in pParentDir; pMap or its own
     * map) into pLocalPool by MD5, unless pGlobalPool holds it already, and maps pId to that MD5.
     */
    public static void fillResourcePool(HashMap pGlobalPool, HashMap pLocalPool, HashMap pIds, String pPath, String pMap, String pId, String pParentDir) {
        // With no path, the id is used as a file name in pParentDir. For example, id "G1" with
        // input /d/x.dat gives /d/G1.
        String lPath = (pPath == null || pPath.length() == 0) ? new File(pParentDir, pId).getPath() : pPath;
        // A missing file or an unknown format only prints an error and returns, so that id gets no
        // MD5 mapping at all.
        if (!new File(lPath).isFile()) {
            System.err.println("ERROR: external resource '" + pId + "': file '" + lPath + "' not found.");
            return;
        }
        ResourceFile lResource = getResourceFile(lPath, pMap, null);
        if (lResource == null) {
            System.err.println("ERROR: external resource '" + pId + "': unknown format for '" + lPath + "'.");
            return;
        }
        String lMD5 = lResource.getMD5();
        // The id is mapped even when the resource is already pooled. Two ids whose files share an
        // MD5 therefore point at one pool entry.
        pIds.put(pId, lMD5);
        // A file already decoded into the global pool is not queued again. Duplicates within one
        // run collapse because the local map is keyed by MD5, so the later resource replaces the
        // earlier one.
        if (!pGlobalPool.containsKey(lMD5))
            pLocalPool.put(lMD5, lResource);
    }

    /**
     * Decodes the resources fillResourcePool put in pLocalPool and adds them to mResourcesPool.
     */
    public static void decodeResourcePool(HashMap pLocalPool) {
        // Each resource is decoded with the global maps, which by then hold every id mapping and
        // the resources already decoded. HashMap order is unspecified, so which external resources
        // are already present while another one decodes is not fixed.
        Iterator it = pLocalPool.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            ((ResourceFile) lEntry.getValue()).decodeFromNative(lIdAndPoolMapping, mResourcesPool);
            // The resource is added to the global pool only after its own decode has finished.
            mResourcesPool.put(lEntry.getKey(), lEntry.getValue());
        }
    }

    /**
     * args[0] is skipped, so the loop starts at 1. Any argument that is not a known flag becomes
     * the input file, and the last such argument wins.
     */
    public void run(String[] args) {
        boolean lMfd = false, lMD5 = false, lMapType = false, lMapDesc = false, lVid = false, lRaw = false;
        boolean lClean = false, lResmap = false, lTilemaps = false;
        String lOutputDir = null, lMap = null, lStrings = null, lFile = null;
        HashMap lExternal = new HashMap();
        for (int i = 1; i < args.length; i++) {
            String lArg = args[i];
            // A flag that takes a value only consumes one when another argument follows. Otherwise
            // it falls to the last branch, so "-map" given last becomes lFile and fails the file
            // check.
            boolean lHasValue = i + 1 < args.length;
            if (lArg.equals("-mfd"))
                lMfd = true;
            else if (lArg.equals("-md5"))
                lMD5 = true;
            else if (lArg.equals("-map_type"))
                lMapType = true;
            else if (lArg.equals("-map_desc"))
                lMapDesc = true;
            else if (lArg.equals("-vid"))
                lVid = true;
            else if (lArg.equals("-raw"))
                lRaw = true;
            else if (lArg.equals("-cleanoutputdir"))
                lClean = true;
            else if (lArg.equals("-resmap"))
                lResmap = true;
            else if (lArg.equals("-tilemaps"))
                lTilemaps = true;
            else if (lArg.equals("-outputdir") && lHasValue)
                lOutputDir = args[++i];
            else if (lArg.equals("-map") && lHasValue)
                lMap = args[++i];
            else if (lArg.equals("-strings") && lHasValue)
                lStrings = args[++i];
            else if (lArg.equals("-external_resource") && lHasValue) {
                // '<id>=<path>,<map>': path and map are optional
                String[] lIdValue = args[++i].split("=", 2);
                // A split limit of -1 keeps empty fields. "g=/a/g.dat,g.map" gives path "/a/g.dat"
                // and map "g.map"; "g" gives [""], so the path is "" and the map is ""; "g=,m"
                // gives path "" and map "m".
                String[] lPathMap = (lIdValue.length > 1 ? lIdValue[1] : "").split(",", -1);
                lExternal.put(lIdValue[0], new String[] { lPathMap[0], lPathMap.length > 1 ? lPathMap[1] : "" });
            } else
                lFile = lArg;
        }
        // -mfd only prints the map file format, before any input is needed.
        if (lMfd) {
            MapFile.printMapFileFormat();
            return;
        }
        if (lFile == null || !new File(lFile).isFile()) {
            System.err.println("ERROR: file '" + lFile + "' not found: give the path of an existing resource file.");
            return;
        }
        // If the digest throws, lFileMD5 stays null and resolution goes on without an MD5.
        String lFileMD5 = null;
        try {
            lFileMD5 = ChecksumMD5.digest(lFile);
        } catch (IOException ioe) {
        }
        ResourceFile lResource = getResourceFile(lFile, lMap, lFileMD5);
        // a resource of no class of its own is read through a map: without one it is unknown
        if (lResource != null && lResource.getClass() == MapableResource.class) {
            try (InputStream lMapStream = ResourceFile.getMapFileStream(lFile, lMap, lResource.getFormat(), lResource.getMD5())) {
                if (lMapStream == null)
                    lResource = null;
            } catch (IOException ioe) {
            }
        }
        if (lResource == null) {
            // The format is computed again here with no MD5, for the message only.
            System.err.println("ERROR: no map file for '" + lFile + "' (format " + ResourceFile.getFormat(lFile, lMap, null) + ").");
            System.err.println("  a map file named '< file>.map' is required IF sck doesn't have it in its internal database or if -map is not used.");
            return;
        }
        // the output directory is ready before decoding: raw dumps are written while decoding
        if (lOutputDir != null)
            lResource.setOutputDirectory(lOutputDir);
        else
            lResource.createOutputDirectory();
        // -cleanoutputdir deletes the whole existing output directory, and mkdirs then recreates
        // it empty.
        if (lClean && lResource.mOutputDirectory.exists())
            myFile.delete(lResource.mOutputDirectory);
        lResource.mOutputDirectory.mkdirs();
        // The -md5, -vid, -raw, -resmap, -tilemaps, -strings, -map_type and -map_desc options
        // apply only to MapableResource instances; for others they are ignored.
        MapableResource lMapable = (lResource instanceof MapableResource) ? (MapableResource) lResource : null;
        if (lMapable != null) {
            lMapable.setDoMD5(lMD5);
            lMapable.setDoVirtualId(lVid);
            lMapable.setDoRaw(lRaw);
            lMapable.setDoResmap(lResmap);
            lMapable.setDoTilemaps(lTilemaps);
            lMapable.setExternalStringsPath(lStrings);
        }
        HashMap lLocalPool = new HashMap();
        Iterator it = lExternal.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String[] lPathMap = (String[]) lEntry.getValue();
            // Ids given without a path are looked up in the directory of the input file.
            fillResourcePool(mResourcesPool, lLocalPool, lIdAndPoolMapping, lPathMap[0], lPathMap[1], (String) lEntry.getKey(), new File(lFile).getAbsoluteFile().getParent());
        }
        // External resources must be decoded before extraction, so that items referring to them by
        // id find them in mResourcesPool.
        decodeResourcePool(lLocalPool);
        System.out.println("INFO: extracting '" + lFile + "' (" + lResource.getFormat() + ") to '" + lResource.getOutputDirectory() + "'");
        lResource.extractFromNative(lIdAndPoolMapping, mResourcesPool);
        // The listings read the items loaded by extraction, so they are written after it, into the
        // output directory.
        if (lMapable != null && lMapType)
            writeMapLines(lMapable, new File(lResource.mOutputDirectory, "_mapfile_type.map"), true);
        if (lMapable != null && lMapDesc)
            writeMapLines(lMapable, new File(lResource.mOutputDirectory, "_mapfile_desc.map"), false);
    }

    /**
     * The loaded items as map lines, with the type each was decoded as (pType) or with the
     * description its data gives where it has one.
     */
    private static void writeMapLines(MapableResource pResource, File pFile, boolean pType) {
        // Writes the map's first line and then one CRLF line per item, joining index, type,
        // properties, description, long description and comment with commas. A null field prints
        // as "null" through string concatenation.
        MapFile lMapFile = pResource.getMapFile();
        try {
            FileWriter out = new FileWriter(pFile);
            out.write(lMapFile.mFirstLine + "\r\n");
            Iterator it = lMapFile.mItems.iterator();
            while (it.hasNext()) {
                MapItem lItem = (MapItem) it.next();
                String lType = lItem.mType;
                String lDescription = lItem.mDescription;
                // In type mode, a DataAdapter item reports the type it was decoded as, in place of
                // the map's type.
                if (lItem.mItemData instanceof DataAdapter && pType)
                    lType = ((DataAdapter) lItem.mItemData).mDataType;
                // In description mode, a non-empty short text from the item data replaces the map
                // description. Items without data keep the map description.
                String lText = (lItem.mItemData != null && !pType) ? lItem.mItemData.getShortText() : null;
                if (lText != null && lText.length() > 0)
                    lDescription = lText;
                out.write(lItem.mIndex + "," + lType + "," + lItem.mStringProperties + "," + lDescription + "," + lItem.mLongDescription + "," + lItem.mComment + "\r\n");
            }
            out.close();
        } catch (IOException ioe) {
            // A write failure is only reported; the caller goes on.
            System.err.println("ERROR: impossible to write '" + pFile + "': " + ioe.getMessage());
        }
    }
}
