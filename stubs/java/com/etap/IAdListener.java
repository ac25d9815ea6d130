// Stand-in for the etap ad SDK's listener (com.etap).
package com.etap;

public interface IAdListener {
    void onAdLoadFinish(Object result);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
