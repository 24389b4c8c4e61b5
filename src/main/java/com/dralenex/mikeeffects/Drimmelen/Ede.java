package com.dralenex.mikeeffects.Drimmelen;

import android.content.Context;

/**
 * Stores the content server's data and sticker addresses in AppPreferences, built from
 * AppUtils.ServerURL. The arguments are not used: nothing is enciphered or decoded.
 */
public class Ede {

    /**
     * Each call overwrites both addresses with ServerURL as it is now. Each folder keeps its
     * trailing slash so names can follow directly.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String key, String mode, Context context) {
        AppPreferences prefs = new AppPreferences(context);
        prefs.setALLDataURL(AppUtils.ServerURL + "data/");
        prefs.setStickersDataURL(AppUtils.ServerURL + "stickers/");
    }
}
