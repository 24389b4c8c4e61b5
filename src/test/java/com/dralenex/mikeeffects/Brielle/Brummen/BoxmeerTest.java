/*
 * Seeds three AppMaster rows and one TodayTrandingMaster row, runs the Boxmeer service until it
 * stops itself, and reads the four static PromoAppLists lists it fills. names() writes each app as
 * its name plus "#" and the trending id when one is set, so "Three#7" shows the trending row with
 * id 7 joined to app 3.
 */
package com.dralenex.mikeeffects.Brielle.Brummen;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.AppRecord;
import com.dralenex.mikeeffects.TestContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoxmeerTest {

    private static String names(List<AppRecord> apps) {
        StringBuilder s = new StringBuilder();
        for (AppRecord app : apps) {
            s.append(s.length() == 0 ? "" : " ").append(app.getAppName()).append(app.getTTID() == null ? "" : "#" + app.getTTID());
        }
        return s.toString();
    }

    @Test
    public void fillsTheListsFromTheAppTables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        String insert = "INSERT INTO AppMaster VALUES (?,?,?,?,?,?,?,?)";
        db.execSQL(insert, new Object[]{"1", "1", "p.one", "One", "i1.png", "f1.jpg", "Photo", "1"});
        // Two's sixth column is empty, and Two is the only app in withoutBannersArrayList, so that
        // column decides which banner list an app joins.
        db.execSQL(insert, new Object[]{"2", "1", "p.two", "Two", "i2.png", "", "Photo", "1"});
        db.execSQL(insert, new Object[]{"3", "1", "p.three", "Three", "i3.png", "f3.jpg", "Photo", "1"});
        db.execSQL("INSERT INTO TodayTrandingMaster VALUES ('7', '3')");
        db.close();

        final Boxmeer service = Robolectric.buildService(Boxmeer.class).create().startCommand(0, 1).get();
        // idleUntil waits until the service has stopped itself, after which the lists are read.
        TestContent.idleUntil(() -> shadowOf(service).isStoppedBySelf());

        assertEquals("One Two Three#7", names(PromoAppLists.allAppsArrayList));
        assertEquals("One Three#7", names(PromoAppLists.withBannersArrayList));
        assertEquals("Two", names(PromoAppLists.withoutBannersArrayList));
        // Only the trending app is in commonAllAppsArrayList.
        assertEquals("Three#7", names(PromoAppLists.commonAllAppsArrayList));
    }
}
