/*
 * Runnable that, for each media in the list it was given, deletes the media's file and then
 * removes the media's folder (rootDir) when nothing is left in it.
 */
package com.syrania.keepsafe.mgr;

import com.syrania.keepsafe.util.FileDeleter;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.io.File;
import java.util.List;

final class EmptyFolderCleaner implements Runnable {
    final LocalMediaManager owner;
    final List medias;

    EmptyFolderCleaner(LocalMediaManager localMediaManager, List list) {
        this.owner = localMediaManager;
        this.medias = list;
    }

    @Override
    public final void run() {
        for (SecretMedia secretMedia : (List<SecretMedia>) this.medias) {
            secretMedia.deleteFile();
            File file = new File(secretMedia.rootDir);
            if (file.exists()) {
                String[] children = file.list();
                // File.list returns null when the path is not a directory or cannot be read, so
                // such a path is removed the same way as an empty folder.
                if (children == null || children.length == 0) {
                    FileDeleter.deleteRecursively(file);
                }
            }
        }
    }
}
