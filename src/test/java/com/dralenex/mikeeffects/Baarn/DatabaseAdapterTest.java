/*
 * Checks the DatabaseAdapter readers, counters and deleter against rows written straight into its
 * tables through a second SQLiteDatabase handle on the same file. insert() writes two-column rows
 * in pairs, and join() turns the returned model objects into "category/image" words so a whole
 * result list is compared as one string. The reader test shows two shapes of result. The
 * all-category readers return one row per category, the first inserted for it, in insertion order.
 * The by-category readers return every row of one category in insertion order.
 */
package com.dralenex.mikeeffects.Baarn;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dralenex.mikeeffects.Best.ReadyImage;
import com.dralenex.mikeeffects.Best.AbcImage;
import com.dralenex.mikeeffects.Best.BackgroundImage;
import com.dralenex.mikeeffects.Best.StickerImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
    /**
     * The adapter under test; db below is a raw handle used to seed rows and to hold the
     * transaction in countsAndDeletesOneCategoryOnly.
     */
    private DatabaseAdapter objDb;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        objDb = new DatabaseAdapter(app);
        // DatabaseApplication has already created the tables.
        db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
    }

    @After
    public void tearDown() {
        // Closes the raw handle opened in setUp.
        db.close();
    }

    private void insert(String table, String... pairs) {
        // pairs alternates category and image; an odd length throws ArrayIndexOutOfBoundsException
        // on the last pair. Values are bound as parameters, so names with spaces or quotes need no
        // escaping.
        for (int i = 0; i < pairs.length; i += 2) {
            db.execSQL("INSERT INTO " + table + " VALUES (?,?)", new Object[]{pairs[i], pairs[i + 1]});
        }
    }

    private static String join(List<?> items) {
        // Known model objects become category/image; anything else, such as the String names from
        // getAllCategoryReady, is appended through toString. Items are separated by one space, so
        // two backgrounds give "Sky/s1.jpg Forest/f1.jpg".
        StringBuilder s = new StringBuilder();
        for (Object o : items) {
            if (o instanceof BackgroundImage) {
                o = ((BackgroundImage) o).getCategoryName() + "/" + ((BackgroundImage) o).getImageName();
            } else if (o instanceof AbcImage) {
                o = ((AbcImage) o).getCategoryName() + "/" + ((AbcImage) o).getImages();
            } else if (o instanceof ReadyImage) {
                o = ((ReadyImage) o).getCategoryReady() + "/" + ((ReadyImage) o).getImages();
            } else if (o instanceof StickerImage) {
                o = ((StickerImage) o).getSticker() + "/" + ((StickerImage) o).getImages();
            }
            s.append(s.length() == 0 ? "" : " ").append(o);
        }
        return s.toString();
    }

    @Test
    public void readersListCategoriesOnceAndRowsOfOneCategory() {
        // Zero on the fresh database, three once each table holds three rows.
        assertEquals(0, objDb.getPIPMasterSize());
        insert("Category_Backgrounds", "Sky", "s1.jpg", "Forest", "f1.jpg", "Sky", "s2.jpg");
        insert("Category_ABC", "Love", "l1.png", "Party", "p1.png", "Love", "l2.png");
        insert("Category_Ready", "Holiday", "h1.jpg", "Birthday", "b1.jpg", "Holiday", "h2.jpg");
        insert("Sticker", "Stars", "st1.png", "Hearts", "he1.png", "Stars", "st2.png");

        assertEquals(3, objDb.getPIPMasterSize());
        // Sky appears once although it has two rows, and before Forest, in insertion order.
        assertEquals("Sky/s1.jpg Forest/f1.jpg", join(objDb.getAllBackgroungData()));
        assertEquals("Sky/s1.jpg Sky/s2.jpg", join(objDb.getAllDataByCategory("Sky")));
        assertEquals("Love/l1.png Party/p1.png", join(objDb.getAllABCdata()));
        assertEquals("Love/l1.png Love/l2.png", join(objDb.getAllABCdatabycategory("Love")));
        assertEquals("Holiday Birthday", join(objDb.getAllCategoryReady()));
        assertEquals("Holiday/h1.jpg Holiday/h2.jpg", join(objDb.getAllReadyDataByCategory("Holiday")));
        assertEquals("Stars/st1.png Hearts/he1.png", join(objDb.getAllStickerCategory()));
        assertEquals("Stars/st1.png Stars/st2.png", join(objDb.getAllStickersByCategory("Stars")));
    }

    @Test
    public void countsAndDeletesOneCategoryOnly() {
        insert("Backgrounds", "Background", "a.jpg", "Textures", "t.jpg", "Background", "b.jpg");
        // Two of the three Backgrounds rows belong to Background.
        assertEquals(2, objDb.getNoOfRecordByCategory("Backgrounds", "Background"));
        objDb.DeleteAllRecordByCategory("Backgrounds", "Background");
        assertEquals(0, objDb.getNoOfRecordByCategory("Backgrounds", "Background"));
        // Deleting removed only the named category; Textures keeps its one row.
        assertEquals(1, objDb.getNoOfRecordByCategory("Backgrounds", "Textures"));

        // Arnhem counts on its own handle, inside the transaction that holds its new rows.
        db.beginTransaction();
        try {
            insert("Category_Ready", "Holiday", "h1.jpg", "Holiday", "h2.jpg");
            insert("Sticker", "Stars", "s.png");
            insert("ABCs", "Love", "l.png");
            // The counts include rows not yet committed: two Holiday rows, none for Birthday, and
            // one row each in Sticker and ABCs for their categories.
            assertEquals(2, objDb.CheckRecord("Category_Ready", "Holiday", db));
            assertEquals(0, objDb.CheckRecord("Category_Ready", "Birthday", db));
            assertEquals(1, objDb.CheckStickersRecord("Stars", db));
            assertEquals(1, objDb.CheckABCsRecord("Love", db));
            assertEquals(0, objDb.CheckABCsRecord("Stars", db));
        } finally {
            // endTransaction without setTransactionSuccessful rolls back, so these rows do not
            // outlive the test.
            db.endTransaction();
        }
    }
}
