package com.SolvoZo.patternwallpaper.background.beautiful.image;

/**
 * The ad rule from submit41: eight comma-separated values, in the order of the fields below.
 * Any other count of values leaves every number 0 and both strings empty, so no ad is asked for.
 */
public class struct {
    long pope, sagar, kendall, chrysler, focusing;
    String kiran = "", assault = "";
    long disc;

    public struct(String submit41){
        String[] values = submit41.split(",");
        if (values.length == 8){
            pope = Long.parseLong(values[0]);
            sagar = Long.parseLong(values[1]);
            kendall = Long.parseLong(values[2]);
            chrysler = Long.parseLong(values[3]);
            focusing = Long.parseLong(values[4]);
            kiran = values[5];
            assault = values[6];
            disc = Long.parseLong(values[7]);
        }
    }
}
