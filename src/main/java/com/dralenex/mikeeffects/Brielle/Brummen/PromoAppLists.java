package com.dralenex.mikeeffects.Brielle.Brummen;

import com.dralenex.mikeeffects.Best.AppRecord;

import java.util.ArrayList;

/**
 * The promoted app lists that Boxmeer fills from the database and the exit and promo screens read.
 */
public class PromoAppLists {
    /**
     * All start empty rather than null, so screens opened before Boxmeer finishes show no apps
     * instead of failing.
     */
    public static ArrayList<AppRecord> allAppsArrayList = new ArrayList<>();
    /** Apps with a full-screen banner image. */
    public static ArrayList<AppRecord> withBannersArrayList = new ArrayList<>();
    /** Apps without one. */
    public static ArrayList<AppRecord> withoutBannersArrayList = new ArrayList<>();
    /** Today's trending apps. */
    public static ArrayList<AppRecord> commonAllAppsArrayList = new ArrayList<>();
}
