/*
 * Exercises the Castricum editor fragment inside the Almere and Amstelveen hosts, with real bitmap
 * pixels from native graphics mode and the Downloads.LegacyStorage shadow. chosenPicture seeds
 * category rows, downloads one background and one text-art file from the test server into the
 * app's storage folder, and records them as the current choice in AppPreferences, so each host
 * opens showing them. Tests drive panels through Castricum's static views and counters, using
 * click() for a button, tap() for a list row and back() for Back. Each idles the main looper so
 * posted work has run before asserting. Downloads.missing wraps a tap expected to start a
 * download, and Downloads.complete finishes the pending ones, returning how many there were.
 */
package com.dralenex.mikeeffects.Delfzijl;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dralenex.mikeeffects.AaenHunze.Almere;
import com.dralenex.mikeeffects.AaenHunze.Amstelveen;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Baarn.StickerCategoryAdapter;
import com.dralenex.mikeeffects.Downloads;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;
import com.dralenex.mikeeffects.TestContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor in its two hosts: opening, each panel's result, Back through the panels, save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.LegacyStorage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastricumTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String root;
    /**
     * The host built by the last open(); click, back and the menu clicks act on it.
     */
    private AppCompatActivity activity;

    @Before
    public void chosenPicture() throws Exception {
        TestContent.prefs(app);
        // Read once per class load; storage is a new folder in every test.
        StickerCategoryAdapter.path = Environment.getExternalStorageDirectory().toString();
        // root is the app's folder under external storage; the fetched files go into its
        // background and abc subfolders.
        root = StickerCategoryAdapter.path + AppUtils.SDCardPath;
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // Triples of table, category, image; Forest and Love have two rows each so their panels
        // list a second picture, and Love Hearts has a space in its name for the sticker test.
        String[] rows = {"Category_Backgrounds", "Blue Sky", "sky1.jpg", "Category_Backgrounds", "Forest", "forest1.jpg",
                "Category_Backgrounds", "Forest", "forest2.jpg", "Category_ABC", "Love", "love1.png",
                "Category_ABC", "Love", "love2.png", "Sticker", "Love Hearts", "heart1.png", "Sticker", "Stars", "star1.png"};
        for (int i = 0; i < rows.length; i += 3) {
            db.execSQL("INSERT INTO " + rows[i] + " VALUES (?,?)", new Object[]{rows[i + 1], rows[i + 2]});
        }
        db.close();
        // Only forest1 and love1 are stored; forest2 and love2 stay on the server for the download
        // tests.
        fetch(AppUtils.DataURL + "CategoryBackgrounds/Forest/Base64/forest1.txt", root + "background/Forest/forest1.txt");
        fetch(AppUtils.DataURL + "CategoryABC/Love/Base64/love1.txt", root + "abc/Love/love1.txt");
        AppPreferences prefs = new AppPreferences(app);
        // The chosen image names are the .txt names as stored on disk.
        prefs.setCategoryName("Forest");
        prefs.setImageName("forest1.txt");
        prefs.setCategoryAbc("Love");
        prefs.setImagesABC("love1.txt");
    }

    private static byte[] fetch(String url, String file) throws Exception {
        // Reads the whole response one byte at a time into memory; with a non-null file it also
        // writes the bytes there, creating parent folders first, and returns them either way.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        for (int b; (b = in.read()) >= 0; ) {
            bytes.write(b);
        }
        in.close();
        if (file != null) {
            new File(file).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes.toByteArray());
            out.close();
        }
        return bytes.toByteArray();
    }

    /** Asserts the view shows the picture that the server holds at this path under DataURL. */
    private static void assertShows(String image, ImageView view) throws Exception {
        byte[] bytes = fetch(AppUtils.DataURL + image, null);
        // sameAs compares size and pixels, so this holds only when the view shows exactly the
        // server's picture; a drawable that is not a BitmapDrawable fails with ClassCastException.
        assertTrue(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    /** Opens the host as the flows do: ListFragment sends Almere "EditMain", AbcBackgroundFragment sends Amstelveen nothing. */
    private void open(Class<? extends AppCompatActivity> host) {
        Intent intent = new Intent(app, host);
        if (host == Almere.class) {
            intent.putExtra("FragmentName", "EditMain");
        }
        activity = Robolectric.buildActivity(host, intent).setup().get();
        // Runs posted work so the Castricum fragment is attached before tests read its static
        // views.
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out, so
        // the looper is idled first.
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // Clicks the preview image imgPIPFramePreview when the row has one, otherwise the whole
        // row.
        View image = row.findViewById(R.id.imgPIPFramePreview);
        (image != null ? image : row).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensInBothHostsWithTheChosenPicture() throws Exception {
        for (Class<? extends AppCompatActivity> host : new Class[]{Almere.class, Amstelveen.class}) {
            open(host);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Castricum);
            // Both hosts show the preset Forest background and Love text art.
            assertShows("CategoryBackgrounds/Forest/forest1.jpg", Castricum.imgBackground);
            assertShows("CategoryABC/Love/love1.png", Castricum.imgAbc);
        }
    }

    @Test
    public void backgroundPanelDownloadsAndAppliesAnotherBackground() throws Exception {
        open(Almere.class);
        click(R.id.btnBackground);
        assertEquals(View.VISIBLE, Castricum.Background_RecyclerView.getVisibility());
        // Tapping Forest at position 1 raises Counter to 2 and fills Background_RecyclerView1 with
        // that category's pictures.
        tap(Castricum.Background_RecyclerView, 1);
        assertEquals(2, Castricum.Counter);
        // forest2 at position 1 is not stored: the first two taps each queue one download that is
        // then completed, and only the third tap applies forest2.
        Downloads.missing(() -> tap(Castricum.Background_RecyclerView1, 1));
        assertEquals(1, Downloads.complete(activity));
        tap(Castricum.Background_RecyclerView1, 1);
        assertEquals(1, Downloads.complete(activity));
        tap(Castricum.Background_RecyclerView1, 1);
        assertShows("CategoryBackgrounds/Forest/forest2.jpg", Castricum.imgBackground);
        // The new choice is saved under its .txt name.
        assertEquals("forest2.txt", new AppPreferences(app).getImageName());
    }

    @Test
    public void abcPanelShowsCachedCategoriesAndAppliesAnotherTextArt() throws Exception {
        open(Amstelveen.class);
        click(R.id.btnAbc);
        // love1.txt is stored, so the Love card needs no download.
        assertEquals(View.GONE, row(Castricum.ABC_RecyclerView, 0).findViewById(R.id.download_icon).getVisibility());
        tap(Castricum.ABC_RecyclerView, 0);
        // Opening Love raises abccounter to 2, as Counter does for backgrounds.
        assertEquals(2, Castricum.abccounter);
        Downloads.missing(() -> tap(Castricum.ABC_RecyclerView1, 1));
        assertEquals(1, Downloads.complete(activity));
        tap(Castricum.ABC_RecyclerView1, 1);
        assertEquals(1, Downloads.complete(activity));
        tap(Castricum.ABC_RecyclerView1, 1);
        assertShows("CategoryABC/Love/love2.png", Castricum.imgAbc);
        // Changing the text art leaves the background as it was.
        assertShows("CategoryBackgrounds/Forest/forest1.jpg", Castricum.imgBackground);
    }

    @Test
    public void stickerCategoryWithASpaceDownloadsUnzipsAndAddsASticker() throws Exception {
        open(Almere.class);
        click(R.id.btnSticker);
        // Position 0 is Love Hearts; its first tap queues one download, and currentDownloadingFlag
        // stays set until the files from that download are handled.
        Downloads.missing(() -> tap(Castricum.Sticker_RecyclerView, 0));
        assertEquals(1, Downloads.complete(activity));
        TestContent.idleUntil(() -> !StickerCategoryAdapter.currentDownloadingFlag);
        tap(Castricum.Sticker_RecyclerView, 0);
        assertEquals(1, Downloads.complete(activity));
        TestContent.idleUntil(() -> !StickerCategoryAdapter.currentDownloadingFlag);
        // After the second tap's download is handled, no download is queued in stack and
        // heart1.png is on disk under the spaced folder name.
        assertTrue(StickerCategoryAdapter.stack.isEmpty());
        assertTrue(new File(root + "Sticker/Love Hearts/heart1.png").isFile());
        // The card's download icon hides once the files exist.
        assertEquals(View.GONE, row(Castricum.Sticker_RecyclerView, 0).findViewById(R.id.download_icon).getVisibility());
        tap(Castricum.Sticker_RecyclerView, 0);
        // Opening the category raises stickercounter to 2 and its first preview has a drawable;
        // tapping it adds one sticker to stickerView.
        assertEquals(2, Castricum.stickercounter);
        assertNotNull(((ImageView) row(Castricum.Sticker_RecyclerView1, 0).findViewById(R.id.imgPIPFramePreview)).getDrawable());
        tap(Castricum.Sticker_RecyclerView1, 0);
        assertEquals(1, Castricum.stickerView.stickers.size());
    }

    @Test
    public void textIsAddedWithItsFontAndBlurAndEmptyTextAddsNothing() {
        open(Almere.class);
        click(R.id.btnText);
        assertEquals(View.VISIBLE, Castricum.imgTextClose.getVisibility());
        click(R.id.btnAddText);
        // Adding with the text field empty adds no sticker.
        assertEquals(0, Castricum.stickerView.stickers.size());
        click(R.id.btnFont);
        // The font list sets textcounter to 3, and position 1 in it is the font checked below as
        // Typeface.SERIF.
        assertEquals(3, Castricum.textcounter);
        tap(Castricum.recycler_textfont, 1);
        back();
        click(R.id.btnBlur);
        assertEquals(2, Castricum.textcounter);
        ((SeekBar) activity.findViewById(R.id.seekBlur)).setProgress(10);
        back();
        ((EditText) activity.findViewById(R.id.edtText)).setText("Hello");
        click(R.id.btnAddText);
        assertEquals(1, Castricum.stickerView.stickers.size());
        assertSame(Typeface.SERIF, Castricum.textPaint.getTypeface());
        assertTrue(Castricum.textPaint.getMaskFilter() instanceof BlurMaskFilter);
        click(R.id.imgTextClose);
        // Closing the text panel resets textcounter to 0 and shows the main menu.
        assertEquals(0, Castricum.textcounter);
        assertEquals(View.VISIBLE, Castricum.LL_MainMenu.getVisibility());
    }

    @Test
    public void frameDrawsABorderOfThePickedColour() {
        open(Amstelveen.class);
        click(R.id.btnFrame);
        tap(Castricum.recycler_frame, 2);
        // The colour at position 2 becomes the picture's background, and the padding around the
        // picture shows it as a border.
        assertEquals(app.getResources().obtainTypedArray(R.array.editor_frame_colors).getColor(2, 0),
                ((ColorDrawable) Castricum.picture.getBackground()).getColor());
        assertTrue(Castricum.picture.getPaddingLeft() > 0 && Castricum.picture.getPaddingBottom() > 0);
    }

    @Test
    public void backStepsEachPanelDownThenAsksBeforeLeaving() {
        open(Almere.class);
        click(R.id.btnBackground);
        tap(Castricum.Background_RecyclerView, 0);
        // Back from a background category steps to the category list, not to the main menu.
        back();
        assertEquals(View.VISIBLE, Castricum.Background_RecyclerView.getVisibility());
        // For each other panel, Back first returns from the one opened before, then the next panel
        // is opened.
        for (int button : new int[]{R.id.btnAbc, R.id.btnSticker, R.id.btnText, R.id.btnFrame}) {
            back();
            assertEquals(View.VISIBLE, Castricum.LL_MainMenu.getVisibility());
            click(button);
        }
        // The last Back closes the frame panel; all counters are then 0 and no alert has shown
        // yet.
        back();
        assertEquals(View.GONE, Castricum.imgTextClose.getVisibility());
        assertEquals(0, Castricum.Counter + Castricum.abccounter + Castricum.stickercounter + Castricum.textcounter + Castricum.framecounter);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only Back from the main menu shows an AlertDialog before leaving.
        back();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void saveWritesMyWorkAndShowsTheFlowsSaveScreen() {
        for (Class<? extends AppCompatActivity> host : new Class[]{Almere.class, Amstelveen.class}) {
            open(host);
            // FinalBitmap is cleared first so the width check proves this save wrote it.
            AppUtils.FinalBitmap = null;
            shadowOf(activity).clickMenuItem(R.id.action_menu_done1);
            shadowOf(getMainLooper()).idle();
            assertEquals(Castricum.picture.getWidth(), AppUtils.FinalBitmap.getWidth());
            // Almere moves to BackgroundProgressFragment and Amstelveen to AbcProgressFragment.
            assertEquals(host == Almere.class ? BackgroundProgressFragment.class : AbcProgressFragment.class,
                    activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        // One file per host is written to MyWork.
        assertEquals(2, new File(root + "MyWork").list().length);
    }

    @Test
    public void leavingTheSaveScreenBeforeItsProgressEndsIsQuiet() throws Exception {
        ActivityController<Almere> host = Robolectric.buildActivity(Almere.class,
                new Intent(app, Almere.class).putExtra("FragmentName", "EditMain")).setup();
        shadowOf(host.get()).clickMenuItem(R.id.action_menu_done1);
        shadowOf(getMainLooper()).idle();
        // Moving progress near its end makes the rest of the count short while the activity is
        // torn down.
        BlankSaveFragment.progressStatus = 97;
        host.pause().stop().destroy();
        // Waits for the progress to reach 100 after destroy.
        TestContent.idleUntil(() -> BlankSaveFragment.progressStatus == 100);
        // Gives the last update time to be posted to the main looper before it is idled.
        Thread.sleep(300);
        // The last step reaches the screen after it is gone, and must not stop the app.
        shadowOf(getMainLooper()).idle();
    }
}
