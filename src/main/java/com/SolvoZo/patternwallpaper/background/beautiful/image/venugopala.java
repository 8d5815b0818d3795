/*
 * Shows a screen of eight tiles whose titles, labels and link keys all come from the "presented"
 * SharedPreferences file, and may load an ad through AdHelper. onCreate reads string settings into
 * fields, copies one value back under another key, fills the views and attaches tap handlers. It
 * then parses the JSON stored under "weeds" into a plotting object, builds a struct rule from it,
 * and checks counters and flags before loading an ad. Tile taps and the share menu item both use
 * the prefixes and package name that onCreate loaded. openApp tries an activity in targetPackage
 * first and falls back to a second URI otherwise.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

/**
 * The fields below hold null until onCreate assigns them, so openApp and the share handler rely on
 * onCreate having run first.
 */
public class venugopala extends Activity{

    /**
     * Settings are read into fields before any view is wired, because the tap handlers and menu
     * handler use those fields later.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticks);

        // The responded button only closes this screen and leaves the activity stack below it
        // untouched.
        Button responded = (Button) findViewById(R.id.responded);
        responded.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                venugopala.this.finish();
            }
        });

        // prefs is kept in a field, so each tile handler reads its link key when tapped rather
        // than when created; a preference changed after onCreate takes effect on the next tap.
        prefs = getSharedPreferences("presented", MODE_PRIVATE);
        // Every missing key reads as the empty string. A missing link key then makes openApp open
        // the bare prefix.
        String emptyDefault = "";

        somehow = prefs.getString("somehow",emptyDefault);
        adKey = prefs.getString("benches",emptyDefault);


        // viewUrlPrefix starts the first URI openApp tries, and storePrefix starts both the
        // fallback URI and the shared text.
        viewUrlPrefix = prefs.getString("enfield",emptyDefault);
        storePrefix = prefs.getString("punita",emptyDefault);

        viking = prefs.getString("viking",emptyDefault);
        rameshwar = prefs.getString("rameshwar",emptyDefault);

        // targetPackage is compared with the package names of the activities that resolve in
        // openApp; shareType becomes the MIME type of the share intent.
        targetPackage = prefs.getString("irons",emptyDefault);
        shareType = prefs.getString("watch",emptyDefault);

        helpless = prefs.getString("helpless",emptyDefault);

        // A fresh editor on the same file copies the "somehow" value under "manonith"; a missing
        // "somehow" is stored as the empty string. apply writes asynchronously, so a read right
        // after this may still see the old value.
        SharedPreferences.Editor editor = getSharedPreferences("presented", MODE_PRIVATE).edit();
        editor.putString("manonith", somehow);
        editor.apply();

        TextView heading = (TextView) venugopala.this.findViewById(R.id.travesti);
        heading.setText(prefs.getString("miquelon",emptyDefault));

        TextView title1 = (TextView) venugopala.this.findViewById(R.id.override);
        title1.setText(prefs.getString("warns",emptyDefault));

        // Each of the eight tiles follows the same pattern: a title from its own key, a label from
        // the shared "imitation" key, so all eight labels show the same text, and an image whose
        // tap opens its own key.
        ImageView image1 = (ImageView) venugopala.this.findViewById(R.id.webcasts);
        TextView label1 = (TextView) venugopala.this.findViewById(R.id.autodesk);
        label1.setText(prefs.getString("imitation",emptyDefault));
        image1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // For example, a "shoppers" value of "q" makes openApp try viewUrlPrefix followed
                // by "q".
                openApp(venugopala.this,prefs.getString("shoppers",emptyDefault));

            }
        });

        TextView title2 = (TextView) venugopala.this.findViewById(R.id.pure);
        title2.setText(prefs.getString("measures",emptyDefault));

        ImageView image2 = (ImageView) venugopala.this.findViewById(R.id.pulak);
        TextView label2 = (TextView) venugopala.this.findViewById(R.id.except);
        label2.setText(prefs.getString("imitation",emptyDefault));
        image2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openApp(venugopala.this,prefs.getString("recent", emptyDefault));

            }
        });

        TextView title3 = (TextView) venugopala.this.findViewById(R.id.poets);
        title3.setText(prefs.getString("branch",emptyDefault));

        ImageView image3 = (ImageView) venugopala.this.findViewById(R.id.natasha);
        TextView label3 = (TextView) venugopala.this.findViewById(R.id.devkumar);
        label3.setText(prefs.getString("imitation",emptyDefault));
        image3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openApp(venugopala.this,prefs.getString("parashar", emptyDefault));

            }
        });

        TextView title4 = (TextView) venugopala.this.findViewById(R.id.theaters);
        title4.setText(prefs.getString("protect",emptyDefault));

        ImageView image4 = (ImageView) venugopala.this.findViewById(R.id.kawasaki);
        TextView label4 = (TextView) venugopala.this.findViewById(R.id.jagachandra);
        label4.setText(prefs.getString("imitation",emptyDefault));
        image4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openApp(venugopala.this,prefs.getString("mehdi", emptyDefault));

            }
        });

        TextView title5 = (TextView) venugopala.this.findViewById(R.id.browse);
        title5.setText(prefs.getString("domains",emptyDefault));

        ImageView image5 = (ImageView) venugopala.this.findViewById(R.id.escapes);
        TextView label5 = (TextView) venugopala.this.findViewById(R.id.nimish);
        label5.setText(prefs.getString("imitation",emptyDefault));
        image5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openApp(venugopala.this,prefs.getString("pontiac", emptyDefault));

            }
        });

        TextView title6 = (TextView) venugopala.this.findViewById(R.id.minimal);
        title6.setText(prefs.getString("anbu",emptyDefault));

        ImageView image6 = (ImageView) venugopala.this.findViewById(R.id.comprised);
        TextView label6 = (TextView) venugopala.this.findViewById(R.id.march);
        label6.setText(prefs.getString("imitation",emptyDefault));
        image6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openApp(venugopala.this,prefs.getString("nadish", emptyDefault));

            }
        });

        TextView title7 = (TextView) venugopala.this.findViewById(R.id.mahabala);
        title7.setText(prefs.getString("omja",emptyDefault));

        ImageView image7 = (ImageView) venugopala.this.findViewById(R.id.sincerely);
        TextView label7 = (TextView) venugopala.this.findViewById(R.id.retailer);
        label7.setText(prefs.getString("imitation",emptyDefault));
        image7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openApp(venugopala.this,prefs.getString("decals", emptyDefault));

            }
        });

        TextView title8 = (TextView) venugopala.this.findViewById(R.id.rough);
        title8.setText(prefs.getString("trillion",emptyDefault));

        ImageView image8 = (ImageView) venugopala.this.findViewById(R.id.quest);
        TextView label8 = (TextView) venugopala.this.findViewById(R.id.prev);
        label8.setText(prefs.getString("imitation",emptyDefault));
        image8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openApp(venugopala.this,prefs.getString("carter", emptyDefault));

            }
        });

        RelativeLayout mainLL = (RelativeLayout) venugopala.this.findViewById(R.id.mainLL);
        // An opaque black replaces any layout background.
        mainLL.setBackgroundColor(Color.BLACK);


        Gson gson = new Gson();
        String json = prefs.getString("weeds", emptyDefault);
        // A non-empty value that is not valid JSON makes Gson throw JsonSyntaxException, which
        // nothing here catches, so onCreate would fail.
        plotting settings = gson.fromJson(json, plotting.class);

        // Gson gives null for an absent (empty) "weeds". That and a missing submit41 both default
        // to the empty string, so the struct constructor never receives null from it.
        if(settings==null){
            settings = new plotting();
        }
        if(settings.submit41==null){
            settings.submit41= emptyDefault;
        }

        // This is called before struct is built and before any other AdHelper call in this method.
        AdHelper.init(this);
        // The rule supplies every limit and parameter the ad check below uses, so all of them
        // depend on the submit41 string.
        struct rule = new struct(settings.submit41);

        // All five conditions must hold, and && stops at the first false one. So AdHelper.shouldShowAd
        // is only called once the two counters, the "technician" count and the "fedex" flag have
        // all passed.
        if((AdHelper.getMastercardCount(this,adKey)< rule.maxShowsPerDay)
                &&(AdHelper.getCalculatorCount(this,adKey)< rule.maxClicksPerDay)
                &&(prefs.getLong("technician", 0)<1)
                &&(prefs.getBoolean("fedex",false))
                && AdHelper.shouldShowAd(this, adKey, rule.start, rule.delay ,rule.maxCount)) {
            // The network is set before loadAd so the load uses the network the rule names.
            AdHelper.setCurrentNetwork(rule.network);

            // The ad is loaded with this activity, the rule's id and wait time, and the same key
            // the counters were read with.
            AdHelper.loadAd(rule.adId, venugopala.this, rule.waitMillis, adKey);
        }

    }

    String viewUrlPrefix,helpless,somehow,adKey;
    /**
     * Finishes the activity just as the responded button does; its View parameter fits a layout
     * onClick handler.
     */
    public void exits(View v){finish();}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dove, menu);
        // The menu is inflated before calling super, so the result reflects the base class's
        // decision to show it.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share:
                // The shared text is storePrefix followed by this app's package name; with "s/"
                // and "a.b" it is "s/a.b". startActivity is called without a chooser, and if no
                // activity handles the type, Android throws ActivityNotFoundException.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);

                share.putExtra(Intent.EXTRA_TEXT, storePrefix+getPackageName());
                share.setType(shareType);
                startActivity(share);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    String storePrefix,viking,rameshwar;
    SharedPreferences prefs;
    protected void onPause(){
        super.onPause();
    }
    protected void onResume(){
        super.onResume();
    }
    String targetPackage,shareType;


    // Opens the link in the target package's app if it can handle it, otherwise via the fallback prefix.
    public void openApp(Context context, String pkg) {
        // The URI is plain concatenation; viewUrlPrefix "p" and pkg "q" give "pq". The same intent
        // object is made explicit and started if a match is found.
        Intent intent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(viewUrlPrefix + pkg));
        PackageManager pm = context.getPackageManager();

        // With flags 0 this lists every activity that can handle the VIEW intent for that URI,
        // possibly none.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        boolean openedInGP = false;
        Iterator<ResolveInfo> it = infos.iterator();
        // openedInGP ends the loop at the first activity from targetPackage, so any later matches
        // are never considered.
        while (!openedInGP && it.hasNext()) {
            ActivityInfo activityInfo = it.next().activityInfo;
            if (activityInfo.applicationInfo.packageName.equals(targetPackage)) {
                ComponentName gpName =
                        new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // FLAG_ACTIVITY_NEW_TASK lets this start work from any Context, not only an
                // Activity. openApp is public and takes an arbitrary context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP removes activities above an existing instance of the target in its
                // task, and RESET_TASK_IF_NEEDED lets an existing task be brought forward and
                // reset instead of stacked on.
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Setting the component makes the intent explicit, so no disambiguation dialog
                // appears.
                intent.setComponent(gpName);
                context.startActivity(intent);
                openedInGP = true;
            }
        }

        // Reached when no resolved activity belongs to targetPackage, including when nothing
        // resolves at all. The fallback has no component and no flags, so the system picks the
        // handler; with storePrefix "s" and pkg "q" it opens "sq".
        if(!openedInGP){
            Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(storePrefix + pkg));
            context.startActivity(fallback);
        }
    }

    /**
     * Every result is handed to AdHelper.onActivityResult with its request code, result code and data
     * unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdHelper.onActivityResult(requestCode,resultCode,data);
    }

}
