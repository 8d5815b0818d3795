/*
 * Loads and shows full-screen interstitial ads from AdMob, Facebook Audience Network or Unity Ads,
 * picking the network by comparing currentNetwork with three network names that init reads from
 * the "presented" preferences. Call init before any other method, because the network names, the
 * date separator and the empty string it sets are used by every branch and every counter key.
 * loadAd fetches an ad and shows it once it is ready, while preloadAd only fetches one that
 * isReady checks and showInterstitial later shows; both show paths end in showLoadedAd, either at
 * once or after the dhvanya activity returns RESULT_OK through onActivityResult, and the static
 * showOnLoad flag tells showLoadedAd which set of ad fields to use. Daily counters are stored as
 * longs under a prefix plus the date with separators removed plus a placement key: "mastercard"
 * for show requests, and "calculator" for users leaving the app, clicking, or Unity views ending
 * in completion or error.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdHelper {
    
    /**
     * Game and placement ids parsed from loadAd's "gameId#placementId" argument; showLoadedAd
     * shows unityPlacement when showOnLoad is true.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * The same pair parsed by preloadAd; isAdReady and the preload path of showLoadedAd read
     * unityPlacementKey.
     */
    public static String unityGameKey = "";
    public static String unityPlacementKey = "";
    /**
     * Network names read by init; currentNetwork is compared against each one to choose a branch.
     * facebookNetwork also serves as init's run-once check, because it is null only until init
     * first runs.
     */
    private static String facebookNetwork;
    private static String admobNetwork;
    private static String unityNetwork;
    /**
     * placementName is set by both show methods, adKey by loadAd and adLabel by preloadAd. The
     * listeners read adKey and adLabel when their callback fires, so a later load call changes
     * which key an earlier ad's clicks are counted under.
     */
    public static String placementName;
    public static String adKey;
    public static String adLabel;
    /**
     * Both are null until init runs, so each counter key built with replace(dateSeparator,
     * emptyString) throws NullPointerException before then.
     */
    private static String dateSeparator;
    private static String emptyString;
    /**
     * Appended to logged and toasted error codes and messages.
     */
    private static String errorSuffix;
    /**
     * Set by both loadAd and preloadAd, so it holds the key of whichever load ran last.
     */
    public static String lastAdLabel;
    
    /**
     * Rebuilt for every AdMob load in loadAd and preloadAd.
     */
    private static AdRequest adRequest;
    /**
     * Reassigned at the start of nearly every method and read later by the ad listeners; every
     * assignment opens the same "presented" file, so the listeners see the same data whichever
     * activity set it.
     */
    private static SharedPreferences prefs;
    
    /**
     * Set by loadAd and preloadAd. The show methods and isAdReady compare its class name with the
     * caller's, so an ad is shown only from the activity class that loaded it.
     */
    private static Activity currentActivity;
    /**
     * Set by showInterstitial; intents and toasts there use it and the application context taken
     * from it.
     */
    private static Activity storedActivity;
    /**
     * Same object as currentActivity; used for the toasts in the load paths and for the intent in
     * onLoadedShow.
     */
    private static Context activityContext;
    /**
     * Application context taken in showInterstitial; stays null until that method runs, and
     * isAdReady and showLoadedAd use it for their toasts.
     */
    private static Context appContext;
    /**
     * Ad built by loadAd for AdMob; showLoadedAd shows it when showOnLoad is true.
     */
    private static InterstitialAd adMobAd;
    /**
     * Ad built by loadAd for Facebook; shown directly by its own onAdLoaded callback.
     */
    private static com.facebook.ads.InterstitialAd facebookAdResponse;
    /**
     * Ad built by preloadAd for AdMob; isAdReady polls it and showLoadedAd shows it when
     * showOnLoad is false.
     */
    public static InterstitialAd adMobAdPublic;
    /**
     * Ad built by preloadAd for Facebook; polled and shown like adMobAdPublic.
     */
    private static com.facebook.ads.InterstitialAd facebookAd;
    /**
     * Always lower-cased by setCurrentNetwork, so a stored network name containing capitals never
     * matches any branch.
     */
    private static String currentNetwork;
    /**
     * Request code for the dhvanya activity; onActivityResult reacts only to this value.
     */
    private static int resultRequestCode;
    /**
     * True after onLoadedShow and false after showInterstitial; selects loadAd's ads or
     * preloadAd's ads in showLoadedAd.
     */
    private static boolean showOnLoad;
    // Number of load requests made since init
    private static int loadRequests = 0;
    /**
     * Fallback string used when "adults" is missing, so resultRequestCode still gets a value to
     * parse.
     */
    private static String herbalValue;
    /**
     * Scratch key reused by every counter update; each method overwrites it before use.
     */
    private static String prefKey;
    
    /**
     * A null argument throws NullPointerException here; the value is stored lower-cased.
     */
    public static void setCurrentNetwork(String current){
        currentNetwork = current.toLowerCase();
    }

    /**
     * Its body runs only while facebookNetwork is null, so later calls keep the stored names and
     * do not reset loadRequests.
     */
    public static void init(Activity activity){
        if (facebookNetwork == null){
            prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
            loadRequests = 0;
            emptyString = "";
            errorSuffix = prefs.getString("slaves",emptyString);
            herbalValue = prefs.getString("herbal",emptyString);
            facebookNetwork = prefs.getString("travels",emptyString);
            admobNetwork = prefs.getString("partners",emptyString);
            unityNetwork = prefs.getString("varij",emptyString);
            // parseInt throws NumberFormatException if neither "adults" nor "herbal" holds a
            // number, and init then exits before dateSeparator is set.
            resultRequestCode = Integer.parseInt(prefs.getString("adults",herbalValue));
            dateSeparator = "-";
        }
    }

    /**
     * Returns today's show-request count for key as written by showInterstitial and onLoadedShow,
     * or 0 if none was recorded. java.sql.Date prints yyyy-mm-dd in the default time zone, so with
     * "-" removed the key becomes "mastercard" plus yyyymmdd plus key, and the count starts again
     * from 0 each day.
     */
    public static long getMastercardCount(Activity activity, String key){
        prefKey = "mastercard" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator,emptyString) + key;
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        return prefs.getLong(prefKey, 0);
    }

    /**
     * Same lookup for the daily "calculator" counter written by the leave-app, click and Unity
     * finish callbacks.
     */
    public static long getCalculatorCount(Activity activity, String key){
        prefKey = "calculator" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator,emptyString) + key;
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        return prefs.getLong(prefKey, 0);
    }

    /**
     * Counts every call for key, even when it returns false, then decides from the new call count.
     * Example: start=2, delay=3 returns true on calls 3, 6, 9 and so on, because (calls - start - 1)
     * is then 0, 3, 6. Once the stored "seite" count reaches maxCount, it always returns false.
     */
    public static Boolean shouldShowAd(Activity activity, String key, Long start, Long delay, Long maxCount){
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        prefKey = "estimates" + key;
        // The stored count is raised by one before any check, so calls that return false still
        // move the schedule forward.
        Long calls = prefs.getLong(prefKey, 0) + 1;
        edit.putLong(prefKey, calls);
        edit.apply();
        
        // Reopens the same file; the apply above has already updated the in-memory values, so
        // reads after it see the new count.
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        Long seiteCount = prefs.getLong("seite" + key, 0);
        // A delay of 0 throws ArithmeticException from the modulo, and any null argument throws
        // NullPointerException when unboxed.
        if (calls > start && ((calls - start - 1) % delay) == 0 && seiteCount < maxCount){
            return true;
        }
        return false;
    }
    
    /**
     * Builds a fresh ad on the current network and shows it as soon as it is ready. Only the AdMob
     * path goes through onLoadedShow and so respects waitMillis and counts a show request;
     * Facebook and Unity show directly from their callbacks. Errors are printed and, while the
     * "leverage" preference is true, also toasted.
     */
    public static void loadAd(final String adId, 
                              Activity activity,
                              final Long waitMillis,
                              final String key){
        
        // Assigned before the try so the catch block can read the "leverage" flag.
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        try
        {
            currentActivity = activity;
            activityContext = activity;
            adKey = key;
            lastAdLabel = key;
            // Raising this lets isAdReady pass its loadRequests check, even though this ad is
            // stored apart from the preloaded ones.
            loadRequests++;


            // A null currentNetwork throws NullPointerException here, which the catch at the end
            // reports.
            if (currentNetwork.equals(admobNetwork)){
                adMobAd = new InterstitialAd(activity);
                adMobAd.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                adMobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        System.out.println(errorCode + errorSuffix);
                        // The "leverage" preference gates every toast in this class; console
                        // output is printed either way.
                        if (prefs.getBoolean("leverage", false)){
                            Toast.makeText(activityContext,errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication(){
                        // Adds one to two daily "calculator" counters: one for adKey and one for
                        // the stored "execution" string, applied together. If both resolve to the
                        // same key, the second read still sees the old value because the editor is
                        // uncommitted, so 4 becomes 5, not 6.
                        SharedPreferences.Editor edit = prefs.edit();
                        String time = new Date(System.currentTimeMillis()).toString();
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adKey;
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        edit.apply();
                        
                        // Reopens the same preference file from the activity that loaded the ad.
                        prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdLoaded() {
                        // adMobAd can be set to null by destroyAd before the load completes.
                        if (adMobAd != null){
                            // Passes the key captured by this call, while the click counters above
                            // use the static adKey.
                            onLoadedShow(currentActivity, waitMillis, key);
                        }
                    }

                    @Override
                    public void onAdOpened() {}
                });
                adMobAd.loadAd(adRequest);
            }
            else if (currentNetwork.equals(facebookNetwork)){
                facebookAdResponse = new com.facebook.ads.InterstitialAd(activity, adId);
                facebookAdResponse.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("leverage", false)){
                            Toast.makeText(activityContext,adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        // Shows at once, without onLoadedShow, so no "mastercard" count is written
                        // and showOnLoad is left unchanged.
                        if (facebookAdResponse != null){
                            facebookAdResponse.show();
                        }
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        SharedPreferences.Editor edit = prefs.edit();
                        String time = new Date(System.currentTimeMillis()).toString();
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adKey;
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        edit.apply();
                        
                        prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {}

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}
														
                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
                });
                facebookAdResponse.loadAd();
            }
            else if (currentNetwork.equals(unityNetwork)){
                // The ad id holds "gameId#placementId"
                String[] split = adId.split("#");
                // Cleared first so a malformed id leaves both fields empty.
                unityGameId = "";
                unityPlacement = "";
                // "g#p" splits into two parts; "g", "g#" (trailing empty parts are dropped) and
                // "g#p#x" fall through to the "talk" toast below.
                if (split.length == 2 ){
                    unityGameId = split[0];
                    unityPlacement = split[1];
                    
                    // initialize and its listener are set only when the placement is not yet
                    // ready. A placement that is already ready is shown at once.
                    if (UnityAds.isReady(unityPlacement)) {
                        UnityAds.show(currentActivity,unityPlacement);
                    }
                    else {
                        // The listener is called for every placement that becomes ready; the last
                        // argument turns on the SDK's test mode while "leverage" is true.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener(){
												   @Override
												   public void onUnityAdsReady(String placementId){
														  // Compares with split[1] captured by this call, not
														  // with unityPlacement, which isAdReady and later
														  // loads clear or overwrite.
														  if (placementId.equals(split[1])){
																 UnityAds.show(currentActivity,split[1]);
														  }
												   }

												   @Override
												   public void onUnityAdsStart(String placementId){}

												   @Override
												   public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState){
													       // A completed or errored view adds to the same two
													       // "calculator" counters as a click; a skipped view
													       // adds nothing.
													       switch (finishState){
                                                                case COMPLETED:{
                                                                    SharedPreferences.Editor edit = prefs.edit();
                                                                    String time = new Date(System.currentTimeMillis()).toString();
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adKey;
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    edit.apply();
                                                                    
                                                                    prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                                                                    break;
																 }
                                                                case SKIPPED:{
                                                                    // Do nothing
                                                                    break;
																 }
                                                                case ERROR:{
                                                                    SharedPreferences.Editor edit = prefs.edit();
                                                                    String time = new Date(System.currentTimeMillis()).toString();
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adKey;
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    edit.apply();
                                                                    
                                                                    prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                                                                    break;
															     }
														     }
												   }

												   @Override
												   public void onUnityAdsError(UnityAds.UnityAdsError error,String message){
														  System.out.println(message);
														  if (prefs.getBoolean("leverage", false)){
																 Toast.makeText(activityContext,message, Toast.LENGTH_LONG).show();
														  }
												   }
										     }, prefs.getBoolean("leverage", false));
                    }
                }
                else{
                    // Reached only for an id that does not split into exactly two parts.
                    if (prefs.getBoolean("leverage", false)){
                        Toast.makeText(activityContext,prefs.getString("talk",emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
            
        }
        
        catch (Exception e)
        {
            // Any exception from the SDKs or the missing-init cases ends up here; nothing is
            // rethrown.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("leverage", false)){
                Toast.makeText(activityContext,e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches an ad into the preload fields without showing it; isAdReady later checks it and
     * showInterstitial shows it. Click and finish counters here use adLabel rather than adKey.
     * Unlike loadAd, an unknown network shows the "talk" toast, while a malformed Unity id does
     * nothing at all.
     */
    public static void preloadAd(final String adId, 
                                 Activity activity,
                                 final String key){ 

        // Assigned before the try so the catch block can read the "leverage" flag.
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        try
        {
            currentActivity = activity;
            activityContext = activity;
            adLabel = key;
            lastAdLabel = key;
            // Shared with loadAd; isAdReady treats zero as nothing requested.
            loadRequests++;
            
            if (currentNetwork.equals(admobNetwork)){
                adMobAdPublic = new InterstitialAd(activity);
                adMobAdPublic.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                adMobAdPublic.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        // Logged under the "deluxe" tag, unlike loadAd's console output.
                        Log.e("deluxe", errorCode + errorSuffix);
                        if (prefs.getBoolean("leverage", false)){
                            Toast.makeText(activityContext,errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication(){
                        // Same two-counter update as in loadAd, keyed by adLabel.
                        SharedPreferences.Editor edit = prefs.edit();
                        String time = new Date(System.currentTimeMillis()).toString();
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adLabel;
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        edit.apply();
                        
                        prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {}

                    // Left empty because readiness is polled through isLoaded in isAdReady.
                    @Override
                    public void onAdLoaded() {}

                    @Override
                    public void onAdOpened() {}
                });
                adMobAdPublic.loadAd(adRequest);
            }
            else if (currentNetwork.equals(facebookNetwork)){
                facebookAd = new com.facebook.ads.InterstitialAd(activity, adId);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        // Logged with errorSuffix, while the toast below shows only the SDK
                        // message.
                        Log.e("deluxe",adError.getErrorMessage() + errorSuffix);
                        
                        if (prefs.getBoolean("leverage", false)){
                            Toast.makeText(activityContext,adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Left empty; isAdReady checks isAdLoaded instead.
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {}

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // Same two-counter update as the AdMob leave-app callback, keyed by
                        // adLabel.
                        SharedPreferences.Editor edit = prefs.edit();
                        String time = new Date(System.currentTimeMillis()).toString();
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adLabel;
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                        edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                        edit.apply();
                        
                        prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {}

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
                });
                facebookAd.loadAd();
            }
            else if (currentNetwork.equals(unityNetwork)){
                // The ad id holds "gameId#placementId"
                String[] split = adId.split("#");
                unityGameKey = "";
                unityPlacementKey = "";
                // A malformed id leaves both key fields empty, so isAdReady then asks the SDK
                // about an empty placement.
                if (split.length == 2){
                    unityGameKey = split[0];
                    unityPlacementKey = split[1];
                    // Initialization is skipped when the placement is already ready, so the
                    // listener below is not installed again in that case.
                    if (!UnityAds.isReady(unityPlacementKey)) {
                        UnityAds.initialize(currentActivity, unityGameKey, new IUnityAdsListener(){

												   @Override
												   public void onUnityAdsReady(String placementId){}

												   @Override
												   public void onUnityAdsStart(String placementId){}

												   @Override
												   public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState){
													       // COMPLETED and ERROR both add to the "calculator"
													       // counters under adLabel; SKIPPED adds nothing.
													       switch (finishState){
                                                                case COMPLETED:{
                                                                    SharedPreferences.Editor edit = prefs.edit();
                                                                    String time = new Date(System.currentTimeMillis()).toString();
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adLabel;
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    edit.apply();
                                                                    
                                                                    prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                                                                    break;
																 }
                                                                case SKIPPED:{
                                                                    // Do nothing
                                                                    break;
																 }
                                                                case ERROR:{
                                                                    SharedPreferences.Editor edit = prefs.edit();
                                                                    String time = new Date(System.currentTimeMillis()).toString();
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + adLabel;
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    prefKey = "calculator" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
                                                                    edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
                                                                    edit.apply();
                                                                    prefs = currentActivity.getSharedPreferences("presented", Context.MODE_PRIVATE);
                                                                    break;
															     }
														     }
												   }

												   @Override
												   public void onUnityAdsError(UnityAds.UnityAdsError error,String message){
														  System.out.println(message);
														  if (prefs.getBoolean("leverage", false)){
																 Toast.makeText(activityContext,message, Toast.LENGTH_LONG).show();
														  }
												   }
										     },prefs.getBoolean("leverage", false));
                    }
                }
            }
            else{
                // Reached when currentNetwork matches none of the three stored names.
                if (prefs.getBoolean("leverage", false)){
                    Toast.makeText(activityContext, prefs.getString("talk",emptyString), Toast.LENGTH_LONG).show();
                }
            }

        }

        catch (Exception e)
        {
            System.out.println(e.getMessage());
            // Writes the message both to the console and to the log under the "deluxe" tag.
            Log.e("deluxe",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("leverage", false)){
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Returns true only when the caller is an activity of the same class as the last loader, at
     * least one load was requested, and the current network's SDK reports the preloaded ad as
     * loaded; every other case, including an exception, returns false.
     */
    public static boolean isAdReady(Activity activity){
        
        // Nothing has been loaded since the process started, so there is nothing to check.
        if (currentActivity == null){
            return false;
        }
        
        if (activity == null){
            return false;
        }
        
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        
        // Compares class names, not instances, so a recreated activity of the same class still
        // passes.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())){
            return false;
        }

        try
        {
            // Counts loadAd calls too, so a loadAd alone can pass this check while no preload
            // exists.
            if (loadRequests == 0){
                return false;
            }
            
            if (currentNetwork.equals(admobNetwork)){
                // Guards against a Facebook preload or no preload at all, and against destroyAd
                // having cleared the field.
                if (adMobAdPublic == null){
                    return false;
                }
                return adMobAdPublic.isLoaded();
            }
            
            else if (currentNetwork.equals(facebookNetwork)){
                if (facebookAd == null){
                    return false;
                }
                return facebookAd.isAdLoaded();
            }

            else if (currentNetwork.equals(unityNetwork)){
                // Clears loadAd's placement fields. loadAd's ready listener keeps its own copy, but
                // showLoadedAd with showOnLoad true then shows an empty placement.
                unityGameId = "";
                unityPlacement = "";
                // Asks the SDK about the placement parsed by preloadAd.
                return UnityAds.isReady(unityPlacementKey);
            }

            else{
                // currentNetwork matches no stored name; the toast uses appContext, which is still
                // null until showInterstitial has run.
                if (prefs.getBoolean("leverage", false)){
                    Toast.makeText(appContext, prefs.getString("talk",emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }

        catch (Exception e)
        {
            // appContext may still be null here for the same reason as above.
            Log.e("deluxe",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("leverage", false)){
                Toast.makeText(appContext,e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }
      
    /**
     * waitMillis is passed to dhvanya as "laurel". Zero shows the preloaded ad right away. Any other
     * value shows it only after dhvanya returns RESULT_OK through onActivityResult.
     */
    public static void showInterstitial(Activity activity, long waitMillis,final String key){
        // Assigned before the try so the catch block can read the "leverage" flag.
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        // Cleared first, so showLoadedAd uses the preloaded ads whether it runs at once or after
        // dhvanya returns.
        showOnLoad = false;
        try
        {
            storedActivity = activity;
            // The application context is used for the intent and toasts, not the activity itself.
            appContext = activity.getApplicationContext();
            // Throws NullPointerException, caught below, if no load has run yet; on a class
            // mismatch it toasts the "arbor" string and returns without counting.
            if (!currentActivity.getLocalClassName().equals(storedActivity.getLocalClassName())){
                if (prefs.getBoolean("leverage", false)){
                    Toast.makeText(appContext, prefs.getString("arbor",emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }

            placementName = key;
            // Counts the show request before knowing whether an ad is loaded, under the key and
            // under the "execution" string, as in the click counters.
            SharedPreferences.Editor edit = prefs.edit();
            String time = new Date(System.currentTimeMillis()).toString();
            prefKey = "mastercard" + time.replace(dateSeparator,emptyString) + key;
            edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
            prefKey = "mastercard" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
            edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
            edit.apply();
            
            prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
            
            // Zero skips dhvanya and shows at once; any other value, negative included, goes
            // through dhvanya.
            if (waitMillis != 0)
            {
                Intent intent = new Intent(appContext, dhvanya.class);
                intent.putExtra("laurel",waitMillis);
                // Forwards the stored "sundays" string to dhvanya as an extra.
                intent.putExtra("sundays",prefs.getString("sundays",emptyString));
                // The result goes to storedActivity's own onActivityResult; only a forwarded call
                // to this class's onActivityResult triggers the show.
                storedActivity.startActivityForResult(intent, resultRequestCode);
            }
            else
            {
                // Runs with showOnLoad false, so the preloaded ad is shown.
                showLoadedAd();
            }
        }
        
        catch (Exception e)
        {
            Log.e("deluxe",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("leverage", false)){
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Show step for ads built by loadAd, called from its AdMob onAdLoaded. It counts the request
     * like showInterstitial but skips the activity-class check, and it starts dhvanya from
     * currentActivity and activityContext rather than from the activity argument.
     */
    public static void onLoadedShow(Activity activity, long waitMillis,final String key){
        prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
        // Set first so showLoadedAd, at once or after dhvanya, picks loadAd's ads.
        showOnLoad = true;
        try
        {
            placementName = key;
            // Same two daily "mastercard" counters as showInterstitial writes.
            SharedPreferences.Editor edit = prefs.edit();
            String time = new Date(System.currentTimeMillis()).toString();
            prefKey = "mastercard" + time.replace(dateSeparator,emptyString) + key;
            edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
            prefKey = "mastercard" + time.replace(dateSeparator,emptyString) + prefs.getString("execution",emptyString);
            edit.putLong(prefKey, prefs.getLong(prefKey, 0) + 1);
            edit.apply();
            
            prefs = activity.getSharedPreferences("presented", Context.MODE_PRIVATE);
            
            if (waitMillis != 0)
            {
                // Only this path writes "manonith" before dhvanya opens, copying the stored
                // "spice" value; showLoadedAd overwrites it with "pushes" before showing.
                prefs.edit().putString("manonith",prefs.getString("spice",emptyString)).apply();
                Intent intent = new Intent(activityContext, dhvanya.class);
                intent.putExtra("laurel",waitMillis);
                intent.putExtra("sundays",prefs.getString("sundays",emptyString));
                // The request code is the same as showInterstitial's, so onActivityResult cannot
                // tell the two paths apart; showOnLoad makes the choice.
                currentActivity.startActivityForResult(intent, resultRequestCode);
            }
            else
            {
                showLoadedAd();
            }
        }
        
        catch (Exception e)
        {
            Log.e("deluxe",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("leverage", false)){
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Releases ads for the current network only: AdMob references are set to null, Facebook ads
     * are destroyed through the SDK, and Unity needs nothing. It does nothing while currentNetwork
     * is null.
     */
    public static void destroyAd(Activity activity){
        try
        {
            if (currentNetwork != null){
                if (currentNetwork.equals(admobNetwork)){
                    // AdMob interstitials are only dropped here; a later isAdReady then returns
                    // false for this network.
                    if (adMobAdPublic != null){
                        adMobAdPublic = null;
                    }
                    if (adMobAd != null){
                        adMobAd = null;
                    }
                }
                else if (currentNetwork.equals(facebookNetwork)){
                    if (facebookAd != null){
                        // The fields still point at the destroyed ads after this.
                        facebookAd.destroy();
                    }
                    if (facebookAdResponse != null){
                        facebookAdResponse.destroy();
                    }
                }
                else if (currentNetwork.equals(unityNetwork)){} 
                else{
                    // Reached when currentNetwork matches none of the stored names.
                    if (prefs.getBoolean("leverage", false)){
                        Toast.makeText(activity,prefs.getString("talk",emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        catch (Exception e)
        {
            // The catch reads prefs, which is still null if no other method has run.
            Log.e("deluxe",e.getMessage());
            if (prefs.getBoolean("leverage", false)){
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Must receive the result of the dhvanya activity forwarded by the caller; a different request
     * code or any result other than RESULT_OK, such as a cancel, shows nothing.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == resultRequestCode)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                showLoadedAd();
            }
        }
    }

    /**
     * Shows the ad chosen by currentNetwork and showOnLoad: loadAd's ad when true, preloadAd's ad
     * when false. Before every show it copies the stored "pushes" value into "manonith". Missing
     * AdMob or Facebook ads are skipped silently, and exceptions are logged and toasted instead of
     * thrown.
     */
    static void showLoadedAd(){
        try
        {
            // Read once here and written just before each show call below.
            String manonith = prefs.getString("pushes",emptyString);
            if (currentNetwork.equals(admobNetwork)){
                if (showOnLoad){
                    if (adMobAd != null){
                        prefs.edit().putString("manonith",manonith).apply();
                        adMobAd.show();
                    }
                }
                else{
                    if (adMobAdPublic != null){
                        prefs.edit().putString("manonith",manonith).apply();
                        adMobAdPublic.show();
                    }
                }
            }
            
            else if (currentNetwork.equals(facebookNetwork)){
                if (showOnLoad){
                    if (facebookAdResponse != null){
                        prefs.edit().putString("manonith",manonith).apply();
                        facebookAdResponse.show();
                    }
                }
                else{
                    if (facebookAd != null){
                        prefs.edit().putString("manonith",manonith).apply();
                        facebookAd.show();
                    }
                }
                
            }
            
            else if (currentNetwork.equals(unityNetwork)){
                // Unity keeps no ad object, so the placement id field is shown directly; an empty
                // or cleared id is passed to the SDK as is.
                if (showOnLoad){
                    prefs.edit().putString("manonith",manonith).apply();
                    UnityAds.show(currentActivity,unityPlacement);
                }
                else{
                    prefs.edit().putString("manonith",manonith).apply();
                    UnityAds.show(currentActivity,unityPlacementKey);
                }
            }

            else{
                // Reached when currentNetwork matches none of the stored names; appContext is
                // still null unless showInterstitial has run.
                if (prefs.getBoolean("leverage", false)){
                    Toast.makeText(appContext, prefs.getString("talk",emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }
        
        catch (Exception e)
        {
            // Logged without errorSuffix, unlike most other handlers.
            Log.e("deluxe",e.getMessage());
            if (prefs.getBoolean("leverage", false)){
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
