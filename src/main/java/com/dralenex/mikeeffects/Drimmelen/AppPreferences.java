/*
 * Keeps every setting as a string in one private SharedPreferences file, so flags such as the
 * first-load, rating and agreement values are text that callers compare, not booleans. Each getter
 * and setter pair uses one key spelled like its method suffix, and all of them go through the two
 * private helpers, so a key read before any write gives "" and never null.
 */
package com.dralenex.mikeeffects.Drimmelen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: content server addresses, the last app id fetched, the category and
 * image the user chose in each flow, and the agreement and rating flags. A value never stored
 * reads as "".
 */
public class AppPreferences {
    /**
     * Every AppPreferences object opened on the same app reads and writes the same file, so a
     * value set through one instance is seen by the others.
     */
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // The file name and private mode are fixed here; changing the name would make all stored
        // settings read as "" again.
        prefs = context.getSharedPreferences("TextagramPrefs", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // The "" default lets callers test for a missing value with isEmpty or equals instead of a
        // null check.
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk later, so a get straight
        // after a set already returns the new value, but a crash right after may lose it.
        prefs.edit().putString(key, value).apply();
    }

    public String getSaveDirURL() { return get("SaveDirURL"); }

    public void setSaveDirURL(String value) { set("SaveDirURL", value); }

    public String getDownloadURL() { return get("DownloadURL"); }

    public void setDownloadURL(String value) { set("DownloadURL", value); }

    public String getFileName() { return get("FileName"); }

    public void setFileName(String value) { set("FileName", value); }

    public String getALLDataURL() { return get("ALLDataURL"); }

    public void setALLDataURL(String value) { set("ALLDataURL", value); }

    public String getStickersDataURL() { return get("StickersDataURL"); }

    public void setStickersDataURL(String value) { set("StickersDataURL", value); }

    /**
     * Stored and returned as a string; the meaning of its values is up to the callers.
     */
    public String getIsFirstTimeLoading() { return get("IsFirstTimeLoading"); }

    public void setIsFirstTimeLoading(String value) { set("IsFirstTimeLoading", value); }

    public String getLastAMID() { return get("LastAMID"); }

    public void setLastAMID(String value) { set("LastAMID", value); }

    public String getCategoryName() { return get("CategoryName"); }

    public void setCategoryName(String value) { set("CategoryName", value); }

    public String getImageName() { return get("ImageName"); }

    public void setImageName(String value) { set("ImageName", value); }

    public String getCategoryAbc() { return get("CategoryAbc"); }

    public void setCategoryAbc(String value) { set("CategoryAbc", value); }

    public String getImagesABC() { return get("ImagesABC"); }

    public void setImagesABC(String value) { set("ImagesABC", value); }

    public String getCategoryReady() { return get("CategoryReady"); }

    public void setCategoryReady(String value) { set("CategoryReady", value); }

    public String getReadyImages() { return get("ReadyImages"); }

    public void setReadyImages(String value) { set("ReadyImages", value); }

    public String getisRatingDialog() { return get("isRatingDialog"); }

    public void setisRatingDialog(String value) { set("isRatingDialog", value); }

    public String getAgrement() { return get("Agrement"); }

    public void setAgrement(String value) { set("Agrement", value); }
}
