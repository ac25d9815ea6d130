/*
 * Comparator that sorts albums oldest first by lastModified. Long.compare avoids the overflow that
 * subtracting two longs could cause, and equal times compare as 0.
 */
package com.syrania.keepsafe.mgr;

import com.syrania.keepsafe.mgr.model.SecretAlbum;

import java.util.Comparator;

final class SecretAlbumComparator implements Comparator<SecretAlbum> {
    final LocalMediaManager owner;

    SecretAlbumComparator(LocalMediaManager localMediaManager) {
        this.owner = localMediaManager;
    }

    @Override
    public final int compare(SecretAlbum first, SecretAlbum second) {
        // Orders albums by lastModified ascending.
        return Long.compare(first.lastModified, second.lastModified);
    }
}
