package com.dralenex.mikeeffects.AaenHunze.Apeldoorn;

import android.content.Context;

import com.dralenex.mikeeffects.Drimmelen.AppPreferences;

/**
 * Stores in AppPreferences the app's folder under external storage, where downloaded content and saved
 * work go. The arguments are not used: nothing is enciphered or decoded.
 */
public class Appingedam {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String key, String mode, Context context) {
        // The same path is stored on every call, whatever the arguments. It begins and ends with a
        // slash.
        new AppPreferences(context).setSaveDirURL("/Textagram/");
    }
}
