/*
 * Creates eight tables whose columns are all TEXT, with no keys, and answers the screens' queries
 * on them. The read methods share rows(), which copies each result into String arrays and closes
 * the cursor and the database before returning. Small mappers then wrap the first two columns into
 * model objects. first() builds the query that picks one row per category. The Check* methods
 * count on a handle the caller passes in and leave it open, while every other public method opens
 * and closes its own handle.
 */
package com.dralenex.mikeeffects.Baarn;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dralenex.mikeeffects.Best.ReadyImage;
import com.dralenex.mikeeffects.Best.AbcImage;
import com.dralenex.mikeeffects.Best.AppRecord;
import com.dralenex.mikeeffects.Best.BackgroundImage;
import com.dralenex.mikeeffects.Best.StickerImage;

import java.util.ArrayList;

/**
 * The app's SQLite database: creates the tables that Ameland and Arnhem fill, and reads them back
 * for the screens. Each call opens the database file and closes it again, so the services may keep
 * their own handles on the same file.
 */
public class DatabaseAdapter {
    /**
     * openOrCreateDatabase uses this as the file name in the app's private database directory.
     */
    public static String DATABASE_NAME = "Textagram.db";

    /**
     * Each entry is a table name with its column list; createDatabase prefixes it with CREATE
     * TABLE IF NOT EXISTS. With no keys or unique constraints, duplicate rows are allowed.
     */
    private static final String[] TABLES = {
            "AppMaster(AMID TEXT, DAID TEXT, PackageName TEXT, AppName TEXT, IconPath TEXT, FullScreenPath TEXT, Category TEXT, Status TEXT)",
            "TodayTrandingMaster(TTID TEXT, AMID TEXT)",
            "Backgrounds(CategoryName TEXT, ImageName TEXT)",
            "Category_Backgrounds(CategoryName TEXT, Images TEXT)",
            "Category_ABC(CategoryName TEXT, Images TEXT)",
            "Category_Ready(CategoryName TEXT, Images TEXT)",
            "Sticker(CategoryName TEXT, Images TEXT)",
            "ABCs(ABCCategoryName TEXT, ABC TEXT)"};

    private final Context context;

    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates the file on first use; every caller must close the handle it gets.
     */
    private SQLiteDatabase open() {
        return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public void createDatabase() {
        SQLiteDatabase db = open();
        try {
            // IF NOT EXISTS makes repeated calls harmless, but a table that already exists keeps
            // its old columns if a definition here changes.
            for (String table : TABLES) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
            }
        } finally {
            // Closed in finally so a failing statement doesn't leave the file open.
            db.close();
        }
    }

    /** Rows of Category_Backgrounds; 0 until the first download has filled the database. */
    public int getPIPMasterSize() {
        SQLiteDatabase db = open();
        try {
            // queryNumEntries returns a long, narrowed to int here.
            return (int) DatabaseUtils.queryNumEntries(db, "Category_Backgrounds");
        } finally {
            db.close();
        }
    }

    /** Category_Ready names, each once, in the order they were stored. */
    public ArrayList<String> getAllCategoryReady() {
        ArrayList<String> list = new ArrayList<>();
        // GROUP BY keeps each name once, and ordering by its lowest rowid gives first-stored
        // order: rows Love, Sad, Love give Love, Sad.
        for (String[] row : rows("SELECT CategoryName FROM Category_Ready GROUP BY CategoryName ORDER BY MIN(rowid)")) {
            list.add(row[0]);
        }
        return list;
    }

    public ArrayList<ReadyImage> getAllReadyDataByCategory(String category) {
        ArrayList<ReadyImage> list = new ArrayList<>();
        // The category is bound as a parameter; an unknown category gives an empty list.
        for (String[] row : rows("SELECT CategoryName, Images FROM Category_Ready WHERE CategoryName = ?", category)) {
            list.add(new ReadyImage(row[0], row[1]));
        }
        return list;
    }

    /** The first Category_ABC row of each category. */
    public ArrayList<AbcImage> getAllABCdata() {
        // Only the first two of the three selected columns are read by abc(); the rowid column is
        // only for ordering.
        return abc(rows(first("Category_ABC", "CategoryName", "Images")));
    }

    public ArrayList<AbcImage> getAllABCdatabycategory(String category) {
        return abc(rows("SELECT CategoryName, Images FROM Category_ABC WHERE CategoryName = ?", category));
    }

    /** The first Category_Backgrounds row of each category. */
    public ArrayList<BackgroundImage> getAllBackgroungData() {
        return backgrounds(rows(first("Category_Backgrounds", "CategoryName", "Images")));
    }

