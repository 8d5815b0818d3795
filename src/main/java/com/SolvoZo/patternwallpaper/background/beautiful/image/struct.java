/*
 * Parses one text rule into typed fields when the object is built.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

/**
 * The ad rule from submit41: eight comma-separated values, in the order of the fields below.
 * Any other count of values leaves every number 0 and both strings empty, so no ad is asked for.
 */
public class struct {
    long maxShowsPerDay, maxClicksPerDay, start, delay, maxCount;
    String network = "", adId = "";
    long waitMillis;

    public struct(String submit41){
        // split keeps inner empty values but drops trailing ones, so "5,3,0,1,10,admob,,0" still
        // gives 8 values, with an empty adId.
        String[] values = submit41.split(",");
        if (values.length == 8){
            // A value that is not a whole number throws NumberFormatException.
            maxShowsPerDay = Long.parseLong(values[0]);
            maxClicksPerDay = Long.parseLong(values[1]);
            start = Long.parseLong(values[2]);
            delay = Long.parseLong(values[3]);
            maxCount = Long.parseLong(values[4]);
            network = values[5];
            adId = values[6];
            waitMillis = Long.parseLong(values[7]);
        }
    }
}
