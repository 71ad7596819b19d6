package db;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the resources of the db/ tree from the class path.
 */
public class ResourceAnchor {
    /**
     * pPath is relative to the class path root, as "db/doc/credits.txt"; null when there is no
     * such resource.
     */
    public static InputStream getResourceAsStream(String pPath) throws IOException {
        // Resolved by this class's loader, so the path takes no leading slash and may sit in any
        // class path entry.
        return ResourceAnchor.class.getClassLoader().getResourceAsStream(pPath);
    }
}
