package com.dralenex.mikeeffects.Drimmelen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Shared addresses and helpers. ServerURL is the one setting that names the content server: the
 * content stand-in in stubs/ on this machine. SettingUrl and the URLs that Dronten, Ede and
 * Appingedam store in Duiven are built from it; Ameland copies those into URL, DataURL,
 * stickerURL and SDCardPath.
 */
public class EdamVolendam {
    public static String ServerURL = "http://127.0.0.1:8080/";
    /** App settings; the callers append "amid=N". */
    public static String SettingUrl = ServerURL + "settings?";

    /** Catalogue JSON, content files and sticker folders on the server. */
    public static String URL = "", DataURL = "", stickerURL = "";
    /** The app's folder under external storage, such as "/Textagram/". */
    public static String SDCardPath = "";

    /** Remote folders under DataURL. */
    public static final String CategoryBackgrounds = "CategoryBackgrounds/", CategoryABC = "CategoryABC/",
            CatergoryReady = "CategoryReady/", ReadyURL = "CategoryReady/";
    /** Local folders under SDCardPath. */
    public static final String abc = "abc/", background = "background/", Ready = "Ready/", Sticker = "Sticker/";

    /** The picture the editor made, shown by the save screen. */
    public static Bitmap FinalBitmap;

    public static boolean isFileFoundpath(String path) {
        return new File(path).exists();
    }

    /** Whether a sticker of this category has been unzipped into the Sticker folder. */
    public static boolean isStickersFileFound(String category, String file) {
        return isFileFoundpath(Environment.getExternalStorageDirectory() + SDCardPath + Sticker + category + "/" + file);
    }

    /** Opens this app's store page, where the user rates it. */
    public static void ratingDialog(Activity activity) {
        openStore(activity, "details?id=" + activity.getPackageName(), "apps/details?id=" + activity.getPackageName());
    }

    /** Opens the maker's other apps in the store. */
    public static void moreApps(Activity activity) {
        openStore(activity, "search?q=pub:Dralenex", "search?q=pub:Dralenex");
    }

    private static void openStore(Activity activity, String marketPage, String webPage) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPage)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + webPage)));
        }
    }
}
