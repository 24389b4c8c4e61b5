package com.dralenex.mikeeffects;

import android.content.Context;

import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;

/**
 * Stores the content server's catalogue address (folder and file name) in AppPreferences, built from
 * AppUtils.ServerURL. The arguments are not used: nothing is enciphered or decoded.
 */
public class Dronten {

    /**
     * ServerURL is read at call time, so a later change to it reaches these preferences only when
     * this runs again.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String key, String mode, Context context) {
        AppPreferences prefs = new AppPreferences(context);
        prefs.setDownloadURL(AppUtils.ServerURL + "content/");
        // Kept apart from the folder, which ends in a slash so the name can follow directly.
        prefs.setFileName("catalogue.json");
    }
}
