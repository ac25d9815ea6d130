// Stand-in for the Google Mobile Ads SDK's video controller (com.google.android.gms.ads): served ads have no video.
package com.google.android.gms.ads;

public class VideoController {
    /**
     * Always false, unlike the SDK.
     */
    public boolean hasVideoContent() {
        return false;
    }
}
