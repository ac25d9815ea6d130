/*
 * Comparator that puts smaller media first by size. It uses Long.compare so large sizes cannot
 * overflow as a subtraction could, and equal sizes compare as 0.
 */
package com.syrania.keepsafe.mgr;

import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.util.Comparator;

final class SecretMediaComparator implements Comparator<SecretMedia> {
    final LocalMediaManager owner;

    SecretMediaComparator(LocalMediaManager localMediaManager) {
        this.owner = localMediaManager;
    }

    @Override
    public final int compare(SecretMedia first, SecretMedia second) {
        // Orders media by size ascending.
        return Long.compare(first.size, second.size);
    }
}
