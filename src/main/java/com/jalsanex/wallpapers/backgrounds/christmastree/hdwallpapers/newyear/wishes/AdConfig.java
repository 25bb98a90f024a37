/*
 * Declares the ad unit kinds that banner loading accepts; CONTENT is the only one.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

public class AdConfig {

    public enum AdUnits {
        CONTENT
    }
}
