package com.dralenex.mikeeffects.Drimmelen;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.dralenex.mikeeffects.Baarn.StickerCategoryAdapter;
import com.dralenex.mikeeffects.Delfzijl.Castricum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared addresses and helpers. ServerURL is the one setting that names the content server: the
 * content stand-in in stubs/ on this machine. SettingUrl and the URLs that Dronten, Ede and
 * Appingedam store in AppPreferences are built from it; Ameland copies those into URL, DataURL,
 * stickerURL and SDCardPath.
 */
public class AppUtils {
    /**
     * SettingUrl is built from this when the class is initialised. Changing ServerURL later does
     * not change SettingUrl.
     */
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

    /**
     * This returns true for a directory as well as for a file.
     */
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

    /**
     * Unpacks a downloaded sticker zip into destDir off the main thread (status is the download's,
     * as the receiver read it; a failed one has nothing to unpack), then moves the queue of
     * StickerCategoryAdapter on: drops the finished position, downloads the next one or clears the
     * flag, and refreshes the sticker categories.
     */
    public static class unzipAsyncTask extends AsyncTask<Void, Void, Void> {
        final int status;
        final File zip;
        final String destDir;

        public unzipAsyncTask(int status, File zip, String destDir) {
            this.status = status;
            this.zip = zip;
            this.destDir = destDir;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // For a failed download, nothing is unpacked, but onPostExecute still runs and
            // advances the queue.
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                return null;
            }
            byte[] buffer = new byte[8192];
            try {
                ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File file = new File(destDir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // The parent folders are created for each file, so zips without directory
                    // entries still unpack.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    // read returns -1 at the end of each entry, which ends the copy for that file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the main thread, so the sticker queue is only changed there.
            StickerCategoryAdapter.stack.remove(0);
            if (StickerCategoryAdapter.stack.size() != 0) {
                StickerCategoryAdapter.Download(StickerCategoryAdapter.stack.get(0));
            } else {
                StickerCategoryAdapter.currentDownloadingFlag = false;
            }
            Castricum.Sticker_RecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
