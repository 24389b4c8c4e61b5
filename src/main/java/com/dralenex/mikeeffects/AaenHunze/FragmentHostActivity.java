/*
 * Hosts the editor screens in one container and routes Back between them. onCreate shows
 * HomeDetailFragment and then swaps in the fragment named by the FragmentName extra. Back reuses
 * that scheme: it restarts this activity with another name and finishes the current instance.
 * Inside Castricum, static counters owned by that class record which panel is open, and Back
 * closes panels one level at a time before offering to leave. On top-level screens, Back either
 * finishes or shows the rating dialog. The choice depends on a flag in AppPreferences that the
 * dialog's own buttons write.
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

import com.dralenex.mikeeffects.Delfzijl.PipFragment;
import com.dralenex.mikeeffects.Delfzijl.AbcProgressFragment;
import com.dralenex.mikeeffects.Delfzijl.AbcTabFragment;
import com.dralenex.mikeeffects.Delfzijl.BackgroundDetailFragment;
import com.dralenex.mikeeffects.Delfzijl.BackgroundProgressFragment;
import com.dralenex.mikeeffects.Delfzijl.BackgroundTabFragment;
import com.dralenex.mikeeffects.Delfzijl.Castricum;
import com.dralenex.mikeeffects.Delfzijl.GalleryFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeBackFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailBackFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeProgressFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeTabFragment;
import com.dralenex.mikeeffects.Delfzijl.ImageFragment;
import com.dralenex.mikeeffects.Delfzijl.ListFragment;
import com.dralenex.mikeeffects.Delfzijl.ResultFragment;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.Drimmelen.SessionHelper;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.R;

public class FragmentHostActivity extends AppCompatActivity {

    AppPreferences appPrefs;
    /**
     * Both statics are set to the newest instance in onCreate and are not cleared when it
     * finishes. The rating toast uses activity as its context.
     */
    public static AppCompatActivity activity;
    public static Activity con;
    /**
     * Holds the last rating from the dialog's bar. It starts at 5, so submitting without touching
     * the bar counts as 5 and takes the 4-or-more path.
     */
    float finalratings = 5;
    ImageView imgmore;
    Display display;
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);

        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        activity = this;
        con = this;
        appPrefs = new AppPreferences(FragmentHostActivity.this);
        // The helper is built only for whatever its constructor does; the instance is not kept.
        new SessionHelper(FragmentHostActivity.this);

        // HomeDetailFragment is committed first as the default, and a recognised FragmentName
        // below replaces it.
        FragmentManager fm1 = getSupportFragmentManager();
        HomeDetailFragment homedetailfragment = new HomeDetailFragment();
        fm1.beginTransaction().replace(R.id.container, homedetailfragment).commit();

        // With no FragmentName extra, getStringExtra returns null and the first equals throws. The
        // catch swallows that, so HomeDetailFragment stays shown, and an unknown name matching no
        // branch gives the same result. Example: "HomeFragment" fails four tests, then shows
        // HomeTabFragment.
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
                Bundle bundle=new Bundle();
                // String concatenation turns a missing Title extra into the text "null" rather
                // than a null argument.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                tabfm.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                FragmentManager fm = getSupportFragmentManager();
                HomeTabFragment homeTabFragment = new HomeTabFragment();
                fm.beginTransaction().replace(R.id.container, homeTabFragment).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                FragmentManager fm = getSupportFragmentManager();
                HomeDetailFragment homedetailfragment1 = new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container, homedetailfragment1).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a title-less dialog from rating_dialog. Its three buttons each write the
     * isRatingDialog flag, and that flag decides what later Back presses on the tab, list, image,
     * gallery and result screens do. A value of "true" shows this dialog again, while "false" lets
     * Back finish the activity.
     */
    public void showRatingDialog()
    {
        final Dialog alertDialogBuilder = new Dialog(FragmentHostActivity.this);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.rating_dialog);
        final TextView btncancel = (TextView) alertDialogBuilder.findViewById(R.id.btncancel);
        final TextView btnnaver = (TextView) alertDialogBuilder.findViewById(R.id.btnnaver);
        final TextView btnsubmit = (TextView) alertDialogBuilder.findViewById(R.id.btnsubmit);
        final RatingBar ratingbar=(RatingBar)alertDialogBuilder.findViewById(R.id.ratingbar);
        // Every change is recorded, so finalratings holds the value last shown when submit is
        // pressed.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                finalratings = rating;
            }
        });
        // Cancel stores "true", so a later Back from a listed screen asks again, and it closes the
        // activity now.
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
                appPrefs.setisRatingDialog("true");
                finish();
            }
        });
        // Submit stores "false" but does not finish, so the user stays on the current screen and
        // the next Back finishes.
        btnsubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                // Ratings of 4 or more go to AppUtils.ratingDialog; lower ones only show a toast.
                if (finalratings >= 4.0) {
                    AppUtils.ratingDialog(FragmentHostActivity.this);

                } else {
                    // Example: a rating of 3.5 lands here, while 4.0 or the untouched default of 5
                    // takes the branch above.
                    Toast.makeText(FragmentHostActivity.activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The third button also stores "false" and closes the activity, so later Back presses no
        // longer show this dialog.
        btnnaver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                finish();
            }
        });
        // Back and outside taps cannot close the dialog, so the flag is only ever changed through
        // one of the three buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
    /**
     * Chooses what Back does from the fragment now in the container. super.onBackPressed is never
     * called, so a fragment that matches no branch leaves Back without effect. The Castricum test
     * and the two chains after it are separate if statements, and each is checked in turn.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // Castricum keeps five static counters for how deep each panel is open. They are tested in
        // the order Counter, abccounter, stickercounter, textcounter, framecounter, and only the
        // first nonzero one is stepped back a level. Each step calls flyout with the panel being
        // left first and the panel to return to second.
        if (fragment instanceof Castricum) {
            if (Castricum.Counter != 0) {
                // Example: Counter 2 (the second background list) drops to 1 and returns to the
                // first list. A second Back takes 1 to 0 and returns to LL_MainMenu.
                switch (Castricum.Counter) {
                    case 1:
                        Castricum.Counter = 0;
                        Castricum.flyout(Castricum.Background_RecyclerView, Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.Counter = 1;
                        Castricum.flyout(Castricum.Background_RecyclerView1, Castricum.Background_RecyclerView);
                        break;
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
                    default:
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
                    default:
                        break;
                }

            } else if (Castricum.textcounter != 0) {
                // Text levels 2 and 3 both return to level 1, the text layout, and leaving level 1
                // also hides imgTextClose.
                switch (Castricum.textcounter) {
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
                    default:
                        break;
                }
            } else if (Castricum.framecounter != 0) {
                // Frames have a single level, so any value other than 1 leaves the counter and the
                // panels unchanged.
                switch (Castricum.framecounter) {
                    case 1:
                        Castricum.framecounter = 0;
                        Castricum.flyout(Castricum.recycler_frame, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else{
                // Reached only when all five counters are zero. The exit is confirmed here, and NO
                // only dismisses the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(FragmentHostActivity.this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton( "YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent(FragmentHostActivity.this,Alkmaar.class);
                                // Confirming exit opens Alkmaar with the background fragment
                                // name.
                                intent.putExtra("FragmentName","BackgroundFragment");
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();

                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }

        // Five screens in this chain and three in the next share one rule on the stored flag. For
        // example, "false", written by submit or the third dialog button, finishes the activity at
        // once.
        if (fragment instanceof BackgroundTabFragment) {
            // Values of "true", "" or " " show the dialog again; a settled choice leaves. The null
            // test comes last, so a null value has already thrown at the first equalsIgnoreCase.
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        else if (fragment instanceof AbcTabFragment) {
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        else if (fragment instanceof ListFragment) {
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        else if (fragment instanceof HomeTabFragment) {
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        else if (fragment instanceof BackgroundDetailFragment) {
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }

        // This chain is independent of the one above. ImageFragment, GalleryFragment and
        // ResultFragment apply the same flag test.
        if (fragment instanceof ImageFragment) {
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        } else if (fragment instanceof GalleryFragment) {
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        } else if (fragment instanceof ResultFragment) {
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            } else {
                finish();
            }
        }
        else if (fragment instanceof HomeDetailFragment) {
            // Detail screens go back by relaunching this activity with a name that onCreate maps
            // to the previous screen, then finishing this instance. HomeDetailFragment and
            // HomeBackFragment lead to HomeTabFragment, and HomeDetailBackFragment leads to
            // HomeDetailFragment.
            Intent intent = new Intent(FragmentHostActivity.this,FragmentHostActivity.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }else if (fragment instanceof HomeDetailBackFragment) {
            Intent intent = new Intent(FragmentHostActivity.this,FragmentHostActivity.class);
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();

        }
        else if (fragment instanceof HomeBackFragment) {
            Intent intent = new Intent(FragmentHostActivity.this,FragmentHostActivity.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }
        else if (fragment instanceof HomeProgressFragment) {
            // Once progress reaches 100, Back goes to the home tab without asking. Before that,
            // the user must confirm and is sent to Alkmaar.
            if(HomeProgressFragment.progressStatus==100)
            {
                // "HomeFragment" takes onCreate's branch to HomeTabFragment.
                Intent intent = new Intent(FragmentHostActivity.this,FragmentHostActivity.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            }
            else{
                // The dialog cannot be dismissed by Back or outside taps, so only YES or NO closes
                // it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(FragmentHostActivity.this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton( "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        Intent intent = new Intent(FragmentHostActivity.this,Alkmaar.class);
                        intent.putExtra("FragmentName", "HomeFragment");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ",
                new DialogInterface.OnClickListener() {
                // click listener on No button
                public void onClick(DialogInterface dialog,
                int which) {

                dialog.dismiss();

                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
        else if (fragment instanceof BackgroundProgressFragment) {
            // The test is for exactly 100, so a progressStatus of 99 still asks. Both exits carry
            // "BackgroundFragment", which onCreate maps to BackgroundTabFragment.
            if(BackgroundProgressFragment.progressStatus==100)
            {
                Intent intent = new Intent(FragmentHostActivity.this,FragmentHostActivity.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            }
            else{
                AlertDialog.Builder dialog = new AlertDialog.Builder(FragmentHostActivity.this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton( "YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent(FragmentHostActivity.this,Alkmaar.class);
                                intent.putExtra("FragmentName", "BackgroundFragment");
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            // click listener on No button
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();

                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
        else if (fragment instanceof AbcProgressFragment) {
            // "ABCFragmentdrawer" is the name onCreate maps to PipFragment, so a finished run
            // returns there. An unfinished one asks first and sends the same name to Alkmaar.
            if(AbcProgressFragment.progressStatus==100)
            {
                Intent intent = new Intent(FragmentHostActivity.this,FragmentHostActivity.class);
                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent);
                finish();
            }
            else{
                AlertDialog.Builder dialog = new AlertDialog.Builder(FragmentHostActivity.this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton( "YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent(FragmentHostActivity.this,Alkmaar.class);
                                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            // click listener on No button
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();

                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }

    }
}
