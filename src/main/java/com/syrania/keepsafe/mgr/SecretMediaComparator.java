package com.syrania.keepsafe.mgr;

import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.util.Comparator;

final class SecretMediaComparator implements Comparator {
    final LocalMediaManager owner;

    SecretMediaComparator(LocalMediaManager localMediaManager) {
        this.owner = localMediaManager;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        SecretMedia secretMedia = (SecretMedia) obj;
        SecretMedia secretMedia2 = (SecretMedia) obj2;
        // Orders media by size ascending.
        return Long.compare(secretMedia.size, secretMedia2.size);
    }
}
