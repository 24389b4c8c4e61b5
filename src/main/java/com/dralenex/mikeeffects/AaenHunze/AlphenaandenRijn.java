/*
 * Hosts the app's main screen: onCreate reads the "FragmentName" intent extra to pick which
 * fragment fills R.id.container, builds a seven-entry navigation list, and wires a floating action
 * menu whose buttons each show an ImageFragment for a fixed category. Screens change mostly by
 * starting this same activity again with a new "FragmentName" value and finishing the current
 * instance, so the names checked in onCreate must match those written in onBackPressed and
 * onItemClick. onBackPressed looks at the fragment now in the container. It either steps back
 * through Castricum's nested panels using their static counters, asks before leaving an unfinished
 * progress screen, or chooses between a rating dialog and leaving for Ermelo based on a string
 * flag kept in AppPreferences. The static activity and con fields hold the instance most recently
 * created here.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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
 * Also acts as the click listener for the navigation ListView; see onItemClick.
 */
public class AlphenaandenRijn extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    private RelativeLayout drawer;
    Button drawerbuton;
    ListView listView;
    FloatingActionButton fa_wedding, fa_valentine, fa_vintage, fa_legend, fa_motivational, fa_goodnight, fa_goodmorning, fa_Engagement, fa_birthday, fa_aboutlife;
    ImageView imgmore;
    private FloatingActionMenu fam;
    /**
     * Assigned this in onCreate; showRatingDialog's toast uses it as its context.
     */
    public static AppCompatActivity activity;
    /**
     * Holds the rating-dialog flag as a string: the dialog's cancel button writes "true", its
     * submit and never buttons write "false", and onBackPressed reads it back.
     */
    AppPreferences appPrefs;
    /**
     * Same instance as activity, assigned alongside it in onCreate.
     */
    public static Activity con;
    DatabaseAdapter databaseAdapter;
    ArrayList<ReadyImage> arrayListReadyBeen;
    Spinner spinner;
    /**
     * Last value reported by the rating bar. Because it starts at 5, pressing submit without
     * touching the bar counts as a high rating: 5 >= 4.0, so AppUtils.ratingDialog is called
     * instead of the toast.
     */
    float finalratings = 5;
    /**
     * Text of the category last picked in the spinner, written by the delayed runnable in onCreate
     * and passed to ImageFragment as "CategoryName".
     */
    String Company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById that follows, including those in findControl and BindData, depends on
        // this layout being set first.
        setContentView(R.layout.activity_main);
        new SessionHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        activity = this;
        appPrefs = new AppPreferences(this);
        con = this;
        // BindData is what assigns spinner, so these two calls must stay ahead of the spinner
        // setup at the end of onCreate, which dereferences it.
        findControl();
        BindData();
        drawer = (RelativeLayout) findViewById(R.id.drawer_layout);
        drawerbuton = (Button) findViewById(R.id.drawerbuton);
        drawerbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        listView = (ListView) findViewById(R.id.nav_view);
        // Each branch reads the extra with getStringExtra. If the intent has no "FragmentName",
        // the first equals call throws NullPointerException and the catch prints it, so nothing is
        // committed here. The final else therefore runs only for a name that is present but
        // matches none of the branches.
        try {
            // These names are the same strings that onBackPressed and onItemClick write when they
            // relaunch this activity; for example, "BackgroundFragment" from the drawer's PICTURES
            // entry shows BackgroundTabFragment. equals is case-sensitive, so spellings such as
            // "HomeDetailfragment" and "BackgroundFragmentdawer" must match exactly on the sending
            // side.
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
                // Prefixing "" turns a missing "Title" extra into the text "null" rather than a
                // null argument.
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                tabfm.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, tabfm).commit();

            } else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                FragmentManager fm = getSupportFragmentManager();
                HomeTabFragment homeTabFragment = new HomeTabFragment();
                fm.beginTransaction().replace(R.id.container, homeTabFragment).commit();
            } else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                FragmentManager fm = getSupportFragmentManager();
                HomeDetailFragment homeDetailFragment = new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container, homeDetailFragment).commit();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = getLayoutInflater();
        View listHeaderView = inflater.inflate(R.layout.nav_header_main, null, false);
        // The header takes adapter position 0 and shifts every drawer entry by one, so HOME is
        // position 1 and RATE US is position 7, matching the cases in onItemClick. It is added
        // before setAdapter, the order older Android releases require for header views.
        listView.addHeaderView(listHeaderView);
        // onItemClick's switch depends on the order of these seven entries; inserting or moving
        // one changes what each row does.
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
        spinner.setVisibility(View.GONE);
        // On a selection, waits 200 ms on a Handler and then replaces the container with an
        // ImageFragment for the chosen category. The name is read from the selected row's
        // R.id.spinnertext view, not from the adapter's list.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
                try {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bundle bundle = new Bundle();
                                // Stored in the Company field before use, so the field keeps the
                                // last category chosen.
                                Company = ((TextView) view.findViewById(R.id.spinnertext)).getText().toString();
                                FragmentManager fm = getSupportFragmentManager();
                                ImageFragment imageFragment = new ImageFragment();
                                bundle.putString("CategoryName", Company);
                                imageFragment.setArguments(bundle);
                                // The runnable fires 200 ms later, possibly after the activity has
                                // saved its state; plain commit would throw IllegalStateException
                                // there, while commitAllowingStateLoss does not.
                                fm.beginTransaction().replace(R.id.container, imageFragment).commitAllowingStateLoss();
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads category names from DatabaseAdapter.getAllCategoryReady and wraps each one in an
     * ItemData. It then builds a CategorySpinnerAdapter with R.layout.spinner and
     * R.id.spinnertext, the same id that onCreate's listener reads back. An empty result gives an
     * empty spinner.
     */
    private void BindData() {
        // Assigned outside the try so that spinner is set even if the database call fails;
        // onCreate uses it right after.
        spinner = (Spinner) findViewById(R.id.spinner);
        try {
            databaseAdapter = new DatabaseAdapter(this);
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.addAll(databaseAdapter.getAllCategoryReady());
            ArrayList<ItemData> list = new ArrayList<ItemData>();
            for (int i = 0; i < arrayList.size(); i++) {
                list.add(new ItemData(arrayList.get(i)));
            }
            CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(this, R.layout.spinner, R.id.spinnertext, list);
            spinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the floating action menu and its ten category buttons and attaches their listeners.
     * Each button replaces the container with a new ImageFragment whose "CategoryName" argument is
     * a fixed string. imgmore and fam are looked up but get no listener here.
     */
    public void findControl() {
        imgmore = (ImageView) findViewById(R.id.imgmenu);
        fam = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fa_wedding = (FloatingActionButton) findViewById(R.id.wedding);
        fa_valentine = (FloatingActionButton) findViewById(R.id.valentine);
        fa_legend = (FloatingActionButton) findViewById(R.id.legend);
        fa_goodnight = (FloatingActionButton) findViewById(R.id.goodnight);
        fa_goodmorning = (FloatingActionButton) findViewById(R.id.goodmorning);
        fa_Engagement = (FloatingActionButton) findViewById(R.id.engagement);
        fa_birthday = (FloatingActionButton) findViewById(R.id.birthday);
        fa_aboutlife = (FloatingActionButton) findViewById(R.id.aboutlife);
        fa_motivational = (FloatingActionButton) findViewById(R.id.motivational);
        fa_vintage = (FloatingActionButton) findViewById(R.id.vintage);
        // Opens Ermelo without calling finish, so unlike most navigation here this activity stays
        // in the back stack.
        Button Previousbutton1 = (Button) findViewById(R.id.previousbutton);
        Previousbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlphenaandenRijn.this, Ermelo.class);
                startActivity(intent);
            }
        });
        // No listener calls addToBackStack, so back navigation never pops these transactions;
        // onBackPressed decides what back does from the fragment class alone.
        fa_wedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Wedding");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_vintage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Vintage");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_aboutlife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Birthday");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_Engagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Engagement");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_goodmorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Good Morning");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_goodnight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Good Night");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();

            }
        });
        fa_legend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Legend");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_motivational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Motivational");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_valentine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                ImageFragment abcMainFragmentactionmenu = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Valentine");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
    }

    /**
     * Builds an untitled, non-cancelable Dialog from R.layout.rating_dialog with three text
     * buttons and a rating bar. The bar only updates finalratings, which the submit button then
     * reads. Cancel and never both finish the activity, while submit only closes the dialog, so
     * after submitting the user stays on the current screen. Because the dialog is non-cancelable,
     * back and outside taps do not close it; one of the three buttons has to be used.
     */
    public void showRatingDialog() {
        Dialog alertDialogBuilder = new Dialog(this);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.rating_dialog);
        TextView btncancel = (TextView) alertDialogBuilder.findViewById(R.id.btncancel);
        TextView btnnaver = (TextView) alertDialogBuilder.findViewById(R.id.btnnaver);
        TextView btnsubmit = (TextView) alertDialogBuilder.findViewById(R.id.btnsubmit);
        RatingBar ratingbar = (RatingBar) alertDialogBuilder.findViewById(R.id.ratingbar);
        // finalratings is an instance field that is not reset when the dialog opens, so a second
        // dialog in the same activity starts from the earlier rating rather than 5.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                finalratings = rating;
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "true", which onBackPressed treats like an unset flag, so the next back
                // press from a top-level screen shows this dialog again.
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
                appPrefs.setisRatingDialog("true");
                finish();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                // "false" makes later back presses from a top-level screen skip this dialog and
                // open Ermelo.
                appPrefs.setisRatingDialog("false");
                // Ratings of 4.0 and up go to AppUtils.ratingDialog; for example, 3.5 gets the
                // toast and 4.0 does not.
                if (finalratings >= 4.0) {
                    AppUtils.ratingDialog(AlphenaandenRijn.this);
                } else {
                    Toast.makeText(AlphenaandenRijn.activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                // Also stores "false", so it affects later back presses the same way submit does,
                // but it also finishes the activity.
                appPrefs.setisRatingDialog("false");
                finish();
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Picks the back action from the class of the fragment now in R.id.container. It tests
     * Castricum first, then the top-level screens, then the detail and progress screens; a
     * fragment that matches none of them gets the default behaviour.
     */
    @Override
    public void onBackPressed() {


        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Castricum keeps one static counter per panel group, read in a fixed order: Counter,
        // abccounter, stickercounter, textcounter, framecounter. Each press handles only the first
        // non-zero counter and moves it one level up. For example, with Counter at 2, the first
        // press sets it to 1 and passes Background_RecyclerView1 and Background_RecyclerView to
        // flyout. The second press sets it to 0 and passes Background_RecyclerView and
        // LL_MainMenu. A third press, with all counters at 0, shows the exit dialog.
        if (fragment instanceof Castricum) {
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
                    case 1:
                        Castricum.textcounter = 0;
                        Castricum.flyout(Castricum.LL_TextMainLayout, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;
                    case 2:
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.fragment_Blur, Castricum.LL_TextMainLayout);
                        break;
                    // Level 3, like level 2, drops straight to 1 and passes LL_TextMainLayout as
                    // flyout's second argument.
                    case 3:
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.recycler_textfont, Castricum.LL_TextMainLayout);
                        break;
                }
            } else if (Castricum.framecounter != 0) {
                // Only level 1 is handled here; any other non-zero framecounter makes the press do
                // nothing.
                switch (Castricum.framecounter) {
                    case 1:
                        Castricum.framecounter = 0;
                        Castricum.flyout(Castricum.recycler_frame, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;
                }
            } else {
                // With every counter at 0, leaving needs confirmation: NO just closes the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Restarting with "BackgroundFragment" and finishing drops the Castricum
                        // fragment along with this instance.
                        Intent intent = new Intent(AlphenaandenRijn.this, AlphenaandenRijn.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }

        // Top-level screens: leave the app, asking for a rating unless already handled
        else if (fragment instanceof GalleryFragment || fragment instanceof ImageFragment || fragment instanceof ResultFragment
                || fragment instanceof BackgroundDetailFragment || fragment instanceof HomeTabFragment || fragment instanceof ListFragment
                || fragment instanceof AbcTabFragment || fragment instanceof BackgroundTabFragment) {


            // The stored string decides the path: "true", an empty string or a single space shows
            // the rating dialog. Any other value, such as the "false" written by the dialog's
            // submit and never buttons, opens Ermelo and finishes this activity.
            if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true")
                    && !appPrefs.getisRatingDialog().equalsIgnoreCase("")
                    && !appPrefs.getisRatingDialog().equalsIgnoreCase(" ")
                    && appPrefs.getisRatingDialog() != null) {
                Intent intent = new Intent(this, Ermelo.class);
                startActivity(intent);
                finish();
            } else {
                showRatingDialog();
            }

        } else if (fragment instanceof HomeDetailFragment) {


            // Back from a detail screen goes up one level by restarting this activity with the
            // parent screen's name, here the home tabs; finishing leaves only the new instance.
            Intent intent = new Intent(this, AlphenaandenRijn.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof HomeDetailBackFragment) {


            // Leads back to HomeDetailFragment through "HomeDetailfragment", whose lowercase f
            // must match the check in onCreate.
            Intent intent = new Intent(this, AlphenaandenRijn.class);
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();
        } else if (fragment instanceof HomeBackFragment) {

            Intent intent = new Intent(this, AlphenaandenRijn.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();

        } else if (fragment instanceof HomeProgressFragment) {


            // Compares the fragment's static progressStatus with 100. At exactly 100 the exit
            // happens at once; any other value, for example 99, asks for confirmation first. Both
            // paths reopen the home tabs. The BackgroundProgressFragment and AbcProgressFragment
            // branches below follow the same pattern with their own target names.
            if (HomeProgressFragment.progressStatus == 100) {
                Intent intent = new Intent(this, AlphenaandenRijn.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();

            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(AlphenaandenRijn.this, AlphenaandenRijn.class);
                        intent.putExtra("FragmentName", "HomeFragment");
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        } else if (fragment instanceof BackgroundProgressFragment) {

            if (BackgroundProgressFragment.progressStatus == 100) {
                Intent intent = new Intent(this, AlphenaandenRijn.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();

            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(AlphenaandenRijn.this, AlphenaandenRijn.class);
                        intent.putExtra("FragmentName", "BackgroundFragment");
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();

            }

        } else if (fragment instanceof AbcProgressFragment) {


            // Returns through "ABCFragmentdrawer", which onCreate maps to PipFragment.
            if (AbcProgressFragment.progressStatus == 100) {
                Intent intent = new Intent(this, AlphenaandenRijn.class);
                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent);
                finish();

            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(AlphenaandenRijn.this, AlphenaandenRijn.class);
                        intent.putExtra("FragmentName", "ABCFragmentdrawer");
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton("NO ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }

        } else {
            // The privacy page and other screens leave by the default behaviour.
            super.onBackPressed();
        }
    }

    /**
     * Sets the text of the Toolbar that onCreate installed as the support action bar, replacing
     * the "Textagram" title.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);

    }

    /**
     * The header view counts as position 0, so tapping it matches no case and does nothing;
     * entries 1 to 7 follow the list built in onCreate. Most entries start another activity with a
     * "FragmentName" extra and finish this one, so the chosen screen takes this one's place.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        FragmentManager fm1 = getSupportFragmentManager();
        switch (position) {

            case 1:
                Intent intent = new Intent(this, Alkmaar.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
                break;
            case 2:
                Intent intent1 = new Intent(this, AlphenaandenRijn.class);
                intent1.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent1);
                finish();
                break;
            case 3:
                Intent intent2 = new Intent(this, Aalburg.class);
                intent2.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent2);
                finish();
                break;
            // finish only marks the activity to close once this callback returns, so calling it
            // before startActivity still launches Alblasserdam.
            case 4:
                finish();
                Intent i = new Intent(this, Alblasserdam.class);
                startActivity(i);
                break;
            case 5:
                // The only entry that swaps the fragment in place instead of restarting an
                // activity.
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                fm1.beginTransaction().replace(R.id.container, privacyPolicyFragment).commit();
                break;
            case 6:

                // Falls back to AppUtils.moreApps only when all four PromoAppLists collections are
                // empty; one entry in any of them opens Deurne instead, with the "Exit Dialog"
                // extra set to "OnClick".
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    AppUtils.moreApps(this);
                } else {
                    Intent intent5 = new Intent(this, Deurne.class);
                    intent5.putExtra("Exit Dialog", "OnClick");
                    startActivity(intent5);
                    // overridePendingTransition is called right after startActivity, which is when
                    // Android applies custom enter and exit animations.
                    AlphenaandenRijn.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                break;
            case 7:
                // Calls AppUtils.ratingDialog directly, without showRatingDialog's rating bar and
                // without changing the stored flag.
                AppUtils.ratingDialog(this);
                break;

        }
    }

}
