/*
 * Click listener that posts a RefreshEvent on the default EventBus and does nothing else.
 */
package com.syrania.keepsafe.fragment;

import android.view.View;

import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.RefreshEvent;

final class MoveClickListener implements View.OnClickListener {
    final AlbumMoveFragment fragment;

    MoveClickListener(AlbumMoveFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        EventBus.getDefault().post(new RefreshEvent());
    }
}
