/*
 * Walks the start-up screens as real activities: AgreementActivity, the Ameland start activity,
 * the Ermelo home menu, the Deurne promo list and the Alblasserdam saved-work grid. Each test
 * builds activities through open(), drives clicks or Back, and reads what was started from the
 * shadow application's queue with next() or assertStarted, one intent per check. The static
 * PromoAppLists lists decide whether the ad button and Back reach the promo. For that reason
 * noPromoApps empties them around every test, and addPromoApp adds one app when a test needs it.
 * The first-run tests load their data from the test server that TestContent.start() sets up.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenex.mikeeffects.AaenHunze.Apeldoorn.Arnhem;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.AppRecord;
import com.dralenex.mikeeffects.Brielle.Brummen.PromoAppLists;
import com.dralenex.mikeeffects.Brielle.Brummen.Boxmeer;
import com.dralenex.mikeeffects.Brielle.Deurne;
import com.dralenex.mikeeffects.Delfzijl.PrivacyPolicyFragment;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;
import com.dralenex.mikeeffects.TestContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agreement, splash, home menu, promo and MY WORK, through the activities as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test because the lists are static and outlive the activity;
     * a leftover app would send Ermelo's ad button and Back to the promo in unrelated tests.
     */
    @Before
    @After
    public void noPromoApps() {
        PromoAppLists.allAppsArrayList = new ArrayList<>();
        PromoAppLists.withBannersArrayList = new ArrayList<>();
        PromoAppLists.withoutBannersArrayList = new ArrayList<>();
        PromoAppLists.commonAllAppsArrayList = new ArrayList<>();
    }

    private Intent next() {
        // Removes and returns the oldest started activity intent, or null if none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next started activity is cls, with this "FragmentName" (null: none). */
    private void assertStarted(Class<?> cls, String fragmentName) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // getStringExtra gives null when the extra is absent, which matches a null fragmentName.
        assertEquals(fragmentName, intent.getStringExtra("FragmentName"));
    }

    private void addPromoApp() {
        // One record is enough to make the promo lists non-empty; its icon path is under the base
        // URL that TestContent.start() returns.
        PromoAppLists.allAppsArrayList.add(new AppRecord("1", "1", "com.example.photoframes", "Photo Frames",
                TestContent.start() + "apps/photo-frames.png", "", "Photography", "1"));
    }

    /**
     * setup() runs create, start and resume; a null key sends no extra, so the activity is opened
     * plainly.
     */
    private static <T extends android.app.Activity> T open(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void agreementWaitsForTheBoxThenStoresItAndOpensTheSplash() {
        AgreementActivity agreement = open(AgreementActivity.class, null, null);
        Button accept = agreement.findViewById(R.id.btncondition);
        CheckBox box = agreement.findViewById(R.id.cbcondition);
        // The accept button starts disabled and follows the checkbox both ways; toggling the box
        // alone stores nothing.
        assertFalse(accept.isEnabled());
        box.setChecked(true);
        assertTrue(accept.isEnabled());
        box.setChecked(false);
        assertFalse(accept.isEnabled());
        assertEquals("", new AppPreferences(app).getAgrement());

        box.setChecked(true);
        // Accept stores "true", starts Ameland with no FragmentName and finishes, so the agreement
        // leaves the back stack.
        accept.performClick();
        assertEquals("true", new AppPreferences(app).getAgrement());
        assertStarted(Ameland.class, null);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void aStoredAgreementSkipsTheScreen() {
        // A stored "true" makes the screen forward to Ameland during setup, before any view is
        // used.
        new AppPreferences(app).setAgrement("true");
        AgreementActivity agreement = open(AgreementActivity.class, null, null);
        assertStarted(Ameland.class, null);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void theAgreementLinkShowsThePolicyAndBackReturns() {
        AgreementActivity agreement = open(AgreementActivity.class, null, null);
        // The policy goes into R.id.MainContainer, a different container id from the drawer hosts'
        // R.id.container.
        agreement.findViewById(R.id.tvcondition).performClick();
        shadowOf(getMainLooper()).idle();
        PrivacyPolicyFragment policy = (PrivacyPolicyFragment) agreement.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        assertEquals(app.getString(R.string.start_privacy_policy),
                ((TextView) policy.getView().findViewById(R.id.tvpolicy)).getText().toString());

        // Back pops the policy fragment instead of finishing, leaving the agreement itself open.
        agreement.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(agreement.getSupportFragmentManager().findFragmentById(R.id.MainContainer));
        assertFalse(agreement.isFinishing());
    }

    @Test
    public void firstRunLoadsTheCatalogueAndAppsThenOpensHome() throws Exception {
        TestContent.start();
        final DatabaseAdapter db = new DatabaseAdapter(app);
        // With no data rows seeded, Ameland starts the Boxmeer service and loads data before
        // opening home.
        Robolectric.buildActivity(Ameland.class).setup();
        assertEquals(Boxmeer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Waits until the home intent is queued and at least one app row has a trending id; peek
        // leaves the intent in the queue for assertStarted.
        TestContent.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && db.getAllApps().stream().anyMatch(a -> a.getTTID() != null));
        assertStarted(Ermelo.class, "Main");
        // Compared as sets because the order of the loaded categories is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Birthday", "Holiday")), new HashSet<>(db.getAllCategoryReady()));
        assertTrue(db.getPIPMasterSize() > 0);
        assertEquals(2, db.getAllApps().size());
        assertEquals("2", new AppPreferences(app).getLastAMID());
        // No second service follows on this path, whereas in
        // laterRunsStartTheSyncServiceAndOpenHome Arnhem follows Boxmeer.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFirstRunWithoutTheServerStillOpensHome() throws Exception {
        // Port 1 on localhost refuses connections, so every request fails quickly; Ameland must
        // still reach home.
        AppUtils.ServerURL = "http://127.0.0.1:1/";
        try {
            Robolectric.buildActivity(Ameland.class).setup();
            TestContent.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            // Runs in finally so the test server setup is redone even when idleUntil throws.
            TestContent.start();
        }
        assertStarted(Ermelo.class, "Main");
    }

    @Test
    public void laterRunsStartTheSyncServiceAndOpenHome() {
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // One background row makes Ameland start both Boxmeer and Arnhem and open home at once,
        // with no wait for downloads.
        db.execSQL("INSERT INTO Category_Backgrounds VALUES ('Forest', 'forest1.jpg')");
        db.close();
        Robolectric.buildActivity(Ameland.class).setup();
        assertEquals(Boxmeer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Arnhem.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertStarted(Ermelo.class, "Main");
    }

    @Test
    public void homeButtonsOpenTheirScreensWithTheirExtras() {
        Ermelo home = open(Ermelo.class, null, null);
        // The privacy text shows the policy in place; Back from it starts a new Ermelo with no
        // extra instead of popping the fragment.
        home.findViewById(R.id.privacytext).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PrivacyPolicyFragment);
        home.onBackPressed();
        assertStarted(Ermelo.class, null);

        Object[][] buttons = {{R.id.Home, Alkmaar.class, "HomeFragment"}, {R.id.Pictures, AlphenaandenRijn.class, "PMAin"},
                {R.id.Text, Aalburg.class, "ABCMAin"}, {R.id.mywork, Alblasserdam.class, null}};
        for (Object[] b : buttons) {
            // Each button is clicked on a fresh Ermelo, and the started intent is checked right
            // after.
            open(Ermelo.class, null, null).findViewById((Integer) b[0]).performClick();
            assertStarted((Class<?>) b[1], (String) b[2]);
        }
        home.findViewById(R.id.rateus).performClick();
        // The rate button opens this package's store page.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
    }

    @Test
    public void adAndBackOpenThePromoOnlyWhenItHasApps() {
        Ermelo home = open(Ermelo.class, null, null);
        // With the promo lists empty, the ad button opens a store search, and Back finishes with
        // nothing started.
        home.findViewById(R.id.ad).performClick();
        assertEquals("market://search?q=pub:Dralenex", next().getDataString());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(next());

        // Once an app is listed, the ad button starts the promo with "Exit Dialog" set to
        // "OnClick", and Back starts Deurne with "Exit".
        addPromoApp();
        open(Ermelo.class, null, null).findViewById(R.id.ad).performClick();
        assertEquals("OnClick", next().getStringExtra("Exit Dialog"));
        home = open(Ermelo.class, null, null);
        home.onBackPressed();
        Intent exit = next();
        assertEquals(Deurne.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));
    }

    @Test
    public void promoListsTheAppsAndOpensTheirStorePage() {
        addPromoApp();
        Deurne promo = open(Deurne.class, "Exit Dialog", "OnClick");
        // In "OnClick" mode the exit panel llexit is hidden.
        assertEquals(View.GONE, promo.findViewById(R.id.llexit).getVisibility());
        ListView apps = promo.findViewById(R.id.lvapps);
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Photo Frames", ((TextView) row.findViewById(R.id.appname)).getText().toString());
        // Clicking a row opens the store page for that record's package name.
        apps.performItemClick(row, 0, 0);
        assertEquals("market://details?id=com.example.photoframes", next().getDataString());

        // Back from the promo starts a new Ermelo and finishes.
        promo.onBackPressed();
        assertStarted(Ermelo.class, null);
        assertTrue(promo.isFinishing());
    }

    @Test
    public void promoOnExitAsksWhetherToQuit() {
        Deurne exit = open(Deurne.class, "Exit Dialog", "Exit");
        // In "Exit" mode the panel is shown: yes finishes without starting anything, no starts
        // Ermelo and finishes.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.llexit).getVisibility());
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(next());

        exit = open(Deurne.class, "Exit Dialog", "Exit");
        exit.findViewById(R.id.btnno).performClick();
        assertStarted(Ermelo.class, null);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void myWorkListsTheSavedImagesNewestFirst() {
        TestContent.prefs(app);
        Alblasserdam empty = open(Alblasserdam.class, null, null);
        // With no saved files, the empty-message view is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvempty).getVisibility());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File older = Alblasserdam.save(bitmap), newer = Alblasserdam.save(bitmap);
        // The older file is set one minute back so the newest-first order does not depend on two
        // saves landing in the same millisecond.
        assertTrue(older.setLastModified(System.currentTimeMillis() - 60000));
        // A new activity is opened so the grid reads the folder after both saves.
        GridView grid = open(Alblasserdam.class, null, null).findViewById(R.id.gridview);
        assertEquals(2, grid.getCount());
        assertEquals(newer, grid.getItemAtPosition(0));
        assertEquals(older, grid.getItemAtPosition(1));
    }
}
