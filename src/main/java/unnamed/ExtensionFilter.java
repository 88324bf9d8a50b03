/*
 * Accepts file names ending with the stored suffix, matched case-sensitively with no dot added;
 * the directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFilter implements FilenameFilter {
    private String extension;

    public ExtensionFilter(String extension) {
        super();
        this.extension = extension;
    }

    public final boolean accept(File dir, String name) {
        return name.endsWith(extension);
    }
}
