/*
 * Reacts to taps in the home screen's album list. An operation tap remembers the album and drops
 * the shared operation popup over that row's menu icon; an album tap opens its PhotoAlbumActivity;
 * a newly built ad view is registered with AdManager and counted.
 */
package com.syrania.keepsafe.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.DensityUtils;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.home.view.HomeRecyclerView;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.baidu.mobstat.StatService;

final class MainAlbumListener implements HomeRecyclerView.OperationClickListener {
    final MainActivity activity;

    MainAlbumListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final    void    onOperationClick(RecyclerView.ViewHolder holder, SecretAlbum album) {
        // Stored on the activity so the popup's actions later know which album they apply to.
        activity.selectedAlbum = album;
        View v = holder.itemView.findViewById(R.id.img_main_oper);
        // The popup is shifted 163 dp to the left, less half the icon's left padding; for example
        // at density 2 with 16 px padding the offset is -326 + 8 = -318 px.
        int xOffset = -DensityUtils.dpToPx(activity, 163.0F) + v.getPaddingLeft() / 2;
        // A y offset of minus the icon height lifts the popup from the icon's bottom edge to its
        // top edge.
        activity.operationPopup.showAsDropDown(v, xOffset, -v.getHeight());
    }

    @Override
    public final    void    onAlbumClick(SecretAlbum album) {
        // The application context is used, so starting the activity does not depend on this
        // listener's activity.
        PhotoAlbumActivity.start(SafeApp.getAppContext(), album);
    }

    @Override
    public final void onAdViewCreated(View adView) {
        // The view is registered under the activity's own adType, so clicks count for the same ad
        // slot that was loaded.
        AdManager.getInstance().registerView(activity.adType, adView);
        StatService.onEvent(SafeApp.getAppContext(), "adclick", "homelist_adshow");
    }
}
