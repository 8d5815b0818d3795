/*
 * Checks the venugopala screen against the sample settings: texts read from settings keys, row
 * taps that open store links, the two ways to close, the share menu, and a missing ad rule. Each
 * test lays the sample with Start.presented before starting the screen, because the screen reads
 * the settings during setup. Opened links are checked through Robolectric's record of started
 * intents. resolve() primes the package manager to control which app answers a market link.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class venugopalaTest {

    /**
     * setup() runs create, start and resume, so the views are filled when it returns.
     */
    private static venugopala start() {
        return Robolectric.buildActivity(venugopala.class).setup().get();
    }

    private static String text(venugopala screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSettingsTextsOnBlack() throws IOException {
        SharedPreferences prefs = Start.presented();
        venugopala screen = start();

        assertEquals("More apps", text(screen, R.id.travesti));
        // Row i pairs titles[i], the settings key whose text it must show, and the install label
        // labels[i].
        int[] titles = {R.id.override, R.id.pure, R.id.poets, R.id.theaters, R.id.browse, R.id.minimal, R.id.mahabala, R.id.rough};
        String[] keys = {"warns", "measures", "branch", "protect", "domains", "anbu", "omja", "trillion"};
        int[] labels = {R.id.autodesk, R.id.except, R.id.devkumar, R.id.jagachandra, R.id.nimish, R.id.march, R.id.retailer, R.id.prev};
        for (int row = 0; row < 8; row++) {
            assertEquals(prefs.getString(keys[row], null), text(screen, titles[row]));
            assertEquals("Install", text(screen, labels[row]));
        }
        // The cast assumes the root's background is a ColorDrawable; any other drawable type would
        // throw here.
        assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.mainLL).getBackground()).getColor());
    }

    @Test
    public void rowTapOpensTheLinkInTheStoreAppElseThroughAnyViewer() throws IOException {
        Start.presented();
        venugopala screen = start();

        // With no app answering the market link, the tap sends an https store link with no
        // component, so any viewer may open it.
        screen.findViewById(R.id.pulak).performClick();
        Intent fallback = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.two", fallback.getDataString());
        assertEquals(null, fallback.getComponent());

        // A market handler other than the store app is passed over: the link still goes out as
        // https.
        resolve("market://details?id=com.example.one", "com.other.viewer");
        screen.findViewById(R.id.webcasts).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.one",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // Once com.android.vending answers the market link, the intent names that package and
        // keeps the market URI.
        resolve("market://details?id=com.example.eight", "com.android.vending");
        screen.findViewById(R.id.quest).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.eight", store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
    }

    /**
     * Registers packageName with Robolectric's package manager as the app answering ACTION_VIEW
     * for this link.
     */
    private static void resolve(String link, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Details";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void closeButtonAndExitsHandlerFinishTheScreen() throws IOException {
        Start.presented();
        venugopala screen = start();
        screen.findViewById(R.id.responded).performClick();
        assertTrue(screen.isFinishing());

        // A fresh screen, so the earlier finish does not carry over.
        screen = start();
        View responded = screen.findViewById(R.id.responded);
        // The second close control is found by position, as the view right after responded in its
        // parent, so moving it in the layout breaks this check.
        ViewGroup rows = (ViewGroup) responded.getParent();
        assertFalse(screen.isFinishing());
        rows.getChildAt(rows.indexOfChild(responded) + 1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLinkOfThisApp() throws IOException {
        Start.presented();
        venugopala screen = start();
        assertEquals("Share", shadowOf(screen).getOptionsMenu().findItem(R.id.action_share).getTitle().toString());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_share));

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared link names this app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=com.SolvoZo.patternwallpaper.background.beautiful.image",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weedsWithoutRuleOrAbsentOpensTheScreenAndAsksForNoAd() throws IOException {
        SharedPreferences prefs = Start.presented();
        // "{}" leaves submit41 null, and putString with null removes the key, covering a missing
        // setting.
        for (String weeds : new String[] {"{}", null}) {
            prefs.edit().putString("weeds", weeds).commit();
            venugopala screen = start();

            assertEquals("More apps", text(screen, R.id.travesti));
            // With no rule, no start check is counted, so "estimatesstart" stays 0.
            assertEquals(0, prefs.getLong("estimatesstart", 0));
            assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
        }
    }
}
