package com.syrania.keepsafe.lock;

import java.util.List;

/**
 * Runs the fragment's handlePattern with the captured list when the runnable is executed.
 */
final class PatternSettingRunnable implements Runnable {
    final PatternSettingFragment fragment;

    final List items;

    PatternSettingRunnable(PatternSettingFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void run() {
        PatternSettingFragment.handlePattern(fragment, items);
    }
}
