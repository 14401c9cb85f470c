package com.belnovex.android;

/**
 * Switches of the push client.
 */
public class FPConstants {
    // The shared XML file on external storage (.BelnoVex/belnoVex.xml) is not used: the idx is kept in preferences.
    public static boolean fileAccessEnabled = false;
}
