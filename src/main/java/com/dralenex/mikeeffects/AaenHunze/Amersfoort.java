/*
 * Hosts one screen at a time in R.id.container. onCreate picks the first fragment from the
 * "FragmentName" intent extra. A category spinner filled from DatabaseAdapter swaps in a
 * ListFragment for each pick, and a drawer list sends its seven items to other activities, to a
 * relaunch of this activity or to an in-place fragment. onBackPressed looks at the type of
 * fragment now in the container and either steps back through Castricum's static panel counters,
 * relaunches this activity with another "FragmentName", asks for confirmation, or runs the exit
 * flow with a rating dialog or promo screen. BindData must run before the spinner listener is
 * attached.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Baarn.DrawerListAdapter;
import com.dralenex.mikeeffects.Baarn.CategorySpinnerAdapter;
import com.dralenex.mikeeffects.Best.DrawerItem;
import com.dralenex.mikeeffects.Best.ReadyImage;
import com.dralenex.mikeeffects.Best.ItemData;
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
import com.dralenex.mikeeffects.Delfzijl.PrivacyPolicyFragment;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailBackFragment;
import com.dralenex.mikeeffects.Drimmelen.SessionHelper;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnItemClickListener lets the drawer ListView call onItemClick on this instance,
 * which is registered as its listener in onCreate.
 */
