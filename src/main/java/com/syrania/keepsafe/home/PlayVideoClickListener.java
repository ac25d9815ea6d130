package com.syrania.keepsafe.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.baidu.mobstat.StatService;

final class PlayVideoClickListener implements View.OnClickListener {
    final PicturePagerActivity.MediaPagerAdapter adapter;
    final SecretMedia media;

    PlayVideoClickListener(PicturePagerActivity.MediaPagerAdapter adapter, SecretMedia media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public final void onClick(View v) {
        // Try to start
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(media.filePath), "video/*");
        // Any failure to start, such as no app matching the intent, is swallowed. The videoplay
        // event below is still logged even when nothing opened.
        try {
            adapter.activity.startActivity(intent);
        } catch (Throwable throwable) {
            // Ignore error here
        }
        // Report video play
        StatService.onEvent(SafeApp.getInstance(), "albumview", "videoplay");
    }
}
