package com.dralenex.mikeeffects;

import android.content.Context;

import com.dralenex.mikeeffects.Drimmelen.Duiven;
import com.dralenex.mikeeffects.Drimmelen.EdamVolendam;

/**
 * Stores the content server's catalogue address (folder and file name) in Duiven, built from
 * EdamVolendam.ServerURL. The arguments are not used: nothing is enciphered or decoded.
 */
public class Dronten {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String key, String mode, Context context) {
        Duiven prefs = new Duiven(context);
        prefs.setDownloadURL(EdamVolendam.ServerURL + "content/");
        prefs.setFileName("catalogue.json");
    }
}
