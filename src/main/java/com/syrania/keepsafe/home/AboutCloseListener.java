/*
 * Closes the about screen whenever the view it is attached to is clicked, by finishing the
 * activity passed to its constructor.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
