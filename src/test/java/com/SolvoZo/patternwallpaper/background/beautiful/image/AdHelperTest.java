/*
 * Exercises AdHelper through the venugopala screen under Robolectric, reading results from what
 * the ad stubs log, the toasts shown, the activities started for a result and the counts AdHelper
 * reports per key. Every test first lays the sample settings with Start.presented. It then either
 * starts the screen on a rule written into "weeds", or picks a network with setCurrentNetwork and
 * calls AdHelper directly. The stubs deliver their callbacks on the main looper, so idle() has to
 * follow a load or show before its effect can be asserted. AdHelper keeps the current network and
 * the loaded ads in static state, so they carry over between calls within one test.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /** venugopala started on the sample settings with the ad rule submit41 = rule. */
    private static venugopala startOn(SharedPreferences prefs, String rule) {
        // The rule is pasted into the JSON unescaped, so it must hold no quote or backslash.
        prefs.edit().putString("weeds", "{\"submit41\":\"" + rule + "\"}").commit();
        venugopala screen = Robolectric.buildActivity(venugopala.class).setup().get();
        // Runs the callbacks the stubs posted during setup, so a load started there has completed
        // and any show is logged before the caller asserts.
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ids match as substrings, so within one test no id may be contained in another id logged
     * under the same tag.
     */
    private static boolean shown(String tag, String id) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains("show") && item.msg.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** A private field, such as the listener that a network stand-in was handed, to act as its user would. */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void interstitialAtStartOnEachNetwork() throws IOException {
        SharedPreferences prefs = Start.presented();

        // The fields in struct order are: at most 5 shows and 3 clicks a day, start 0, delay 1,
        // max 10, network admob, unit admob-start and wait 0, so the ad shows with no wait screen.
        venugopala screen = startOn(prefs, "5,3,0,1,10,admob,admob-start,0");
        assertTrue(shown("AdMob", "admob-start"));
        // One show counts both under its own key "start" and under "all".
        assertEquals(1, AdHelper.getMastercardCount(screen, "start"));
        assertEquals(1, AdHelper.getMastercardCount(screen, "all"));

        startOn(prefs, "5,3,0,1,10,facebook,facebook-start,0");
        assertTrue(shown("FacebookAds", "facebook-start"));

        // A Unity id is the game id and the placement joined by "#"; only the placement part
        // reaches the log.
        screen = startOn(prefs, "5,3,0,1,10,unity,game#unity-start,0");
        assertTrue(shown("UnityAds", "unity-start"));
        // After a Unity show the click count for "start" is already 1, though no click was made.
        assertEquals(1, AdHelper.getCalculatorCount(screen, "start"));
    }

    @Test
    public void unityLoadAdShowsAPlacementAlreadyReadyOrPolledWhileLoading() throws IOException {
        SharedPreferences prefs = Start.presented();
        venugopala screen = startOn(prefs, "");
        AdHelper.setCurrentNetwork("unity");
        // Preloading names the placement before loadAd runs, so loadAd finds it ready and shows
        // it.
        AdHelper.preloadAd("game#unity-ready", screen, "gallery");
        idle();
        AdHelper.loadAd("game#unity-ready", screen, 0L, "start");
        idle();
        assertTrue(shown("UnityAds", "unity-ready"));

        AdHelper.loadAd("game#unity-polled", screen, 0L, "start");
        // Its answer is ignored: this call, then idle(), is what lets the placement named by
        // loadAd become ready and be shown.
        AdHelper.isAdReady(screen);
        idle();
        assertTrue(shown("UnityAds", "unity-polled"));
    }

    @Test
    public void capsFlagsAndRuleKeepTheAdAway() throws IOException {
        SharedPreferences prefs = Start.presented();
        // A daily show limit of 0 keeps the ad away.
        startOn(prefs, "0,3,0,1,10,admob,admob-no-shows,0");
        // So does a daily click limit of 0.
        startOn(prefs, "5,0,0,1,10,admob,admob-no-clicks,0");
        // A "technician" value of 1 blocks the ad. So does "fedex" set to false below, with
        // "technician" put back to 0 first.
        prefs.edit().putLong("technician", 1).commit();
        startOn(prefs, "5,3,0,1,10,admob,admob-technician,0");
        prefs.edit().putLong("technician", 0).putBoolean("fedex", false).commit();
        startOn(prefs, "5,3,0,1,10,admob,admob-fedex,0");
        // None of the four starts showed anything, so AdMob logged nothing at all.
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
    }

    @Test
    public void waitScreenShowsTheAdOnlyWhenItEndsByItself() throws IOException {
        SharedPreferences prefs = Start.presented();
        // A wait of 1500 ms makes the screen start dhvanya for a result instead of showing the ad.
        venugopala screen = startOn(prefs, "5,3,0,1,10,admob,admob-wait,1500");
        Intent wait = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(dhvanya.class.getName(), wait.getComponent().getClassName());

        Activity waiting = Robolectric.buildActivity(dhvanya.class, wait).setup().get();
        ViewGroup content = waiting.findViewById(android.R.id.content);
        // The text comes from the "sundays" extra that the screen put on the intent.
        assertEquals("Advertisement coming up", ((TextView) content.getChildAt(0)).getText().toString());
        // 1000 of the 1500 ms leave the wait screen open; the remaining 500 ms finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(waiting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(waiting.isFinishing());
        // The ad waits for the result, not for the timer.
        assertFalse(shown("AdMob", "admob-wait"));
        // Robolectric hands the result back only when told to, so it is passed on here with the
        // wait screen's own result code.
        shadowOf(screen).receiveResult(wait, shadowOf(waiting).getResultCode(), null);
        idle();
        assertTrue(shown("AdMob", "admob-wait"));

        screen = startOn(prefs, "5,3,0,1,10,admob,admob-back,1500");
        wait = shadowOf(screen).getNextStartedActivityForResult().intent;
        waiting = Robolectric.buildActivity(dhvanya.class, wait).setup().get();
        // Back ends the wait before the timer, so the code delivered after the full 1500 ms is not
        // RESULT_OK and no ad follows.
        waiting.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(screen).receiveResult(wait, shadowOf(waiting).getResultCode(), null);
        idle();
        assertFalse(shown("AdMob", "admob-back"));
    }

    @Test
    public void preloadThenShowAtOnceOrAfterTheWaitAndDestroy() throws Exception {
        SharedPreferences prefs = Start.presented();
        venugopala screen = startOn(prefs, "");
        // Each row holds a network, an ad id, and the log tag its stub writes under.
        String[][] networks = {{"admob", "admob-pre", "AdMob"}, {"facebook", "facebook-pre", "FacebookAds"}, {"unity", "game#unity-pre", "UnityAds"}};
        for (String[] network : networks) {
            AdHelper.setCurrentNetwork(network[0]);
            AdHelper.preloadAd(network[1], screen, "gallery");
            idle();
            // A preloaded ad is ready yet not shown until showInterstitial is called.
            assertTrue(AdHelper.isAdReady(screen));
            assertFalse(shown(network[2], network[1].replace("game#", "")));
            AdHelper.showInterstitial(screen, 0, "gallery");
            idle();
            assertTrue(shown(network[2], network[1].replace("game#", "")));
        }
        // Three shows under "gallery", one per network.
        assertEquals(3, AdHelper.getMastercardCount(screen, "gallery"));

        AdHelper.setCurrentNetwork("admob");
        AdHelper.preloadAd("admob-wait-pre", screen, "gallery");
        idle();
        AdHelper.showInterstitial(screen, 800, "gallery");
        Intent wait = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A nonzero wait goes through dhvanya, with the wait passed on as "laurel".
        assertEquals(800, wait.getLongExtra("laurel", 0));
        assertFalse(shown("AdMob", "admob-wait-pre"));
        shadowOf(screen).receiveResult(wait, Activity.RESULT_OK, null);
        // No idle() is needed: the AdMob stub logs the show as soon as show() is called, and
        // RESULT_OK leads to that call.
        assertTrue(shown("AdMob", "admob-wait-pre"));

        for (String network : new String[] {"admob", "facebook"}) {
            AdHelper.setCurrentNetwork(network);
            AdHelper.preloadAd(network + "-gone", screen, "gallery");
            idle();
            AdHelper.destroyAd(screen);
            // After destroyAd no ad is ready, for AdMob and Facebook alike.
            assertFalse(AdHelper.isAdReady(screen));
        }
    }

    @Test
    public void clicksLeavesAndUnityFinishesCountPerKeyAndUnderExecution() throws Exception {
        SharedPreferences prefs = Start.presented();
        venugopala screen = startOn(prefs, "5,3,0,1,10,facebook,facebook-click,0");
        // Takes the Facebook ad that AdHelper loaded at start and plays a click through the
        // listener AdHelper gave it.
        Object facebookAd = field(AdHelper.class, null, "facebookAdResponse");
        ((InterstitialAdListener) field(com.facebook.ads.InterstitialAd.class, facebookAd, "listener")).onAdClicked((Ad) facebookAd);
        // One click counts under the ad's key "start" and under "all".
        assertEquals(1, AdHelper.getCalculatorCount(screen, "start"));
        assertEquals(1, AdHelper.getCalculatorCount(screen, "all"));

        AdHelper.setCurrentNetwork("admob");
        AdHelper.preloadAd("admob-leave", screen, "gallery");
        idle();
        ((AdListener) field(InterstitialAd.class, AdHelper.adMobAdPublic, "listener")).onAdLeftApplication();
        assertEquals(1, AdHelper.getCalculatorCount(screen, "gallery"));

        AdHelper.setCurrentNetwork("unity");
        AdHelper.preloadAd("game#unity-finish", screen, "gallery");
        idle();
        AdHelper.showInterstitial(screen, 0, "gallery");
        idle();
        // idle() ran the stub's start and COMPLETED finish for the shown placement, after which
        // "gallery" holds 2.
        assertEquals(2, AdHelper.getCalculatorCount(screen, "gallery"));
        ((IUnityAdsListener) field(UnityAds.class, null, "listener")).onUnityAdsFinish("unity-finish", UnityAds.FinishState.SKIPPED);
        // A SKIPPED finish adds nothing.
        assertEquals(2, AdHelper.getCalculatorCount(screen, "gallery"));
        // "all" sums the Facebook click, the AdMob leave and the Unity show: 3.
        assertEquals(3, AdHelper.getCalculatorCount(screen, "all"));
    }

    @Test
    public void shouldShowAdAnswersAfterStartThenEveryDelayWhileUnderMax() throws IOException {
        SharedPreferences prefs = Start.presented();
        venugopala screen = startOn(prefs, "");
        StringBuilder answers = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            // Each call adds one to "estimatesrule"; with 2, 3 and 1, the count gives true at
            // calls 3, 6 and 9, three calls apart after the first two.
            answers.append(AdHelper.shouldShowAd(screen, "rule", 2L, 3L, 1L) ? 'T' : '-');
        }
        assertEquals("--T--T--T", answers.toString());

        // One show recorded under "seiterule" meets the limit of 1, so every later call answers
        // false.
        prefs.edit().putLong("seiterule", 1).commit();
        for (int call = 10; call <= 12; call++) {
            assertFalse(AdHelper.shouldShowAd(screen, "rule", 2L, 3L, 1L));
        }
        // Calls are still counted while refused: 9 before plus 3 gives 12.
        assertEquals(12, prefs.getLong("estimatesrule", 0));
    }

    @Test
    public void leverageToastsFailuresUnknownNetworksAndOtherScreens() throws IOException {
        SharedPreferences prefs = Start.presented();
        // With "leverage" set, failures and unknown networks show a toast, which the asserts below
        // read.
        prefs.edit().putBoolean("leverage", true).commit();
        // An empty ad unit id makes the AdMob stub fail with code 1, which becomes this toast
        // text.
        venugopala screen = startOn(prefs, "5,3,0,1,10,admob,,0");
        assertEquals("1: the ad did not load", ShadowToast.getTextOfLatestToast());

        // A Unity id with no "#" is rejected as an unknown network.
        startOn(prefs, "5,3,0,1,10,unity,no-hash,0");
        assertEquals("Unknown ad network", ShadowToast.getTextOfLatestToast());

        AdHelper.setCurrentNetwork("other");
        int toasts = ShadowToast.shownToastCount();
        AdHelper.preloadAd("other-unit", screen, "gallery");
        AdHelper.destroyAd(screen);
        // An unknown network toasts once on preload and once on destroy.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Unknown ad network", ShadowToast.getTextOfLatestToast());

        AdHelper.setCurrentNetwork("admob");
        AdHelper.preloadAd("admob-elsewhere", screen, "gallery");
        idle();
        // Showing on an activity other than the one the ad was preloaded for gives a toast and no
        // show.
        AdHelper.showInterstitial(Robolectric.buildActivity(dhvanya.class).setup().get(), 0, "gallery");
        idle();
        assertEquals("The ad was loaded for another screen", ShadowToast.getTextOfLatestToast());
        assertFalse(shown("AdMob", "admob-elsewhere"));
    }
}
