package com.syrania.keepsafe.util;

import java.io.File;

/**
 * Helper class to delete files.
 *
 */
public final class FileDeleter {

    /**
     * Delete specified file, folder recursively.
     *
     * @param file the file or folder to be deleted.
     * @return true if specified deleted completely.
     */
    public static boolean deleteRecursively(File file) {
        // Children are removed before the directory itself, because File.delete cannot remove a
        // non-empty directory.
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children == null) {
                return false;
            }
            for (String child : children) {
                boolean success = deleteRecursively(new File(file, child));
                if (!success) {
                    // Stops at the first failure. Children deleted before it stay deleted, so a
                    // false result can leave a partly emptied tree.
                    return false;
                }
            }
        }

        return file.delete();
    }


}
