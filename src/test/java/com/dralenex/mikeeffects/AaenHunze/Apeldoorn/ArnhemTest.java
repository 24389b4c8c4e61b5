/*
 * Runs the Arnhem service under Robolectric against an HTTP content server and checks that the
 * database tables it fills match what the server's catalogue and settings JSON describe. Both
 * tests call TestContent.prefs before anything else; served and sync then read their URLs from
 * AppUtils. rows and served each flatten their data to sorted "table|value|..." strings, so a
 * single list comparison checks every row's content and count, whatever the insertion order.
 */
package com.dralenex.mikeeffects.AaenHunze.Apeldoorn;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.TestContent;

import contentserver.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArnhemTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * rows reads only these tables; a table Arnhem fills but that is left out of this list is
     * never checked.
     */
    private static final String[] TABLES = {"AppMaster", "TodayTrandingMaster", "Backgrounds", "Category_Backgrounds",
            "Category_ABC", "Category_Ready", "Sticker", "ABCs"};

    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter matches only the start of input, so next() returns the whole
            // response as one token; try-with-resources closes the stream and scanner even when
            // parsing fails.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Every row of every table as "table|value|value...", sorted. */
    private static List<String> rows(Application app) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        for (String table : TABLES) {
            Cursor c = db.rawQuery("SELECT * FROM " + table, null);
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(table);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns come in SELECT * order, so served must list each table's fields in
                    // the same order as its columns.
                    row.append('|').append(c.getString(i));
                }
                rows.add(row.toString());
            }
            c.close();
        }
        db.close();
        Collections.sort(rows);
        return rows;
    }

    /** The rows the stand-in's catalogue and settings make, with the names Arnhem stores them under. */
    private static List<String> served() throws Exception {
        List<String> rows = new ArrayList<>();
        JSONObject catalogue = get(AppUtils.URL);
        // Each triple is the JSON section, the field read from each entry, and the name written in
        // the row; for example every Patterns entry becomes "Backgrounds|pattrens|" plus its
        // Pattern value.
        String[][] flat = {{"Backgrounds", "Background", "Background"}, {"Textures", "Texture", "Textures"},
                {"Patterns", "Pattern", "pattrens"}, {"Gradiants", "Gradiant", "gradiants"}};
        for (String[] f : flat) {
            JSONArray section = catalogue.getJSONArray(f[0]);
            for (int i = 0; i < section.length(); i++) {
                rows.add("Backgrounds|" + f[2] + "|" + section.getJSONObject(i).getString(f[1]));
            }
        }
        // Each entry in these sections names its category under the section's own key and lists
        // its files under "Images", giving one row per image; a CategoryReady entry with two
        // images yields two Category_Ready rows.
        String[][] categories = {{"CategoryBackgrounds", "Category_Backgrounds"}, {"CategoryABC", "Category_ABC"},
                {"CategoryReady", "Category_Ready"}, {"Sticker", "Sticker"}, {"ABC", "ABCs"}};
        for (String[] c : categories) {
            JSONArray section = catalogue.getJSONArray(c[0]);
            for (int i = 0; i < section.length(); i++) {
                JSONArray images = section.getJSONObject(i).getJSONArray("Images");
                for (int j = 0; j < images.length(); j++) {
                    rows.add(c[1] + "|" + section.getJSONObject(i).getString(c[0]) + "|" + images.getString(j));
                }
            }
        }
        // The settings are fetched with amid=0, and AppMaster rows take these eight fields in the
        // order given.
        JSONObject settings = get(AppUtils.SettingUrl + "amid=0");
        String[][] apps = {{"AppMaster", "AMID", "DAID", "PackageName", "AppName", "IconPath", "FullScreenPath", "Category", "Status"},
                {"TodayTrandingMaster", "TTID", "AMID"}};
        for (String[] a : apps) {
            JSONArray section = settings.getJSONArray(a[0]);
            for (int i = 0; i < section.length(); i++) {
                StringBuilder row = new StringBuilder(a[0]);
                for (int k = 1; k < a.length; k++) {
                    row.append('|').append(section.getJSONObject(i).getString(a[k]));
                }
                rows.add(row.toString());
            }
        }
        Collections.sort(rows);
        return rows;
    }

    private static void sync() throws Exception {
        final Arnhem service = Robolectric.buildService(Arnhem.class).create().get();
        // create() runs onCreate, and the wait lasts until the service stops itself, so the
        // database is only read after the sync has finished.
        TestContent.idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void fillsEveryTableFromTheServerAndARerunAddsNoDuplicates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestContent.prefs(app);
        // A table with no served rows would compare equal while staying empty, so each table must
        // have at least one expected row first.
        List<String> served = served();
        for (String table : TABLES) {
            assertTrue(table, served.stream().anyMatch(row -> row.startsWith(table + "|")));
        }

        sync();
        assertEquals(served, rows(app));
        // A second sync on the filled database must leave the rows unchanged, which fails if any
        // row is added twice.
        sync();
        assertEquals(served, rows(app));
    }

    @Test
    public void anEmptySectionLeavesTheSectionsAfterItStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestContent.prefs(app);
        File holiday = new File(folder.getRoot(), "CategoryReady/Holiday");
        holiday.mkdirs();
        // Copies one real ready image from the stub tree, so the temporary server's root holds a
        // single category with a single file.
        Files.copy(Paths.get("stubs/content/CategoryReady/Holiday/holiday1.jpg"), holiday.toPath().resolve("holiday1.jpg"));
        ContentServer server = ContentServer.start(folder.getRoot(), 0);
        // Points only the catalogue address at the temporary server; this line runs after
        // TestContent.prefs, so it takes the place of the address prefs set.
        AppUtils.URL = server.baseUrl() + "content/catalogue.json";
        try {
            sync();
        } finally {
            // The server is stopped even when sync throws, so a failing test does not leave it
            // running.
            server.stop();
        }
        assertTrue(rows(app).contains("Category_Ready|Holiday|holiday1.jpg"));
    }
}
