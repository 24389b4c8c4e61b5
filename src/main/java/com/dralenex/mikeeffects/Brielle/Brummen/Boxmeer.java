/*
 * A started service that rebuilds the promoted-app lists. On each start it reads every app from
 * the database on a background thread. Back on the main thread it sorts them into apps with and
 * without a banner and today's trending apps. It then puts the new lists into PromoAppLists and
 * stops itself.
 */
package com.dralenex.mikeeffects.Brielle.Brummen;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.AppRecord;

import java.util.ArrayList;

/**
 * Fills PromoAppLists's lists from the AppMaster and TodayTrandingMaster tables, then stops.
 */
public class Boxmeer extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AsyncTask<Void, Void, ArrayList<AppRecord>>() {
            @Override
            protected ArrayList<AppRecord> doInBackground(Void... params) {
                // The database read runs off the main thread; the splitting below runs on it in
                // onPostExecute.
                return new DatabaseAdapter(Boxmeer.this).getAllApps();
            }

            @Override
            protected void onPostExecute(ArrayList<AppRecord> apps) {
                ArrayList<AppRecord> banners = new ArrayList<>(), noBanners = new ArrayList<>(), trending = new ArrayList<>();
                for (AppRecord app : apps) {
                    (app.getFullScreenPath().trim().isEmpty() ? noBanners : banners).add(app);
                    // getAllApps leaves TTID null for apps missing from TodayTrandingMaster.
                    if (app.getTTID() != null) {
                        trending.add(app);
                    }
                }
                // The fields get new list objects rather than having the old ones refilled, so an
                // adapter already built on an old list keeps showing that list.
                PromoAppLists.allAppsArrayList = apps;
                PromoAppLists.withBannersArrayList = banners;
                PromoAppLists.withoutBannersArrayList = noBanners;
                PromoAppLists.commonAllAppsArrayList = trending;
                // The service ends once the lists are published; START_NOT_STICKY means it is not
                // restarted if the process is killed first.
                stopSelf();
            }
        }.execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so there is no binder.
        return null;
    }
}
