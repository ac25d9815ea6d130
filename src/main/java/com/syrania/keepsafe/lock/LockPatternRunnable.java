package com.syrania.keepsafe.lock;

import java.util.List;

/**
 * Posts the list to the fragment's verifyPattern so it runs wherever the runnable is scheduled.
 */
final class LockPatternRunnable implements Runnable {
    final LockPatternFragment fragment;

    final List items;

    LockPatternRunnable(LockPatternFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void run() {
        LockPatternFragment.verifyPattern(fragment, items);
    }
}