public class Amersfoort extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Static references to the running instance, both set in onCreate. Each new instance
     * overwrites them, and the submit toast in showRatingDialog uses activity as its context.
     */
    public static AppCompatActivity activity;
    public static Activity con;
    /**
     * Category name of the last spinner pick, written by the delayed runnable in the selection
     * listener.
     */
    String Company;
    Spinner spinner;
    ListView listView;
    DatabaseAdapter databaseAdapter;
    ArrayList<ReadyImage> arrayListReadyBeen;
    /**
     * Written by the rating bar listener and read by the submit button. Because it is a field, it
     * keeps its last value between dialog openings within the same instance.
     */
    float finalratings = 5;
    private RelativeLayout drawer;
    Button drawerbuton;
    /**
     * Holds the rating-dialog flag: the dialog buttons write it and onBackPressed reads it to
     * choose between the rating dialog and the exit flow.
     */
    AppPreferences appPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The SessionHelper instance is not kept, so only its constructor's effects matter here.
        new SessionHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        // Installing the toolbar as the support action bar is what makes getSupportActionBar
        // usable later in setActionBarTitle.
        setSupportActionBar(toolbar);
        activity = this;
        appPrefs = new AppPreferences(this);
        con = this;

        // BindData assigns the spinner field, so it must run before the spinner listener is
        // attached further down; otherwise that call would hit a null field.
        BindData();




        drawer = (RelativeLayout) findViewById(R.id.drawer_layout);

        drawerbuton = (Button) findViewById(R.id.drawerbuton);

        drawerbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The drawer's ListView receives the header and the item adapter below, and this activity
        // handles its clicks.
        listView = (ListView) findViewById(R.id.nav_view);

        try {

            // The chain reads the "FragmentName" extra and puts the matching fragment into
            // R.id.container. If the extra is absent, getStringExtra returns null and the first
            // equals call throws; the catch below swallows it and no fragment is committed. Any
            // unknown non-null name falls to the final else, which opens ListFragment with the "About
            // Life" category.
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {
                final FragmentManager fm = getSupportFragmentManager();
                BackgroundTabFragment tabFragment = new BackgroundTabFragment();
                fm.beginTransaction().replace(R.id.container, tabFragment).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {
                final FragmentManager fm = getSupportFragmentManager();
                PipFragment tabfm = new PipFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {
                final FragmentManager fm = getSupportFragmentManager();
                AbcTabFragment tabfm = new AbcTabFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {
                final FragmentManager fm = getSupportFragmentManager();
                BackgroundDetailFragment tabfm = new BackgroundDetailFragment();
                Bundle bundle = new Bundle();
                // The empty-string prefix turns a missing "Title" extra into the text "null"
                // rather than a null argument. getExtras is non-null here because the
                // "FragmentName" extra was already found.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                tabfm.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                final FragmentManager fm = getSupportFragmentManager();
                HomeTabFragment homeTabFragment = new HomeTabFragment();
                fm.beginTransaction().replace(R.id.container, homeTabFragment).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                final FragmentManager fm = getSupportFragmentManager();
                HomeDetailFragment homedetailfragment = new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container, homedetailfragment).commit();
            } else {

                final FragmentManager fm = getSupportFragmentManager();
                ListFragment abcMainFragmentactionmenu = new ListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header is added before setAdapter, which older ListView versions require. It takes
        // position 0, so the first drawer item starts at position 1.
        LayoutInflater inflater = getLayoutInflater();
        View listHeaderView = inflater.inflate(R.layout.nav_header_main, null, false);
        listView.addHeaderView(listHeaderView);


        // The order here fixes the click positions handled in onItemClick: HOME is 1, PICTURES 2,
        // TEXT 3, MY WORK 4, PRIVACY 5, MORE APP 6 and RATE US 7.
        List<DrawerItem> listViewItems = new ArrayList<DrawerItem>();
        listViewItems.add(new DrawerItem("HOME", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PICTURES", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("TEXT", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MY WORK", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PRIVACY", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MORE APP", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("RATE US", R.drawable.ic_stickers));


        listView.setAdapter(new DrawerListAdapter(this, listViewItems));
        listView.setOnItemClickListener(this);

        // A Spinner also reports its initial selection once its adapter is laid out. With a
        // non-empty category list, this listener therefore runs shortly after start-up as well as
        // on user picks.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

                try {
                    // The no-argument Handler uses this thread's looper, the main thread in
                    // onItemSelected, so the runnable runs on the UI thread 200 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Bundle bundle = new Bundle();
                                // The category name is read from the selected row's own TextView,
                                // not from the adapter's data. Each pick replaces the container
                                // with a new ListFragment that receives that name as "CategoryName".
                                Company = ((TextView) view.findViewById(R.id.spinnertext)).getText().toString();
                                FragmentManager fm = getSupportFragmentManager();
                                ListFragment homeFragmentactionmenu = new ListFragment();
                                bundle.putString("CategoryName", Company);
                                homeFragmentactionmenu.setArguments(bundle);
                                // commitAllowingStateLoss is used because the commit happens after
                                // a delay. By then the activity may have saved its state, and a
                                // plain commit would throw in that case.
                                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commitAllowingStateLoss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * This looks up the spinner and sets its adapter. The category list read from DatabaseAdapter is
     * copied into arrayList, but the adapter is built from list. Any exception is printed and
     * leaves the spinner without an adapter.
     */
    private void BindData() {

        spinner = (Spinner) findViewById(R.id.spinner);
        try {

            databaseAdapter = new DatabaseAdapter(Amersfoort.this);

            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.addAll(databaseAdapter.getAllCategoryReady());

            ArrayList<ItemData> list = new ArrayList<ItemData>();
            // Each category string becomes one ItemData, in the order DatabaseAdapter returned
            // them. An empty result gives an empty adapter and no selection callback.
            for (int i = 0; i < arrayList.size(); i++) {
                list.add(new ItemData(arrayList.get(i)));
            }
            // The adapter draws each row with R.layout.spinner and puts the text in
            // R.id.spinnertext. The selection listener reads the category back from that same view
            // id.
            CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(this,
                    R.layout.spinner,
                    R.id.spinnertext,
                    list);

            spinner.setAdapter(spinnerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showRatingDialog() {

        // A plain Dialog with the title bar removed and the rating_dialog layout. Its three
        // TextViews act as the buttons.
        final Dialog alertDialogBuilder = new Dialog(this);

        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.rating_dialog);

        final TextView btncancel = (TextView) alertDialogBuilder.findViewById(R.id.btncancel);
        final TextView btnnaver = (TextView) alertDialogBuilder.findViewById(R.id.btnnaver);
        final TextView btnsubmit = (TextView) alertDialogBuilder.findViewById(R.id.btnsubmit);

        final RatingBar ratingbar = (RatingBar) alertDialogBuilder.findViewById(R.id.ratingbar);
        // Only the most recent change is kept. Submitting reads whatever finalratings holds at
        // that moment, even if it was set in an earlier opening of the dialog.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                finalratings = rating;
            }
        });


        // Cancel stores "true" and closes the activity. On a later back press from a top-level
        // screen, the flag check in onBackPressed sees "true" and shows this dialog again.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
                appPrefs.setisRatingDialog("true");
                finish();
            }
        });

        // Submit stores "false", which lets later back presses go to the exit flow instead of this
        // dialog. It does not finish the activity.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                // A rating of 4 or more goes on to AppUtils.ratingDialog; lower ratings only
                // show a toast. finalratings starts at 5, so submitting without touching the bar
                // counts as a high rating.
                if (finalratings >= 4) {
                    AppUtils.ratingDialog(Amersfoort.this);
                } else {
                    Toast.makeText(activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This button also stores "false", so the dialog is not offered again on back, and it
        // closes the activity.
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                finish();
            }
        });


        // set dialog cancel not open on touch outside
        alertDialogBuilder.setCancelable(false);
        // Because the dialog is not cancelable, the back key does not close it either; only the
        // three buttons do.
        alertDialogBuilder.show();
    }


    @Override
    public void onBackPressed() {
        // This is the fragment currently shown in the container. When the container is empty it is
        // null, matches no instanceof test and reaches the final else.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // The Castricum counters are checked in a fixed order: Counter, abccounter,
        // stickercounter, textcounter, framecounter. Only the first non-zero one is handled per
        // press. A value with no matching case, such as framecounter 2, leaves the state unchanged
        // and the press does nothing.
        if (fragment instanceof Castricum) {

            if (Castricum.Counter != 0) {

                // Each press goes up one level. From Counter 2, one press calls flyout with
                // Background_RecyclerView1 and Background_RecyclerView and sets 1. The next press
                // uses Background_RecyclerView and LL_MainMenu and sets 0, and after that the next
                // counter in order is checked.
                switch (Castricum.Counter) {
                    case 1:
                        Castricum.Counter = 0;
                        Castricum.flyout(Castricum.Background_RecyclerView, Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.Counter = 1;
                        Castricum.flyout(Castricum.Background_RecyclerView1, Castricum.Background_RecyclerView);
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

                // Levels 2 and 3 both return to level 1, the text layout. Only leaving level 1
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
                }
            } else if (Castricum.framecounter != 0) {

                // The frame panel has a single level, so one press returns to the main menu and
                // hides imgTextClose.
                switch (Castricum.framecounter) {
                    case 1:
                        Castricum.framecounter = 0;
                        Castricum.flyout(Castricum.recycler_frame, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;
                }
            } else {

                // Reached only when every Castricum counter is 0. YES opens AlphenaandenRijn with
                // "BackgroundFragment" and finishes; NO just closes the dialog and stays on the
                // editor.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Amersfoort.this, AlphenaandenRijn.class);
                                intent.putExtra("FragmentName", "BackgroundFragment");
                                startActivity(intent);

                                finish();
                            }
                        })

                        .setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }

        }
        // The Castricum handling above is the whole back behaviour for that fragment. Top-level
        // screens listed here leave the activity instead of navigating back.
        else if (fragment instanceof ResultFragment ||
                fragment instanceof GalleryFragment ||
                fragment instanceof ImageFragment ||
                fragment instanceof BackgroundDetailFragment ||
                fragment instanceof HomeTabFragment ||
                fragment instanceof BackgroundTabFragment ||
                fragment instanceof AbcTabFragment ||
                fragment instanceof ListFragment) {
            // The exit flow runs when the stored flag holds something other than "true" or a blank
            // value, for example "false" after submit or the third button. A flag of "true" shows
            // the rating dialog instead.
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                    !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null){
                // When all four PromoAppLists lists are empty there is nothing to show on the exit
                // screen, so the activity just finishes. Otherwise it opens Deurne with "Exit
                // Dialog" set to "Exit".
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0
                        && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    finish();
                }else {
                    // Deurne receives "Exit" in "Exit Dialog". The drawer's MORE APP item sends
                    // "OnClick" in the same extra, which sets the two uses apart.
                    Intent intent = new Intent(this, Deurne.class);
                    intent.putExtra("Exit Dialog", "Exit");
                    startActivity(intent);
                    // Called right after startActivity, so the right_in and left_out animations
                    // apply to this transition to Deurne.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            }else{
                showRatingDialog();
            }

        } else if (fragment instanceof HomeDetailFragment) {
            // Back from these screens relaunches this activity with a new "FragmentName" and
            // finishes the current one rather than popping a back stack. The string must match the
            // onCreate chain exactly, since equals is case-sensitive, as with
            // "HomeDetailfragment".
            Intent i = new Intent(Amersfoort.this, Amersfoort.class);
            i.putExtra("FragmentName", "HomeFragment");
            startActivity(i);

            finish();
        } else if (fragment instanceof HomeDetailBackFragment) {
            Intent i = new Intent(Amersfoort.this, Amersfoort.class);
            i.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(i);

            finish();
        } else if (fragment instanceof HomeBackFragment) {

            Intent i = new Intent(Amersfoort.this, Amersfoort.class);
            i.putExtra("FragmentName", "HomeFragment");
            startActivity(i);

            finish();
        } else if (fragment instanceof HomeProgressFragment) {

            // progressStatus is a static field on the fragment class. At exactly 100 back leaves
            // at once; any other value asks first, and YES leads to the same "HomeFragment"
            // relaunch.
            if (HomeProgressFragment.progressStatus == 100) {
                Intent i = new Intent(Amersfoort.this, Amersfoort.class);
                i.putExtra("FragmentName", "HomeFragment");
                startActivity(i);

                finish();
            } else {

                AlertDialog.Builder dialog = new AlertDialog.Builder(Amersfoort.this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Amersfoort.this, Amersfoort.class);
                                intent.putExtra("FragmentName", "HomeFragment");
                                startActivity(intent);

                                finish();
                            }
                        })

                        .setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        } else if (fragment instanceof BackgroundProgressFragment) {

            // Same pattern as the home progress screen, but the relaunch opens
            // "BackgroundFragment".
            if (BackgroundProgressFragment.progressStatus == 100) {
                Intent i = new Intent(Amersfoort.this, Amersfoort.class);
                i.putExtra("FragmentName", "BackgroundFragment");
                startActivity(i);

                finish();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(Amersfoort.this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Amersfoort.this, Amersfoort.class);
                                intent.putExtra("FragmentName", "BackgroundFragment");
                                startActivity(intent);

                                finish();
                            }
                        })

                        .setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        } else if (fragment instanceof AbcProgressFragment) {

            // Same pattern again, with "ABCFragmentdrawer" as the target. In onCreate that name
            // maps to PipFragment.
            if (AbcProgressFragment.progressStatus == 100) {
                Intent i = new Intent(Amersfoort.this, Amersfoort.class);
                i.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(i);

                finish();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(Amersfoort.this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");

                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Amersfoort.this, Amersfoort.class);
                                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                                startActivity(intent);

                                finish();
                            }
                        })

                        .setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        } else {
            // The default handling pops the fragment back stack when it has entries, such as the
            // privacy screen added from the drawer, and otherwise finishes the activity.
            super.onBackPressed();
        }
    }

    /**
     * Relies on the support action bar installed in onCreate, so it is only usable after onCreate
     * has run.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Only case 5 uses this manager; the other cases start activities or call AppUtils.
        FragmentManager fm1 = getSupportFragmentManager();

        // Positions count the header as 0, so clicking the header matches no case and does
        // nothing.
        switch (position) {
            case 1:

                // HOME opens Alkmaar with "HomeFragment" and finishes this activity, so back from
                // there does not return here.
                Intent intent1 = new Intent(Amersfoort.this, Alkmaar.class);
                intent1.putExtra("FragmentName", "HomeFragment");
                startActivity(intent1);
                finish();


                break;


            case 2:

                // PICTURES restarts this same activity with "BackgroundFragment" instead of
                // swapping the fragment in place, so the new instance goes through onCreate again.
                Intent intent = new Intent(Amersfoort.this, Amersfoort.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();

                break;


            case 3:

                // TEXT opens Aalburg with "ABCFragmentdrawer" and finishes this activity.
                Intent intent2 = new Intent(Amersfoort.this, Aalburg.class);
                intent2.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent2);
                finish();


                break;
            case 4:

                // MY WORK opens Alblasserdam with no extras and, unlike the other activity items,
                // does not call finish, so this activity stays underneath it.
                Intent i = new Intent(Amersfoort.this, Alblasserdam.class);
                startActivity(i);


                break;

            case 5:
                // This is the only drawer entry that stays in this activity and goes onto the back
                // stack. Leaving it is still decided by onBackPressed, because a PrivacyPolicyFragment
                // fragment reaches the final else and calls super.
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                fm1.beginTransaction().replace(R.id.container, privacyPolicyFragment)
                        .addToBackStack(null)
                        .commit();
                break;

            case 6:


                // This uses the same all-empty test as the exit path. With nothing loaded, the
                // item falls back to AppUtils.moreApps; otherwise Deurne opens with "Exit
                // Dialog" set to "OnClick".
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 &&
                        PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    AppUtils.moreApps(Amersfoort.this);
                }else {
                    Intent intent3 = new Intent(Amersfoort.this, Deurne.class);
                    intent3.putExtra("Exit Dialog", "OnClick");
                    startActivity(intent3);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }

                break;


            case 7:

                // The "RATE US" item goes straight to AppUtils.ratingDialog, skipping this
                // activity's own rating dialog and leaving the stored flag unchanged.
                AppUtils.ratingDialog(Amersfoort.this);

                break;
        }
    }
}
