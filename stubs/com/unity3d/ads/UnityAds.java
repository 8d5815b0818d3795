// Stand-in for Unity Ads: no ad service is reached here. Initialising with a game id makes every
// placement asked about through isReady ready, for the rest of the run; showing a ready placement
// is logged and completes, showing any other fails. Callbacks run on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_READY }

    private static final Set<String> named = new LinkedHashSet<>();
    private static final Set<String> ready = new LinkedHashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {}

    public static boolean isReady(String placementId) {
        named.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        if (gameId == null || gameId.isEmpty()) {
            return;
        }
        // The SDK readies the placements set up for the game as their ads load; here only
        // placements already passed to isReady when this callback runs become ready.
        post(() -> {
            for (String placementId : named.toArray(new String[0])) {
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        if (ready.contains(placementId)) {
            Log.i("UnityAds", "show placement " + placementId);
            post(() -> {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            });
        } else {
            post(() -> {
                listener.onUnityAdsError(UnityAdsError.NOT_READY, "Placement not ready: " + placementId);
                listener.onUnityAdsFinish(placementId, FinishState.ERROR);
            });
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
