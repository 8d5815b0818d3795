// Stand-in for Facebook Audience Network: no ad service is reached here. A load with a placement id
// succeeds, one without fails; a shown ad is logged and used up. Callbacks run on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("No placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The SDK's show() returns a boolean and later reports an impression and the dismissal; this
     * one returns nothing and reports only onInterstitialDisplayed.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("FacebookAds", "show interstitial " + placementId);
        handler.post(() -> listener.onInterstitialDisplayed(this));
    }

    public void destroy() {
        loaded = false;
    }
}
