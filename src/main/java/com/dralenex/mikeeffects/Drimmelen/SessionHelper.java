package com.dralenex.mikeeffects.Drimmelen;

import android.app.Activity;

/**
 * Stand-in for the ad network helper. The ad SDK is not part of this build, so this loads and
 * shows no ad; it only lets the screens that call it run.
 */
public class SessionHelper {

    public SessionHelper(Activity activity) {
    }

    /**
     * Static and empty, so callers may run it before or without an instance.
     */
    public static void loadADAudiounce() {
    }
}
