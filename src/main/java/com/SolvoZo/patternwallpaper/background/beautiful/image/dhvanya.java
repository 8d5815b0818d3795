/*
 * Shows one text view and schedules its own finish, so callers learn the outcome from the result
 * code alone.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The wait screen before an interstitial: shows the "sundays" text and, after "laurel"
 * milliseconds, finishes with RESULT_OK. Left early with Back, it gives no result.
 */
public class dhvanya extends Activity{

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        TextView sundays = new TextView(this);
        sundays.setText(getIntent().getStringExtra("sundays"));
        setContentView(sundays);

        // A missing "laurel" extra gives a delay of 0, so the finish still runs, on the next
        // main-looper turn after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // Skipped once Back has finished the screen, which leaves the default
                // RESULT_CANCELED in place.
                if (!isFinishing()){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, getIntent().getLongExtra("laurel", 0));
    }
}
