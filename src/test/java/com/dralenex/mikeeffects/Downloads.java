package com.dralenex.mikeeffects;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dralenex.mikeeffects.Drimmelen.AppUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the host's part of DownloadManager, which Robolectric only records. Tests that
 * download use {@code @Config(shadows = Downloads.LegacyStorage.class)} and call {@link #complete}.
 */
public final class Downloads {

    private Downloads() {
    }

    /**
     * Fetches every request still pending from its URL into its destination file, marks it
     * successful (failed when the server has no such file), sends ACTION_DOWNLOAD_COMPLETE with
     * its id and runs the main looper. Requests that the receivers enqueue meanwhile wait for the
     * next call. Returns how many ended.
     */
    public static int complete(Context context) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // The count is read once. Requests that receivers enqueue during this call get ids at or
        // past it and wait for the next call.
        int count = manager.getRequestCount(), done = 0;
        // The shadow numbers requests from 0 in enqueue order, so an id is also an index.
        for (long id = 0; id < count; id++) {
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(id));
            // Each request ends once; a later call never fetches it again.
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            // Uses the URL stored in the request, so a request made under missing still fails
            // after the URLs are restored.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // REPLACE_EXISTING lets a retry write over a file left from an earlier fetch.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (FileNotFoundException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            // Carries the id, as the real service does, so receivers can tell which request ended.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Receivers run before the next request is handled, so each request's effects are in
            // place before the next starts.
            shadowOf(Looper.getMainLooper()).idle();
            done++;
        }
        return done;
    }

    /** Runs tap while the server lacks the content files, so the downloads it starts fail. */
    public static void missing(Runnable tap) {
        String data = AppUtils.DataURL, stickers = AppUtils.stickerURL;
        // The suffix puts every request made during tap under a folder the server does not have.
        AppUtils.DataURL = data + "missing/";
        AppUtils.stickerURL = stickers + "missing/";
        tap.run();
        AppUtils.DataURL = data;
        AppUtils.stickerURL = stickers;
    }

    /**
     * Public-dir destinations as on devices with legacy external storage (what the app's
     * WRITE_EXTERNAL_STORAGE layout expects): any folder under the storage root, created on
     * demand. Robolectric's own shadow accepts only the standard folders.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorage extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request real;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType becomes a folder under the storage root, even if it is not a standard one.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            // The inherited helper records dir/subPath as the request's destination, which
            // complete later writes to.
            setDestinationFromBase(dir, subPath);
            // Returns the request itself so the builder calls keep chaining.
            return real;
        }
    }
}
