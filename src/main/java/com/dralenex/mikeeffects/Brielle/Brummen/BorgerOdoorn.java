package com.dralenex.mikeeffects.Brielle.Brummen;

import com.dralenex.mikeeffects.Best.BergenopZoom;

import java.util.ArrayList;

/**
 * The promoted app lists that Boxmeer fills from the database and the exit and promo screens read.
 */
public class BorgerOdoorn {
    public static ArrayList<BergenopZoom> allAppsArrayList = new ArrayList<>();
    /** Apps with a full-screen banner image. */
    public static ArrayList<BergenopZoom> withBannersArrayList = new ArrayList<>();
    /** Apps without one. */
    public static ArrayList<BergenopZoom> withoutBannersArrayList = new ArrayList<>();
    /** Today's trending apps. */
    public static ArrayList<BergenopZoom> commonAllAppsArrayList = new ArrayList<>();
}
