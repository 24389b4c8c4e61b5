package com.dralenex.mikeeffects;

import android.content.Context;
import android.os.Looper;

import com.dralenex.mikeeffects.AaenHunze.Apeldoorn.Appingedam;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.Drimmelen.Ede;

import java.io.File;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the content server stand-in on a free port, and the app's URLs pointed at it. */
public class TestContent {
    private static final String KEY = "mikeeffects.test.contentserver";

    /** Starts the stand-in once per JVM over stubs/content; returns its base URL. */
    public static synchronized String start() {
        String base = System.getProperty(KEY);
        if (base == null) {
            try {
                base = ContentServer.start(new File("stubs/content"), 0).baseUrl();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(KEY, base);
        }
        AppUtils.ServerURL = base;
        AppUtils.SettingUrl = base + "settings?";
        return base;
    }

    /** Stores the content URLs in AppPreferences and copies them into AppUtils, as Ameland does. */
    public static void prefs(Context context) {
        start();
        Dronten.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", context);
        Ede.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", context);
        Appingedam.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", context);
        AppPreferences prefs = new AppPreferences(context);
        AppUtils.SDCardPath = prefs.getSaveDirURL();
        AppUtils.URL = prefs.getDownloadURL() + prefs.getFileName();
        AppUtils.DataURL = prefs.getALLDataURL();
        AppUtils.stickerURL = prefs.getStickersDataURL();
    }

    /** Runs the main looper (Volley and AsyncTask deliver there) until done holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
