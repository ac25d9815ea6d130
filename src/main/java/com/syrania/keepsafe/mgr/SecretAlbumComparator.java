package com.syrania.keepsafe.mgr;

import com.syrania.keepsafe.mgr.model.SecretAlbum;

import java.util.Comparator;

final class SecretAlbumComparator implements Comparator {
    final LocalMediaManager owner;

    SecretAlbumComparator(LocalMediaManager localMediaManager) {
        this.owner = localMediaManager;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        SecretAlbum secretAlbum = (SecretAlbum) obj;
        SecretAlbum secretAlbum2 = (SecretAlbum) obj2;
        // Orders albums by lastModified ascending.
        return Long.compare(secretAlbum.lastModified, secretAlbum2.lastModified);
    }
}
