/*
 * Forwards a click on the ad image to the click listener of the fragment's AdItem; it is attached
 * only when the fragment shows an AdItem.
 */
package com.syrania.keepsafe.fragment;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final AdFragment fragment;

    AdClickListener(AdFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.adEntry.clickListener.onClick();
    }
}
