/*
 * Hosts one screen at a time, chosen in onCreate from the intent's "FragmentName" extra and placed
 * in R.id.container, or the Castricum editor when no name matches. It also owns the rating dialog
 * and drives all back navigation. onBackPressed looks up the fragment in the container and acts by
 * its type: it steps back through Castricum's static menu counters, offers the rating dialog or
 * the promotion screen, asks before leaving, or restarts this activity with a new "FragmentName".
 * The rating choice kept in AppPreferences decides whether the rating dialog appears again on a
 * later back press.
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
import com.dralenex.mikeeffects.Delfzijl.HomeDetailBackFragment;
import com.dralenex.mikeeffects.Drimmelen.SessionHelper;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

public class Almere extends AppCompatActivity {
    /**
     * Starts at 5 and changes only when the rating bar reports a change, so submitting without
     * touching the bar counts as 5 and takes the four-stars-or-more branch.
     */
    float finalratings=5;
    /**
     * Set to this instance in onCreate and shared statically with other code. The submit toast
     * reads activity rather than this.
     */
    public static Activity con;

    public static AppCompatActivity activity;
    /**
     * Filled in once in onCreate with the default display's size in pixels; nothing later in this
     * class updates them.
     */
    Display display;

    int width;
    int height;
    ImageView imgmore;



    /**
     * Holds the rating-dialog choice as the strings "true" or "false", which onBackPressed reads
     * to decide whether to show the dialog again.
     */
    AppPreferences appPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);


        // Measured after setContentView but before the fragment is chosen, so the size is already
        // known when the first fragment is created.
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Both statics point at the newest instance. An Almere that restarts itself replaces them
        // before the old one finishes.
        activity=this;
        con=this;
        appPrefs = new AppPreferences(this);
        new SessionHelper(Almere.this);

        // The name is compared against six fixed strings in order, and any other non-null value
        // falls through to the editor. If the extra is missing, getStringExtra returns null, the
        // first equals throws, and the catch only prints the trace, so no fragment is added.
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
                // The prefix "" turns a missing "Title" extra into the text "null" rather than a
                // null argument.
                bundle.putString("Title",""+getIntent().getExtras().getString("Title"));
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
                HomeDetailFragment homedetailfragment1=new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container, homedetailfragment1).commit();
            }

            else {
                // Reached for any unmatched name, for example "MainActivity", which the
                // AbcProgressFragment back path sends to reopen this activity.
                FragmentManager fm1=getSupportFragmentManager();
                Castricum editor=new Castricum();
                fm1.beginTransaction().replace(R.id.container, editor).commit();
            }

        } catch (Exception e)
        {
            // Swallowing the exception leaves the activity open with an empty container instead of
            // crashing.
            e.printStackTrace();
        }
    }

    /**
     * Builds a title-less dialog that cannot be cancelled, so only its three buttons close it, and
     * each button records a different answer in AppPreferences.
     */
    public void showRatingDialog()
    {
        final Dialog alertDialogBuilder = new Dialog(this);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.rating_dialog);

        TextView btncancel = alertDialogBuilder.findViewById(R.id.btncancel);
        TextView btnnaver = alertDialogBuilder.findViewById(R.id.btnnaver);
        TextView btnsubmit = alertDialogBuilder.findViewById(R.id.btnsubmit);
        final RatingBar ratingbar = alertDialogBuilder.findViewById(R.id.ratingbar);

        // Keeps the latest rating in the field, so submit acts on the value at the moment it is
        // tapped.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                finalratings = rating;
            }
        });

        // Cancel stores "true", so the dialog is offered again on a later back press, and then
        // closes the activity.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
                appPrefs.setisRatingDialog("true");
                finish();
            }
        });
        // Submit stores "false", so later back presses skip the dialog and go to the promotion
        // check. The activity stays open here.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                // Four stars or more hands the user on to AppUtils.ratingDialog; lower ratings
                // only get a toast. Neither branch finishes the activity.
                if (finalratings >= 4)
                {
                    AppUtils.ratingDialog(Almere.this);
                }
                else
                {
                    Toast.makeText(activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Like cancel, this closes the activity, but it stores "false" so the dialog is not shown
        // again.
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                finish();
            }
        });



        // Because back and outside taps are ignored, finalratings is only read after an explicit
        // button press.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }



    /**
     * Does not call super, so back does only what the type checks below decide. A fragment of none
     * of these types makes the key do nothing.
     */
    @Override
    public void onBackPressed()
    {

        // The container fragment decides which of the independent type checks below runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment instanceof Castricum) {
            // Close the editor's open sub-menu first; only ask to exit when none is open
            if (Castricum.Counter != 0) {
                // Counter is read as a menu depth: 2 drops to 1, and 1 drops to 0 and the main
                // menu. Each flyout call pairs the current level's view with the view for the
                // level it returns to. A value with no case here leaves the counter unchanged, and
                // the press does nothing.
                switch (Castricum.Counter) {
                    case 1:
                        Castricum.Counter = 0;
                        Castricum.flyout(Castricum.Background_RecyclerView,Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.Counter = 1;
                        Castricum.flyout(Castricum.Background_RecyclerView1,Castricum.Background_RecyclerView);
                        break;
                }
            } else if (Castricum.abccounter != 0) {
                // The counters are checked in a fixed order and one step is undone per press. If
                // Counter and abccounter are both non-zero, only Counter changes this time.
                switch (Castricum.abccounter) {
                    case 1:
                        Castricum.abccounter = 0;
                        Castricum.flyout(Castricum.ABC_RecyclerView,Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.abccounter = 1;
                        Castricum.flyout(Castricum.ABC_RecyclerView1,Castricum.ABC_RecyclerView);
                        break;
                }
            } else if (Castricum.stickercounter != 0) {
                // Follows the same two-level pattern for stickers: 2 returns to
                // Sticker_RecyclerView, and 1 returns to LL_MainMenu.
                switch (Castricum.stickercounter) {
                    case 1:
                        Castricum.stickercounter = 0;
                        Castricum.flyout(Castricum.Sticker_RecyclerView,Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.stickercounter = 1;
                        Castricum.flyout(Castricum.Sticker_RecyclerView1,Castricum.Sticker_RecyclerView);
                        break;
                }
            } else if (Castricum.textcounter != 0) {
                // Text has two sub-panels, blur at 2 and fonts at 3. Both return to the text
                // layout at level 1. Leaving level 1 also hides imgTextClose.
                switch (Castricum.textcounter) {
                    case 1:
                        Castricum.textcounter = 0;
                        Castricum.flyout(Castricum.LL_TextMainLayout,Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);

                        break;
                    case 2:
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.fragment_Blur,Castricum.LL_TextMainLayout);

                        break;
                    case 3:
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.recycler_textfont,Castricum.LL_TextMainLayout);
                        break;
                }
            } else if (Castricum.framecounter != 0) {
                // Frames have a single level. Returning to the main menu also hides imgTextClose,
                // just as closing the text menu does.
                switch (Castricum.framecounter) {
                    case 1:
                        Castricum.framecounter = 0;
                        Castricum.flyout(Castricum.recycler_frame,Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);

                        break;
                }
            }
            else {
                // Only reached when every editor counter is 0. The dialog cannot be cancelled, so
                // the user must pick YES or NO.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();

                        // YES moves to Alkmaar with "MainActivity" and finishes this activity, so
                        // back from there does not return to the editor.
                        Intent intent = new Intent(Almere.this,Alkmaar.class);
                        intent.putExtra("FragmentName","MainActivity");
                        Almere.this.startActivity(intent);
                        Almere.this.finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }

        // The listed screens all end the activity on back: through the rating dialog, the
        // promotion screen, or a plain finish.
        if(fragment instanceof BackgroundTabFragment || fragment instanceof AbcTabFragment || fragment instanceof ListFragment || fragment instanceof HomeTabFragment || fragment instanceof BackgroundDetailFragment || fragment instanceof ResultFragment) {
            // Shows the rating dialog when the stored choice is "true", empty or a single space.
            // Only a stored "false", the value written by submit and the other close button, skips
            // to the promotion check.
            if (appPrefs.getisRatingDialog().equalsIgnoreCase("true") || appPrefs.getisRatingDialog().equalsIgnoreCase("") || appPrefs.getisRatingDialog().equalsIgnoreCase(" ") || appPrefs.getisRatingDialog() == null) {
                showRatingDialog();
            }
            else
            {
                // When every PromoAppLists list is empty there is nothing for Deurne to show, so
                // the activity simply closes. Otherwise it opens Deurne with the "Exit Dialog"
                // extra.
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    // The right_in/left_out transition must follow startActivity to apply to this
                    // switch. finish then removes this screen from the back stack.
                    Intent intent = new Intent(Almere.this, Deurne.class);
                    intent.putExtra("Exit Dialog", "Exit");
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            }
        }
        // Each detail or back screen returns one level by starting a fresh Almere with the
        // parent's name and finishing this one. HomeDetailFragment and HomeBackFragment both lead
        // to HomeFragment.
        if (fragment instanceof HomeDetailFragment) {

            Intent intent = new Intent(Almere.this, Almere.class);
            intent.putExtra("FragmentName","HomeFragment");
            startActivity(intent);
            finish();
        }

        if (fragment instanceof HomeDetailBackFragment) {

            Intent intent = new Intent(Almere.this, Almere.class);
            // HomeDetailBackFragment steps back to HomeDetailFragment rather than to the home tab.
            intent.putExtra("FragmentName","HomeDetailfragment");
            startActivity(intent);
            finish();
        }



        if (fragment instanceof HomeBackFragment) {

            Intent intent = new Intent(Almere.this, Almere.class);
            intent.putExtra("FragmentName","HomeFragment");
            startActivity(intent);
            finish();
        }
        // Here a progressStatus of 100 asks for confirmation, while anything below 100 goes
        // straight home. BackgroundProgressFragment and AbcProgressFragment below use the opposite test.
        if (fragment instanceof HomeProgressFragment) {
            // Example: at progressStatus 40 this goes straight to HomeFragment, and only at
            // exactly 100 does the confirm dialog appear.
            if (HomeProgressFragment.progressStatus != 100) {
                Intent intent = new Intent(Almere.this, Almere.class);
                intent.putExtra("FragmentName","HomeFragment");
                startActivity(intent);
                finish();
            } else {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        Intent intent = new Intent(Almere.this, Alkmaar.class);
                        intent.putExtra("FragmentName","MainActivity");
                        Almere.this.startActivity(intent);
                        Almere.this.finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }

        if (fragment instanceof BackgroundProgressFragment) {
            // At 100 this reopens the background tab. Any other value asks for confirmation, and
            // YES leads to Alkmaar instead.
            if (BackgroundProgressFragment.progressStatus == 100) {
                Intent intent = new Intent(Almere.this, Almere.class);
                intent.putExtra("FragmentName","BackgroundFragment");
                startActivity(intent);
                finish();
            } else {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        Intent intent = new Intent(Almere.this, Alkmaar.class);
                        intent.putExtra("FragmentName","MainActivity");
                        Almere.this.startActivity(intent);
                        Almere.this.finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }

        if (fragment instanceof AbcProgressFragment)
        {
            // Completed progress restarts this activity with "MainActivity". onCreate matches no
            // name for that value, so it shows the Castricum editor.
            if (AbcProgressFragment.progressStatus == 100)
            {
                Intent intent = new Intent(Almere.this,Almere.class);
                intent.putExtra("FragmentName","MainActivity");
                startActivity(intent);
                finish();
            }
            else {
                // Below 100, confirming leaves for Alkmaar just as the other exit dialogs do. NO
                // keeps the progress screen open.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(Almere.this, Alkmaar.class);
                        intent.putExtra("FragmentName","MainActivity");
                        Almere.this.startActivity(intent);
                        Almere.this.finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }

    }
}
