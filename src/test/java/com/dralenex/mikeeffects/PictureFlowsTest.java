package com.dralenex.mikeeffects;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralenex.mikeeffects.AaenHunze.Aalburg;
import com.dralenex.mikeeffects.AaenHunze.Albrandswaard;
import com.dralenex.mikeeffects.AaenHunze.Alkmaar;
import com.dralenex.mikeeffects.AaenHunze.Almere;
import com.dralenex.mikeeffects.AaenHunze.AlphenChaam;
import com.dralenex.mikeeffects.AaenHunze.AlphenaandenRijn;
import com.dralenex.mikeeffects.AaenHunze.Ameland;
import com.dralenex.mikeeffects.AaenHunze.Amersfoort;
import com.dralenex.mikeeffects.AaenHunze.Amstelveen;
import com.dralenex.mikeeffects.AaenHunze.Apeldoorn.Arnhem;
import com.dralenex.mikeeffects.AaenHunze.Ermelo;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Delfzijl.BlankSaveFragment;
import com.dralenex.mikeeffects.Delfzijl.GalleryFragment;
import com.dralenex.mikeeffects.Delfzijl.ListFragment;
import com.dralenex.mikeeffects.Delfzijl.Castricum;
import com.dralenex.mikeeffects.Delfzijl.HomeProgressFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeTabFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeCategoryFragment;
import com.dralenex.mikeeffects.Delfzijl.AbcBackgroundFragment;
import com.dralenex.mikeeffects.Delfzijl.ImageFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailBackFragment;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HOME, PICTURES and TEXT flows on the stand-in's content, then the rules of their grids. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.LegacyStorage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureFlowsTest {
    private Application app;
    private AppPreferences prefs;

    @Before
    public void content() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestContent.prefs(app);
        prefs = new AppPreferences(app);
        final Arnhem sync = Robolectric.buildService(Arnhem.class).create().get();
        // The content is in place once the service stops itself, so every test waits for that.
        TestContent.idleUntil(() -> shadowOf(sync).isStoppedBySelf());
    }

    /** Builds the activity that was started last, after checking its class. */
    private <T extends Activity> T next(Class<T> type) {
        // Takes the oldest started intent off the queue, so each call moves on to the next one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds with the started intent, so its extras, such as FragmentName, reach the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment shown(AppCompatActivity activity) {
        // Lets pending fragment transactions commit before the container is read.
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The laid-out tile of a RecyclerView grid in the shown fragment. */
    private static View tile(Fragment grid, int position) {
        RecyclerView list = (RecyclerView) grid.getView().findViewById(R.id.mainPip);
        // The grid has no holders until it is measured and laid out. A 1080×1920 screen is enough
        // to lay out the tiles these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Fragment grid, int position) {
        tile(grid, position).findViewById(R.id.ThemePreviewImage).performClick();
        shadowOf(grid.getActivity().getMainLooper()).idle();
    }

    private static boolean busy(View tile) {
        return tile.findViewById(R.id.LL_Progress).getVisibility() == View.VISIBLE;
    }

    private int requests() {
        // Counts every request ever enqueued, including those that have ended.
        return shadowOf((android.app.DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE)).getRequestCount();
    }

    private File readyTxt(String category, int index) {
        // The Ready image name with .jpg replaced by .txt; for example, "a.jpg" becomes "a.txt".
        String image = new DatabaseAdapter(app).getAllReadyDataByCategory(category).get(index).getImages();
        return new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.Ready
                + category + "/" + image.replace(".jpg", ".txt"));
    }

    /** Where the grids cache a Ready image's preview: no folder may stand there. */
    private File readyImage(String category, int index) {
        return new File(readyTxt(category, index).getParent(), new DatabaseAdapter(app).getAllReadyDataByCategory(category).get(index).getImages());
    }

    /** Taps a grid's first tile, completes its download and taps it again, which chooses it. */
    private void pick(Fragment grid) throws Exception {
        tap(grid, 0);
        assertEquals(1, Downloads.complete(app));
        tap(grid, 0);
    }

    /** A first tile whose download fails frees the grid's queue, so the next tap fetches it. */
    private void failThenPick(Fragment grid) throws Exception {
        Downloads.missing(() -> tap(grid, 0));
        assertEquals(1, Downloads.complete(app));
        // A failed download must clear the tile's progress, or the grid would stay blocked.
        assertFalse(busy(tile(grid, 0)));
        pick(grid);
    }

    @Test
    public void picturesFromTheBackgroundsToTheEditor() throws Exception {
        Robolectric.buildActivity(Ermelo.class).setup().get().findViewById(R.id.Pictures).performClick();
        AlphenaandenRijn backgrounds = next(AlphenaandenRijn.class);
        Fragment image = shown(backgrounds);
        assertTrue(image instanceof ImageFragment);
        failThenPick(image);
        assertEquals("About Life", prefs.getCategoryName());
        assertEquals("life1.txt", prefs.getImageName());

        Fragment list = shown(next(Amersfoort.class));
        assertTrue(list instanceof ListFragment);
        failThenPick(list);
        assertEquals("About Life", prefs.getCategoryAbc());
        assertEquals("life1.txt", prefs.getImagesABC());
        assertTrue(shown(next(Almere.class)) instanceof Castricum);
    }

    @Test
    public void textFromTheTextArtToTheEditor() throws Exception {
        Robolectric.buildActivity(Ermelo.class).setup().get().findViewById(R.id.Text).performClick();
        Fragment gallery = shown(next(Aalburg.class));
        assertTrue(gallery instanceof GalleryFragment);
        failThenPick(gallery);
        assertEquals("life1.txt", prefs.getImagesABC());

        Fragment abcBackground = shown(next(AlphenChaam.class));
        assertTrue(abcBackground instanceof AbcBackgroundFragment);
        failThenPick(abcBackground);
        assertEquals("life1.txt", prefs.getImageName());
        assertTrue(shown(next(Amstelveen.class)) instanceof Castricum);
    }

    @Test
    public void homeFromTheSplashToASavedReadyImage() throws Exception {
        Robolectric.buildActivity(Ameland.class).setup();
        String category = new DatabaseAdapter(app).getAllCategoryReady().get(0);
        assertEquals(category, Ameland.name);

        next(Ermelo.class).findViewById(R.id.Home).performClick();
        Alkmaar home = next(Alkmaar.class);
        assertEquals("HomeFragment", home.getIntent().getStringExtra("FragmentName"));
        Fragment homeTab = shown(home);
        assertTrue(homeTab instanceof HomeTabFragment);

        failThenPick(homeTab);
        // The preview path must hold a file, not a folder.
        assertFalse(readyImage(category, 0).isDirectory());
        assertTrue(readyTxt(category, 0).exists());
        assertEquals(category, prefs.getCategoryReady());
        assertEquals(readyTxt(category, 0).getName(), prefs.getReadyImages());
        assertTrue(home.isFinishing());

        Albrandswaard detail = next(Albrandswaard.class);
        Fragment homeDetail = shown(detail);
        assertTrue(homeDetail instanceof HomeDetailFragment);
        assertNotNull(((ImageView) homeDetail.getView().findViewById(R.id.imgReady)).getDrawable());

        // Set to 100 to show the home save screen keeps its own progress, apart from the other
        // screen's field.
        BlankSaveFragment.progressStatus = 100;
        homeDetail.getView().findViewById(R.id.btnSave).performClick();
        assertTrue(shown(detail) instanceof HomeProgressFragment);
        assertTrue(HomeProgressFragment.progressStatus < 100);
        assertNotNull(AppUtils.FinalBitmap);
        File[] saved = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + "MyWork/").listFiles();
        assertEquals(1, saved.length);

        detail.onBackPressed();
        assertEquals("HomeFragment", next(Alkmaar.class).getIntent().getStringExtra("FragmentName"));
    }

    @Test
    public void homeCategoryFromAFabToTheDetailAndBack() throws Exception {
        Alkmaar home = Robolectric.buildActivity(Alkmaar.class,
                new Intent(app, Alkmaar.class).putExtra("FragmentName", "HomeFragment")).setup().get();
        // Runs work the home screen posts with a delay before the button is tapped.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.birthday).performClick();
        Fragment homeCategory = shown(home);
        assertTrue(homeCategory instanceof HomeCategoryFragment);

        failThenPick(homeCategory);
        assertEquals("Birthday", prefs.getCategoryReady());
        assertFalse(readyImage("Birthday", 0).isDirectory());
        assertTrue(shown(home) instanceof HomeDetailFragment);

        home.onBackPressed();
        assertEquals("HomeFragment", next(Alkmaar.class).getIntent().getStringExtra("FragmentName"));
    }

    /** Shows the home detail of the first image of a Ready category in Albrandswaard. */
    private Albrandswaard detail(String category) throws Exception {
        File txt = readyTxt(category, 0);
        prefs.setCategoryReady(category);
        prefs.setReadyImages(txt.getName());
        // Built without an intent; the screen takes its picture from the preferences set above.
        return Robolectric.buildActivity(Albrandswaard.class).setup().get();
    }

    @Test
    public void homeDetailGridDownloadsATileThatThenBecomesTheShownImage() throws Exception {
        String category = new DatabaseAdapter(app).getAllCategoryReady().get(0);
        Albrandswaard host = detail(category);
        Fragment fragment = shown(host);
        GridView grid = (GridView) fragment.getView().findViewById(R.id.gridview);
        assertEquals(new DatabaseAdapter(app).getAllReadyDataByCategory(category).size(), grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        // A second tap on a queued tile adds nothing: the stack stays [1] and only one request is
        // made.
        grid.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), HomeDetailFragment.stack);
        assertEquals(1, requests());
        // A fresh view from the adapter shows the tile's current state.
        assertTrue(busy(grid.getAdapter().getView(1, null, grid)));

        assertEquals(1, Downloads.complete(app));
        assertTrue(HomeDetailFragment.stack.isEmpty());
        assertTrue(readyTxt(category, 1).exists());
        grid.performItemClick(null, 1, 1);
        assertEquals(readyTxt(category, 1).getName(), prefs.getReadyImages());
        // Choosing a stored tile starts no download.
        assertEquals(1, requests());
    }

    @Test
    public void aFailedDownloadFreesTheGridsThatTheSaveScreensReturnTo() throws Exception {
        for (String name : new String[]{"BackgroundFragment", "ABCFragmentdrawer"}) {
            Intent intent = new Intent(app, AlphenaandenRijn.class).putExtra("FragmentName", name);
            failThenPick(shown(Robolectric.buildActivity(AlphenaandenRijn.class, intent).setup().get()));
        }
    }

    @Test
    public void aBackgroundGridClosedMidDownloadStopsListening() {
        Intent intent = new Intent(app, AlphenaandenRijn.class).putExtra("FragmentName", "BackgroundFragment");
        AlphenaandenRijn host = Robolectric.buildActivity(AlphenaandenRijn.class, intent).setup().get();
        tap(shown(host), 0);
        assertEquals(1, requests());
        ((ListView) host.findViewById(R.id.nav_view)).performItemClick(null, 5, 0);
        shown(host);
        // The grid must unregister its receiver when it closes.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void aFailedDownloadMovesTheHomeDetailQueuesOn() throws Exception {
        String category = new DatabaseAdapter(app).getAllCategoryReady().get(0);
        Albrandswaard host = detail(category);
        GridView grid = (GridView) shown(host).getView().findViewById(R.id.gridview);
        Downloads.missing(() -> grid.performItemClick(null, 1, 1));
        assertEquals(1, Downloads.complete(app));
        assertTrue(HomeDetailFragment.stack.isEmpty());
        grid.performItemClick(null, 1, 1);
        assertEquals(1, Downloads.complete(app));
        // The retry is a new request: one failed plus one successful makes 2.
        assertEquals(2, requests());

        shown(host).getView().findViewById(R.id.btnMore).performClick();
        Fragment more = shown(host);
        Downloads.missing(() -> tap(more, 0));
        assertEquals(1, Downloads.complete(app));
        assertFalse(busy(tile(more, 0)));
        tap(more, 0);
        // 2 from the detail grid, 1 failed and 1 new from the More grid.
        assertEquals(4, requests());
    }

    @Test
    public void gridQueueDownloadsOneTileAtATimeAndAChosenTileOpensTheDetail() throws Exception {
        String category = new DatabaseAdapter(app).getAllCategoryReady().get(1);
        Albrandswaard host = detail(category);
        shown(host).getView().findViewById(R.id.btnMore).performClick();
        Fragment grid = shown(host);
        assertTrue(grid instanceof HomeDetailBackFragment);
        assertEquals(category, grid.getArguments().getString("Title"));

        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 1);
        // Only one download runs at a time. Tile 1 waits in the queue, and its second tap adds
        // nothing.
        assertEquals(1, requests());
        assertTrue(busy(tile(grid, 0)) && busy(tile(grid, 1)));

        assertEquals(1, Downloads.complete(app));
        // The receiver starts tile 1's download only after tile 0's ends.
        assertEquals(2, requests());
        assertTrue(!busy(tile(grid, 0)) && busy(tile(grid, 1)));
        assertEquals(View.GONE, tile(grid, 0).findViewById(R.id.download_icon).getVisibility());
        assertEquals(1, Downloads.complete(app));
        assertTrue(!busy(tile(grid, 1)));
        assertFalse(readyImage(category, 1).isDirectory());

        tap(grid, 1);
        assertEquals(readyTxt(category, 1).getName(), prefs.getReadyImages());
        assertTrue(shown(host) instanceof HomeDetailFragment);
        assertEquals(2, requests());
    }
}
