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
        // Orders media by size ascending. The long size difference is truncated to int, so sizes
        // differing by 2 GiB or more can compare in the wrong direction.
        return (int) (secretMedia.size - secretMedia2.size);
    }
}
