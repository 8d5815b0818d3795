// Stand-in for Google Mobile Ads (AdMob): no ad service is reached here. See README.md.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
