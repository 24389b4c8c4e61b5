/*
 * Drives the Alkmaar drawer host, and briefly Aalburg and FragmentHostActivity, under Robolectric
 * by clicking drawer rows, spinner items, buttons or Back. Each check then reads one of three
 * things: the next started intent, the fragment in R.id.container, or the rating flag stored
 * through AppPreferences. Every test gets fresh activities from host(), which passes the same
 * "HomeFragment" extra the home menu sends. readyCategories seeds two Category_Ready rows before
 * each test so the spinner has entries. Fragment changes are posted to the main looper, so shown()
 * idles it before reading the container, and next() consumes exactly one started intent per check.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Delfzijl.HomeCategoryFragment;
import com.dralenex.mikeeffects.Delfzijl.PrivacyPolicyFragment;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A drawer host (Alkmaar, the home flow's): drawer rows, category spinner, FABs, rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class DrawerHostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void readyCategories() {
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // The inserts assume Category_Ready already exists with two columns; Holiday goes in
        // first, so it is the spinner's first entry and the category shown on opening.
        db.execSQL("INSERT INTO Category_Ready VALUES ('Holiday', 'holiday1.jpg'), ('Birthday', 'birthday1.jpg')");
        db.close();
    }

    /**
     * setup() runs create, start and resume; each call gives a new instance, so tests that need a
     * clean dialog or Back state call it again.
     */
    private Alkmaar host() {
        Intent intent = new Intent(app, Alkmaar.class).putExtra("FragmentName", "HomeFragment");
        return Robolectric.buildActivity(Alkmaar.class, intent).setup().get();
    }

    private Intent next() {
        // Removes and returns the oldest activity intent started since the last call, or null if
        // none; an extra call here shifts every later check.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Fragment shown(Alkmaar host) {
        // Advances the main looper by one second of virtual time so posted fragment commits and
        // the spinner's first selection callback run before the container is read (null if nothing
        // was committed).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String category(Alkmaar host) {
        // Fails unless the container holds a HomeCategoryFragment; right after host() the
        // "CategoryName" argument is "Holiday", the first seeded row.
        Fragment fragment = shown(host);
        assertTrue(fragment instanceof HomeCategoryFragment);
        return fragment.getArguments().getString("CategoryName");
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        Alkmaar host = host();
        ListView drawer = host.findViewById(R.id.nav_view);
        // Position 1 is the HOME row, so the click positions below count from there.
        assertEquals("HOME", ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.navtitle)).getText().toString());
        // Each row is {position, activity expected to start, FragmentName extra}; position 4
        // starts Alblasserdam with no extra, so getStringExtra must return null.
        Object[][] rows = {{1, Alkmaar.class, "HomeFragment"}, {2, AlphenaandenRijn.class, "PMAin"},
                {3, Aalburg.class, "ABCMAin"}, {4, Alblasserdam.class, null}};
        for (Object[] row : rows) {
            // A null view is accepted because the click only reaches the list's
            // OnItemClickListener with the position.
            drawer.performItemClick(null, (Integer) row[0], 0);
            Intent intent = next();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            assertEquals(row[2], intent.getStringExtra("FragmentName"));
        }

        host = host();
        shown(host); // the spinner's first pick has run
        drawer = host.findViewById(R.id.nav_view);
        // Position 5 swaps the container in place instead of starting an activity, so the check
        // uses shown(), not next().
        drawer.performItemClick(null, 5, 0);
        assertTrue(shown(host) instanceof PrivacyPolicyFragment);
        drawer.performItemClick(null, 6, 0);
        assertEquals("market://search?q=pub:Dralenex", next().getDataString());
        drawer.performItemClick(null, 7, 0);
        // Position 7 opens this package's own store page, built from getPackageName so the check
        // does not depend on the application id.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
    }

    @Test
    public void spinnerListsTheReadyCategoriesAndAPickOrAFabShowsItsCategory() {
        Alkmaar host = host();
        Spinner spinner = host.findViewById(R.id.spinner);
        // The count matches the two seeded Category_Ready rows.
        assertEquals(2, spinner.getCount());
        assertEquals("Holiday", category(host));

        // category() idles the looper before reading, so the fragment committed for this pick is
        // already in place.
        spinner.setSelection(1);
        assertEquals("Birthday", category(host));
        // This button shows a fixed category that is not a Category_Ready row.
        host.findViewById(R.id.goodmorning).performClick();
        assertEquals("Good Morning", category(host));
    }

    private static void backAndTap(Alkmaar host, int button) {
        // If Back shows no dialog, getLatestDialog gives null and the next line fails with a
        // NullPointerException.
        host.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    @Test
    public void ratingDialogButtonsStoreIsRatingDialog() {
        AppPreferences prefs = new AppPreferences(app);
        Alkmaar host = host();
        // Cancel stores "true", so the dialog is due again next time, and the activity finishes
        // anyway.
        backAndTap(host, R.id.btncancel);
        assertEquals("true", prefs.getisRatingDialog());
        assertTrue(host.isFinishing());

        host = host();
        // The never button stores "false" and finishes without starting anything, which the null
        // from next() confirms.
        backAndTap(host, R.id.btnnaver);
        assertEquals("false", prefs.getisRatingDialog());
        assertTrue(host.isFinishing());
        assertNull(next());

        host = host();
        // With the flag left at "false" by the step above, Back shows no dialog and starts Ermelo
        // instead.
        host.onBackPressed();
        assertEquals(Ermelo.class.getName(), next().getComponent().getClassName());

        // The flag is set back to "true" so Back shows the dialog again for the submit case.
        prefs.setisRatingDialog("true");
        backAndTap(host(), R.id.btnsubmit);
        assertEquals("false", prefs.getisRatingDialog());
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
    }

    @Test
    public void backOnThePrivacyPageLeavesTheTextHost() {
        // Back from the privacy page finishes Aalburg instead of returning to an earlier fragment.
        Intent intent = new Intent(app, Aalburg.class).putExtra("FragmentName", "HomeFragment");
        Aalburg text = Robolectric.buildActivity(Aalburg.class, intent).setup().get();
        ((ListView) text.findViewById(R.id.nav_view)).performItemClick(null, 5, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(text.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PrivacyPolicyFragment);
        text.onBackPressed();
        assertTrue(text.isFinishing());
    }

    @Test
    public void backOnATabAsksForARatingOnceThenLeavesOnceSettled() {
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("FragmentName", "HomeFragment");
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        // The first Back shows one dialog.
        host.onBackPressed();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With the flag at "false", the next Back shows no new dialog, so the shown count stays at
        // 1, and the activity finishes.
        new AppPreferences(app).setisRatingDialog("false");
        host.onBackPressed();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(host.isFinishing());
    }
}
