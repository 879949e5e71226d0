/*
 * Holds the overlay's preference file name and keys; SplitUtils keeps the handle's x and y under
 * the position keys.
 */
package com.miribex.instasplitlensd.overlay.util;

/**
 * SharedPreferences file and keys of the panel and its handle.
 */
public class PrefKeys {
    public static final String PREF_NAME = "overlay";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_POSITION_X = "position_x";
    public static final String KEY_POSITION_Y = "position_y";
}
