/*
 * Hosts one fragment at a time in R.id.container, picks it from the "FragmentName" intent extra,
 * and decides what the back key does based on the fragment currently showing. onCreate always
 * commits a Castricum editor first, then replaces it if the extra matches one of six exact names.
 * onBackPressed reads the container's fragment and acts on it. For Castricum it steps back through
 * panel levels kept in Castricum's static counters. For list and gallery screens it checks a
 * stored rating preference and the promo lists before leaving. For detail and progress screens it
 * relaunches this activity or Alkmaar with a different FragmentName. showRatingDialog writes the
 * preference those later back presses read.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenex.mikeeffects.Brielle.Brummen.PromoAppLists;
import com.dralenex.mikeeffects.Brielle.Deurne;
import com.dralenex.mikeeffects.Delfzijl.GalleryFragment;
import com.dralenex.mikeeffects.Delfzijl.AbcTabFragment;
import com.dralenex.mikeeffects.Delfzijl.ListFragment;
import com.dralenex.mikeeffects.Delfzijl.PipFragment;
import com.dralenex.mikeeffects.Delfzijl.Castricum;
import com.dralenex.mikeeffects.Delfzijl.HomeProgressFragment;
import com.dralenex.mikeeffects.Delfzijl.ResultFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeBackFragment;
import com.dralenex.mikeeffects.Delfzijl.BackgroundProgressFragment;
import com.dralenex.mikeeffects.Delfzijl.AbcProgressFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeTabFragment;
import com.dralenex.mikeeffects.Delfzijl.BackgroundTabFragment;
import com.dralenex.mikeeffects.Delfzijl.BackgroundDetailFragment;
import com.dralenex.mikeeffects.Delfzijl.ImageFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailBackFragment;
import com.dralenex.mikeeffects.Drimmelen.SessionHelper;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

public class Amstelveen extends AppCompatActivity {
    /**
     * Both are set to this in every onCreate, so they point at the most recently created instance;
     * activity is also the context used for the submit toast.
     */
    public static Activity con;
    public static AppCompatActivity activity;
    Display display;
    AppPreferences appPrefs;
    ImageView imgmore;
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);

        // Pixel size of the default display, read once at creation.
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        activity = this;
        con = this;
        // Must exist before any back press, since onBackPressed and the rating dialog buttons read
        // and write the rating flag through it.
        appPrefs = new AppPreferences(this);
        new SessionHelper(this);

        // Castricum is committed unconditionally, so it stays on screen whenever no branch below
        // matches; a later replace in the same onCreate swaps it out before anything is drawn.
        FragmentManager fm1 = getSupportFragmentManager();
        Castricum editor = new Castricum();
        fm1.beginTransaction().replace(R.id.container, editor).commit();
        // getStringExtra returns null when the extra is absent, so equals throws
        // NullPointerException; the catch swallows it and Castricum remains. For example, no
        // extras gives Castricum, and "HomeFragment" gives HomeTabFragment. Matching is exact and
        // case-sensitive, so "homefragment" falls through every branch and also leaves Castricum.
        try {
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {
                FragmentManager fm = getSupportFragmentManager();
                BackgroundTabFragment tabFragment = new BackgroundTabFragment();
                fm.beginTransaction().replace(R.id.container, tabFragment).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {
                FragmentManager fm = getSupportFragmentManager();
                PipFragment tabfm = new PipFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {
                FragmentManager fm = getSupportFragmentManager();
                AbcTabFragment tabfm = new AbcTabFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {
                FragmentManager fm = getSupportFragmentManager();
                BackgroundDetailFragment tabfm = new BackgroundDetailFragment();
                Bundle bundle = new Bundle();
                // getExtras is non-null here because getStringExtra above already found a value.
                // Prefixing "" turns a missing Title into the text "null" rather than a null
                // argument.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                tabfm.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                FragmentManager fm = getSupportFragmentManager();
                HomeTabFragment homeTabFragment = new HomeTabFragment();
                fm.beginTransaction().replace(R.id.container, homeTabFragment).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                FragmentManager fm = getSupportFragmentManager();

                HomeDetailFragment homedetailfragment1 = new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container, homedetailfragment1).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at 5 and lives on the instance, so submitting without touching the bar counts as 5,
     * which passes the threshold of 4. A value from an earlier dialog on the same instance also
     * carries over.
     */
    float finalratings = 5;
    /**
     * Builds a title-less dialog from rating_dialog with three buttons, and each one writes the
     * isRatingDialog flag. Cancel stores "true" and finishes. Submit stores "false" and keeps the
     * activity open. The third button stores "false" and finishes. Because the back handlers show
     * this dialog again when the flag is "true", cancelling means the next exit from a list screen
     * asks again, while the other two buttons let later exits skip it.
     */
    public void showRatingDialog() {
        final Dialog alertDialogBuilder;
        final RatingBar ratingbar;
        TextView btnsubmit, btncancel, btnnaver;
        alertDialogBuilder = new Dialog(this);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.rating_dialog);

        btncancel = (TextView) alertDialogBuilder.findViewById(R.id.btncancel);
        btnnaver = (TextView) alertDialogBuilder.findViewById(R.id.btnnaver);
        btnsubmit = (TextView) alertDialogBuilder.findViewById(R.id.btnsubmit);
        ratingbar = (RatingBar) alertDialogBuilder.findViewById(R.id.ratingbar);

        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Stores every change, including ones not made by the user, since fromUser is not
                // checked.
                finalratings = rating;
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
                // Storing "true" makes the back handlers show this dialog on the next exit as
                // well.
                appPrefs.setisRatingDialog("true");
                Amstelveen.this.finish();
            }
        });


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                // A rating of 4, 4.5 or 5 goes on to AppUtils.ratingDialog; 3.5 or lower only
                // shows the toast. Either way the activity stays open.
                if (finalratings >= 4) {
                    AppUtils.ratingDialog(Amstelveen.this);
                } else {
                    Toast.makeText(activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                Amstelveen.this.finish();
            }
        });


        // With cancelable false, the back key and outside touches cannot close the dialog, so one
        // of the three buttons must be used.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {

        // Each check below is a separate if, tested against this one fragment. A fragment whose
        // class none of them names gets no action, and the press is consumed.
        Fragment mFrag = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mFrag instanceof Castricum) {

            // The counters are checked in a fixed order: Counter, abccounter, stickercounter,
            // textcounter, framecounter. Only the first non-zero one is handled, and each press
            // lowers it one level. Every call passes the panel being left first and the panel to
            // return to second. Example: Counter 2 becomes 1 and returns to
            // Background_RecyclerView. The next press sets it to 0 and returns to LL_MainMenu. The
            // press after that, with all counters 0, shows the exit confirmation.
            if (Castricum.Counter != 0) {

                switch (Castricum.Counter) {

                    case 1:
                        Castricum.Counter = 0;
                        Castricum.flyout(Castricum.Background_RecyclerView, Castricum.LL_MainMenu);
                        break;

                    case 2:
                        Castricum.Counter = 1;
                        Castricum.flyout(Castricum.Background_RecyclerView1, Castricum.Background_RecyclerView);
                        break;
                    // Values other than 1 and 2 change nothing, so the press is swallowed without
                    // moving.
                    default:
                        break;
                }
            } else if (Castricum.abccounter != 0) {
                switch (Castricum.abccounter) {

                    case 1:
                        Castricum.abccounter = 0;
                        Castricum.flyout(Castricum.ABC_RecyclerView, Castricum.LL_MainMenu);
                        break;

                    case 2:
                        Castricum.abccounter = 1;
                        Castricum.flyout(Castricum.ABC_RecyclerView1, Castricum.ABC_RecyclerView);
                        break;
                }
            } else if (Castricum.stickercounter != 0) {
                switch (Castricum.stickercounter) {

                    case 1:
                        Castricum.stickercounter = 0;
                        Castricum.flyout(Castricum.Sticker_RecyclerView, Castricum.LL_MainMenu);
                        break;

                    case 2:
                        Castricum.stickercounter = 1;
                        Castricum.flyout(Castricum.Sticker_RecyclerView1, Castricum.Sticker_RecyclerView);
                        break;
                }
            } else if (Castricum.textcounter != 0) {
                switch (Castricum.textcounter) {

                    // Level 1 also hides imgTextClose. Levels 2 and 3 are two different sub-panels
                    // that both return to the text panel at level 1.
                    case 1:
                        Castricum.textcounter = 0;
                        Castricum.flyout(Castricum.LL_TextMainLayout, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;

                    case 2:
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.fragment_Blur, Castricum.LL_TextMainLayout);
                        break;

                    case 3:
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.recycler_textfont, Castricum.LL_TextMainLayout);
                        break;


                }
            } else if (Castricum.framecounter != 0) {
                // Only level 1 is handled here; it returns to the main menu and hides imgTextClose
                // just like the text panel does.
                switch (Castricum.framecounter) {

                    case 1:
                        Castricum.framecounter = 0;
                        Castricum.flyout(Castricum.recycler_frame, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;


                }
            } else {
                // Reached only when every counter is 0. YES opens Alkmaar on "BackgroundFragment"
                // and finishes this instance; NO only dismisses, leaving the editor as it was.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent intent = new Intent(Amstelveen.this, Alkmaar.class);
                                intent.putExtra("FragmentName", "BackgroundFragment");
                                Amstelveen.this.startActivity(intent);
                                Amstelveen.this.finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
        // Main screens: leave directly once the rating question is settled, otherwise ask for a rating
        if (mFrag instanceof BackgroundTabFragment) {
            // The rating dialog is skipped only when the stored flag is some text other than
            // "true", "" or " ", compared ignoring case. For example, "false" (written by submit
            // or the third button) leaves at once, while "TRUE" or an empty value shows
            // showRatingDialog.
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                // When all four promo lists are empty the activity just finishes. If any list has
                // an entry, Deurne opens with "Exit Dialog" set to "Exit" and a slide animation,
                // and then this activity finishes. The blocks below for the other list and gallery
                // screens repeat this rule unchanged.
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent i = new Intent(this, Deurne.class);
                    i.putExtra("Exit Dialog", "Exit");
                    startActivity(i);
                    // Called right after startActivity so the right-in/left-out animation applies
                    // to this transition and not the default one.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }

        }
        if (mFrag instanceof AbcTabFragment) {

            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent i = new Intent(this, Deurne.class);
                    i.putExtra("Exit Dialog", "Exit");
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }
        }
        if (mFrag instanceof ListFragment) {

            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent i = new Intent(this, Deurne.class);
                    i.putExtra("Exit Dialog", "Exit");
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }
        }
        if (mFrag instanceof HomeTabFragment) {
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent i = new Intent(this, Deurne.class);
                    i.putExtra("Exit Dialog", "Exit");
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }

        }

        if (mFrag instanceof BackgroundDetailFragment) {
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent i = new Intent(this, Deurne.class);
                    i.putExtra("Exit Dialog", "Exit");
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }
        }
        if (mFrag instanceof ImageFragment) {
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent i = new Intent(Amstelveen.this, Deurne.class);
                    i.putExtra("Exit Dialog", "Exit");
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }
        }
        if (mFrag instanceof GalleryFragment) {
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent intent = new Intent(this, Deurne.class);
                    intent.putExtra("Exit Dialog", "Exit");
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }
        }
        if (mFrag instanceof ResultFragment) {
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {

                    Intent intent = new Intent(this, Deurne.class);
                    intent.putExtra("Exit Dialog", "Exit");
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            } else {
                showRatingDialog();
            }
        }

        // Detail screens go up one level by starting a fresh instance of this activity with a new
        // FragmentName and finishing the current one. The new instance builds Castricum and then
        // replaces it.
        if (mFrag instanceof HomeDetailFragment) {
            Intent i = new Intent(this, Amstelveen.class);
            i.putExtra("FragmentName", "HomeFragment");
            startActivity(i);
            finish();
        }
        // Goes back to the detail level, using the "HomeDetailfragment" spelling that onCreate
        // expects.
        if (mFrag instanceof HomeDetailBackFragment) {
            Intent i = new Intent(this, Amstelveen.class);
            i.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(i);
            finish();

        }
        if (mFrag instanceof HomeBackFragment) {
            Intent i = new Intent(this, Amstelveen.class);
            i.putExtra("FragmentName", "HomeFragment");
            startActivity(i);
            finish();
        }
        if (mFrag instanceof HomeProgressFragment) {
            // progressStatus is read statically from the fragment class, and only exactly 100
            // counts as finished. For example, 99 shows the confirmation instead. On YES the flow
            // goes to Alkmaar, not back to this activity.
            if (HomeProgressFragment.progressStatus == 100) {
                Intent i = new Intent(this, Amstelveen.class);
                i.putExtra("FragmentName", "HomeFragment");
                startActivity(i);
                finish();


            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Amstelveen.this, Alkmaar.class);
                                intent.putExtra("FragmentName", "HomeFragment");
                                startActivity(intent);
                                finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }

        }
        if (mFrag instanceof BackgroundProgressFragment) {
            // Same rule as the home progress screen, but it returns to the background tab.
            if (BackgroundProgressFragment.progressStatus == 100) {
                Intent i = new Intent(this, Amstelveen.class);
                i.putExtra("FragmentName", "BackgroundFragment");
                startActivity(i);
                finish();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Amstelveen.this, Alkmaar.class);
                                intent.putExtra("FragmentName", "BackgroundFragment");
                                startActivity(intent);
                                finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }


        }
        if (mFrag instanceof AbcProgressFragment) {
            // The relaunch name "ABCFragmentdrawer" makes onCreate show PipFragment.
            if (AbcProgressFragment.progressStatus == 100) {
                Intent i = new Intent(this, Amstelveen.class);
                i.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(i);
                finish();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Amstelveen.this, Alkmaar.class);
                                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                                startActivity(intent);
                                finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }

        }
        // The category grid that the text save screen returns to leaves by the default behaviour.
        if (mFrag instanceof PipFragment) {
            // None of this activity's own fragment transactions add to the back stack, so the
            // default behaviour has no entry from them to pop.
            super.onBackPressed();
        }

    }
}
