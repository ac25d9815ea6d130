package com.syrania.imageloader.util;

import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transaction helpers.
 */
public final class TransactionUtils {

    /**
     * Commits; once the state is saved, commits allowing state loss instead of throwing.
     */
    public static void commitSafely(FragmentTransaction transaction) {
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            transaction.commitAllowingStateLoss();
        }
    }
}
