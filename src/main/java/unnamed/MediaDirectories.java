/*
 * Builds one static list of the public Pictures and DCIM external-storage directories, in that
 * order, when the class loads; each instance also owns its own collectedFiles list.
 */
package unnamed;

import android.os.Environment;

import collections.CollectionsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaDirectories {
    public static final List mediaDirectories;

    static {
        File[] directories = new File[] {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        };
        mediaDirectories = CollectionsUtil.toList(directories);
    }

    public final ArrayList collectedFiles = new ArrayList();
}
