/*
 * Holds the raw rule text for struct; submit41 stays null when the JSON has no such key.
 */
package com.SolvoZo.patternwallpaper.background.beautiful.image;

/**
 * The Gson model of the "weeds" setting: it carries the ad rule string that struct reads.
 */
public class plotting {
    String submit41;
}
