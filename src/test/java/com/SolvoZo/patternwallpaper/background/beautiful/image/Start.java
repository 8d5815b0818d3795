/*
 * Provides presented(), which every other test relies on to begin from the same settings. It also
 * holds a one-off run that prints the screen texts in layout order and the show lines the ad stubs
 * logged.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The app's start under Robolectric, outside the test suite: it copies the sample settings
 * (stubs/presented.xml) into the app's shared_prefs folder, starts venugopala as the launcher
 * would, and prints the texts on the screen and what the ad stand-ins logged.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The settings file "presented", laid from the sample before anything reads it. */
    static SharedPreferences presented() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // This is the XML file that getSharedPreferences("presented") loads, so the copy becomes
        // the stored settings.
        File file = app.getSharedPreferencesPath("presented");
        // The shared_prefs folder may not exist yet in a fresh Robolectric app.
        file.getParentFile().mkdirs();
        // The path is relative to the working directory, so the run must start in the folder that
        // holds stubs; REPLACE_EXISTING also discards edits made by an earlier call.
        Files.copy(Paths.get("stubs/presented.xml"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return app.getSharedPreferences("presented", Context.MODE_PRIVATE);
    }

    @Test
    public void start() throws IOException {
        presented();
        venugopala screen = Robolectric.buildActivity(venugopala.class).setup().get();
        // Lets the stubs' posted load and show callbacks run, so any show is logged before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(screen.getWindow().getDecorView());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The stubs begin every show line with "show ".
            if (item.msg.startsWith("show ")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Depth-first in child order, so texts come out in layout order.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