    public ArrayList<BackgroundImage> getAllDataByCategory(String category) {
        return backgrounds(rows("SELECT CategoryName, Images FROM Category_Backgrounds WHERE CategoryName = ?", category));
    }

    /** The first Sticker row of each category, one per sticker category. */
    public ArrayList<StickerImage> getAllStickerCategory() {
        return stickers(rows(first("Sticker", "CategoryName", "Images")));
    }

    public ArrayList<StickerImage> getAllStickersByCategory(String category) {
        return stickers(rows("SELECT CategoryName, Images FROM Sticker WHERE CategoryName = ?", category));
    }

    /** Every AppMaster row; TTID is set for the apps listed in TodayTrandingMaster. */
    public ArrayList<AppRecord> getAllApps() {
        ArrayList<AppRecord> list = new ArrayList<>();
        // The correlated subquery gives each app its lowest TTID when it appears several times in
        // TodayTrandingMaster, and null when it appears in none; Boxmeer treats null as not
        // trending.
        for (String[] r : rows("SELECT a.AMID, a.DAID, a.PackageName, a.AppName, a.IconPath, a.FullScreenPath, a.Category, a.Status,"
                + " (SELECT MIN(t.TTID) FROM TodayTrandingMaster t WHERE t.AMID = a.AMID) FROM AppMaster a")) {
            AppRecord app = new AppRecord(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
            app.setTTID(r[8]);
            list.add(app);
        }
        return list;
    }

    public int getNoOfRecordByCategory(String table, String category) {
        SQLiteDatabase db = open();
        try {
            return CheckRecord(table, category, db);
        } finally {
            db.close();
        }
    }

    /**
     * The table name goes into the statement as is, so it must be a table with a CategoryName
     * column; ABCs names its column ABCCategoryName.
     */
    public void DeleteAllRecordByCategory(String table, String category) {
        SQLiteDatabase db = open();
        try {
            db.delete(table, "CategoryName = ?", new String[]{category});
        } finally {
            db.close();
        }
    }

    /** Rows of table under this CategoryName, counted on the handle given (it may be in a transaction). */
    public int CheckRecord(String table, String category, SQLiteDatabase db) {
        // Counts on the caller's handle without opening or closing, so it can run inside the
        // caller's transaction.
        return (int) DatabaseUtils.queryNumEntries(db, table, "CategoryName = ?", new String[]{category});
    }

    public int CheckStickersRecord(String category, SQLiteDatabase db) {
        return CheckRecord("Sticker", category, db);
    }

    public int CheckABCsRecord(String category, SQLiteDatabase db) {
        // ABCs needs its own query because its category column is ABCCategoryName, not
        // CategoryName.
        return (int) DatabaseUtils.queryNumEntries(db, "ABCs", "ABCCategoryName = ?", new String[]{category});
    }

    private static String first(String table, String category, String image) {
        // With MIN() as the only aggregate, SQLite takes the bare columns from the row holding
        // that minimum, so each category yields its first-stored image. For Sticker rows (Cute,
        // a.txt) rowid 1, (Cute, b.txt) rowid 2 and (Fun, c.txt) rowid 3, the query returns (Cute,
        // a.txt, 1) and (Fun, c.txt, 3), ordered by that third column.
        return "SELECT " + category + ", " + image + ", MIN(rowid) FROM " + table + " GROUP BY " + category + " ORDER BY 3";
    }

    /**
     * Reads the whole result into memory so no cursor outlives the call; getString gives null for
     * NULL columns. With no args the query runs without bindings.
     */
    private ArrayList<String[]> rows(String sql, String... args) {
        ArrayList<String[]> rows = new ArrayList<>();
        SQLiteDatabase db = open();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        } finally {
            c.close();
            db.close();
        }
        return rows;
    }

    /**
     * Takes column 0 as the category and column 1 as the image file name; the same holds for the
     * two mappers below.
     */
    private static ArrayList<AbcImage> abc(ArrayList<String[]> rows) {
        ArrayList<AbcImage> list = new ArrayList<>();
        for (String[] row : rows) {
            list.add(new AbcImage(row[0], row[1]));
        }
        return list;
    }

    private static ArrayList<BackgroundImage> backgrounds(ArrayList<String[]> rows) {
        ArrayList<BackgroundImage> list = new ArrayList<>();
        for (String[] row : rows) {
            list.add(new BackgroundImage(row[0], row[1]));
        }
        return list;
    }

    private static ArrayList<StickerImage> stickers(ArrayList<String[]> rows) {
        ArrayList<StickerImage> list = new ArrayList<>();
        for (String[] row : rows) {
            list.add(new StickerImage(row[0], row[1]));
        }
        return list;
    }
}
