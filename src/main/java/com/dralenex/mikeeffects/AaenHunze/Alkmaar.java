/*
 * Hosts the app's main screen: one fragment container, a side drawer list, a category spinner and
 * a floating menu of category buttons. The "FragmentName" intent extra picks the fragment first
 * shown in the container. The spinner, each floating button and some drawer rows replace that
 * fragment with a HomeCategoryFragment for one category name, or start another screen. Back
 * presses are routed by the fragment now in the container. For Castricum they step back through
 * its panels using its static counters. Detail and progress fragments restart this activity with a
 * new "FragmentName" extra. For list screens a stored preference decides between the rating dialog
 * and the Ermelo screen. Statics con, activity and spinner point at the newest instance, and
 * finalratings carries the chosen star value from the rating bar to the submit button.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.app.Activity;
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
import com.dralenex.mikeeffects.Delfzijl.HomeCategoryFragment;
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
 * Serves as its own drawer ListView item listener through onItemClick; the View.OnClickListener
 * method at the end has an empty body, so clicks routed to it do nothing.
 */
public class Alkmaar extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    //Make layout object
    Button drawerbuton;
    /**
     * Set to this instance in onCreate; being static, it points at the most recently created
     * Alkmaar until another one is created.
     */
    public static Activity con;
    private RelativeLayout drawer;
    private FloatingActionMenu fam;

    //Make spinner object
    public static Spinner spinner;
    /**
     * Holds the category text read from the selected spinner row each time the delayed selection
     * runnable runs, and is passed on as the CategoryName argument.
     */
    String Company;

    /**
     * Also set to this instance in onCreate; the submit button's toast uses it as its context.
     */
    public static AppCompatActivity activity;
    ArrayList<ReadyImage> arrayListReadyBeen;
    /**
     * Created in BindData and used there to read the category names that fill the spinner.
     */
    DatabaseAdapter databaseAdapter;
    ImageView imgmore;
    /**
     * Created in onCreate only after findControl and BindData; read by onBackPressed and written
     * by the rating dialog buttons, so both rely on onCreate having completed.
     */
    AppPreferences appPrefs;

    /**
     * Ten category buttons of the floating action menu, looked up and wired in findControl; each
     * one opens HomeCategoryFragment with a fixed category name.
     */
    FloatingActionButton fa_wedding, fa_vintage, fa_valentine, fa_Engagement, fa_goodmorning, fa_goodnight,
            fa_aboutlife, fa_birthday, fa_motivational, fa_legend;

    /**
     * Starts at 5 and is overwritten only by the rating bar listener, so a submit without touching
     * the bar is treated as a 5-star rating.
     */
    float finalratings = 5;
    /**
     * The drawer list; a header view is added at position 0, which shifts the menu items to
     * positions 1 to 7.
     */
    ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById here, including those inside
        // findControl and BindData, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SessionHelper is constructed with this activity, and the instance is not kept in any
        // field.
        new SessionHelper(Alkmaar.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        // The statics are assigned before findControl and BindData, so listeners wired there can
        // already reach them.
        activity = this;
        con = this;
        // BindData assigns the static spinner, and the listener registration at the end of
        // onCreate depends on it being set first.
        findControl();
        BindData();
        appPrefs = new AppPreferences(this);
        drawer = (RelativeLayout) findViewById(R.id.drawer_layout);
        drawerbuton = (Button) findViewById(R.id.drawerbuton);
        drawerbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //get the listview
        listView = (ListView) findViewById(R.id.nav_view);

        /* show the fragment named by the "FragmentName" extra */
        try {
            // getStringExtra returns null when the extra is missing, so equals throws, the catch
            // below swallows the exception, and this block places no fragment. The About Life
            // default is reached only when an extra is present but matches none of the six names.
            // Each branch uses replace without addToBackStack, so a later back press goes to the
            // custom logic in onBackPressed instead of popping back to this fragment.
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment")) {
                // BackgroundFragment shows the background tab screen; onBackPressed restarts the
                // activity with this value after leaving the editor or a finished background
                // progress screen.
                FragmentManager fm = getSupportFragmentManager();
                BackgroundTabFragment tabFragment = new BackgroundTabFragment();
                fm.beginTransaction().replace(R.id.container, tabFragment).commit();
            }
            /* draw the ABCFragmentdrawer fragment */
            else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer")) {
                // ABCFragmentdrawer shows PipFragment, the target used when leaving
                // AbcProgressFragment.
                FragmentManager fm = getSupportFragmentManager();
                PipFragment tabfm = new PipFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            }
            /* draw the ABCFragment */
            else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment")) {
                FragmentManager fm = getSupportFragmentManager();
                AbcTabFragment tabfm = new AbcTabFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            }
            /* draw the BackgroundFragmentdawer fragment with the given title */
            else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer")) {
                // Of all the targets, only BackgroundFragmentdawer forwards an extra to its
                // fragment.
                FragmentManager fm = getSupportFragmentManager();
                BackgroundDetailFragment tabfm = new BackgroundDetailFragment();
                Bundle bundle = new Bundle();
                // pass the Title extra on to the fragment
                bundle.putString("Title", "" + getIntent().getExtras().getString("Title"));
                tabfm.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            }
            /* draw the HomeFragment */
            else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment")) {
                FragmentManager fm = getSupportFragmentManager();
                HomeTabFragment homeTabFragment = new HomeTabFragment();
                fm.beginTransaction().replace(R.id.container, homeTabFragment).commit();
            }
            /* draw the HomeDetailfragment */
            else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment")) {
                // HomeDetailfragment, with a lower-case f, is the exact value that onBackPressed
                // sends when leaving HomeDetailBackFragment.
                FragmentManager fm = getSupportFragmentManager();
                HomeDetailFragment homedetailfragment = new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container, homedetailfragment).commit();
            }
            /* otherwise draw the category fragment for "About Life" */
            else {
                // Any other non-null FragmentName, such as the "PMAin" value other screens use,
                // lands here and shows the About Life category.
                FragmentManager fm = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                bundle.putString("CategoryName", "About Life");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();
            }
        } catch (Exception e) {
            // Any failure in choosing the start fragment is only printed; the activity continues
            // setting up the drawer and spinner.
            e.printStackTrace();
        }

        // set Header view using inflater to drawer menu page
        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated with no parent and added before the adapter is set, which older
        // ListView versions require for header views. Because the header takes position 0, the
        // drawer items become positions 1 to 7.
        View listHeaderView = inflater.inflate(R.layout.nav_header_main, null, false);
        listView.addHeaderView(listHeaderView);

        /* drawer menu items */
        List<DrawerItem> listViewItems = new ArrayList<>();
        // The order of these seven items must match the switch in onItemClick. HOME is position 1,
        // PICTURES 2, TEXT 3, MY WORK 4, PRIVACY 5, MORE APP 6 and RATE US 7.
        listViewItems.add(new DrawerItem("HOME", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PICTURES", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("TEXT", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MY WORK", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PRIVACY", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MORE APP", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("RATE US", R.drawable.ic_stickers));

        //set the adapter
        listView.setAdapter(new DrawerListAdapter(this, listViewItems));
        //set on item click listener for the list view
        listView.setOnItemClickListener(this);

        /* second part of controler for spinner category list in home screen*/
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    // Created on the main thread, so the Handler posts to the main looper and the
                    // runnable may touch views and the FragmentManager.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bundle bundle = new Bundle();
                                // The runnable captures the row view passed to onItemSelected, so
                                // it reads the text of the row that was selected when the callback
                                // fired.
                                Company = ((TextView) view.findViewById(R.id.spinnertext)).getText().toString();          /*name of category is stored in company*/
                                FragmentManager fm = getSupportFragmentManager();     /*fragementmanager object */
                                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();     /*object to be called or replace a frgment*/
                                bundle.putString("CategoryName", Company);  /*its passing the category name to bundle*/
                                homeFragmentactionmenu.setArguments(bundle);
                                // Replaces the container without a back stack entry, so repeated
                                // selections do not pile up fragments for the back button to pop.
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

    /* Initialize all control which is on this activity */
    public void findControl() {
        // Looks up the floating menu and its ten category buttons and attaches a click listener to
        // each. Every category listener builds a fresh HomeCategoryFragment whose only argument is
        // CategoryName. It then replaces the container with a plain commit and no back stack
        // entry, so a category shown this way is treated like the spinner route when back is
        // pressed.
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

        // The previous button opens Ermelo on top of this activity without finishing it, so
        // pressing back in Ermelo can return here.
        Button Previousbutton = (Button)findViewById(R.id.previousbutton);
        Previousbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Alkmaar.this, Ermelo.class);
                startActivity(intent);
            }
        });

        // The nine category listeners that follow repeat this pattern and differ only in the
        // CategoryName string they pass.
        fa_wedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Wedding");
                homeFragmentactionmenu.setArguments(bundle);
                // A plain commit is used here because a click can only arrive while the activity
                // is resumed, before its state is saved.
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();

            }
        });
        fa_vintage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Vintage");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();
            }
        });
        fa_aboutlife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();
            }
        });
        fa_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Birthday");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();

            }
        });
        fa_Engagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Engagement");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();

            }
        });
        fa_goodmorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Good Morning");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();

            }
        });
        fa_goodnight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Good Night");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();
            }
        });
        fa_legend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Legend");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();

            }
        });
        fa_motivational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Motivational");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();
            }
        });
        fa_valentine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                HomeCategoryFragment homeFragmentactionmenu = new HomeCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Valentine");
                homeFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commit();

            }
        });
    }

    private void BindData() {
        // The spinner is assigned outside the try. If reading the database fails, the spinner is
        // still non-null with no adapter, and onCreate can still attach its listener.
        spinner = (Spinner) findViewById(R.id.spinner);
        try {
            databaseAdapter = new DatabaseAdapter(this);           /*create the instance of databaseAdopter*/
            ArrayList<String> arrayList = new ArrayList<>();
            // Copies the category names from the database into a local list; each name then
            // becomes one ItemData row, in the same order.
            arrayList.addAll(databaseAdapter.getAllCategoryReady());       /*all the data of category is stored in array list*/
            ArrayList<ItemData> list = new ArrayList<>();
            // With no categories in the database the loop adds nothing, and the spinner shows an
            // empty list.
            for (int i = 0; i < arrayList.size(); i++) {
                list.add(new ItemData(arrayList.get(i)));
            }
            //this object is used for the User Define adapter class
            CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(this, R.layout.spinner, R.id.spinnertext, list);
            // The adapter uses R.layout.spinner with its text in R.id.spinnertext, the same id the
            // selection handler reads the category name from.
            spinner.setAdapter(spinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRatingDialog() {
        // Builds a title-less custom dialog from R.layout.rating_dialog with three text buttons
        // and a rating bar. The value each button stores in appPrefs decides what later back
        // presses on list screens do. "true" or blank brings this dialog back, and "false" goes
        // straight to Ermelo.
        final Dialog alertDialogBuilder = new Dialog(this);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.rating_dialog);
        TextView btncancel = (TextView) alertDialogBuilder.findViewById(R.id.btncancel);
        TextView btnnaver = (TextView) alertDialogBuilder.findViewById(R.id.btnnaver);
        TextView btnsubmit = (TextView) alertDialogBuilder.findViewById(R.id.btnsubmit);
        RatingBar ratingbar = (RatingBar) alertDialogBuilder.findViewById(R.id.ratingbar);
        // Keeps the latest star value in finalratings so the submit button can read it after the
        // user changes the bar.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                finalratings = rating;
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss followed by cancel closes the dialog; the activity is then finished, so
                // this button leaves the screen.
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
                // Storing "true" means the next back press on a list screen shows this dialog
                // again instead of going to Ermelo.
                appPrefs.setisRatingDialog("true");
                finish();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit stores "false" and does not finish the activity. With the initial value
                // of 5 untouched, the AppUtils branch is taken; a bar set to 3.5 only shows the
                // toast.
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                // A rating of 4 or more hands off to AppUtils.ratingDialog. Lower ratings only
                // show a toast.
                if (finalratings >= 4) {
                    AppUtils.ratingDialog(Alkmaar.this);
                } else {
                    // The toast uses the static activity as its context, which onCreate set to the
                    // current instance.
                    Toast.makeText(activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores "false" like submit, so the rating dialog stops appearing on back
                // presses, and then finishes the activity.
                alertDialogBuilder.dismiss();
                appPrefs.setisRatingDialog("false");
                finish();
            }
        });
        // Back presses and outside touches cannot close the dialog, so the only way out is one of
        // its three buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * This method is used for set the controller when user clicks on Back button
     */
    @Override
    public void onBackPressed() {
        // Decides by the fragment now in the container. Castricum steps back through its panels.
        // Fragments outside the nine list-type classes named below are handled case by case. The
        // nine list-type fragments end in Ermelo or the rating dialog. An empty container gives
        // null, which is not an instance of any listed class, so it reaches the default
        // super.onBackPressed branch.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Castricum's static counters record how deep each tool panel is open. They are checked in
        // the order Counter, abccounter, stickercounter, textcounter, framecounter, and only the
        // first nonzero one is stepped back. For example, Counter 2 becomes 1 and slides back from
        // Background_RecyclerView1 to Background_RecyclerView. The next press takes it to 0 and
        // the main menu, and a third press with every counter at 0 shows the exit dialog.
        if (fragment instanceof Castricum) {
            if (Castricum.Counter != 0) {
                // A counter value other than 1 or 2 matches no case here, so that back press
                // changes nothing.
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
                        // Leaving the text panel also hides the text close icon, which stays
                        // visible only while the text or frame panel is open.
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;
                    //change fragment on back press
                    case 2:
                        // Cases 2 and 3 both return to the text main layout and set the counter to
                        // 1. They differ only in which panel, blur or font list, slides out.
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.fragment_Blur, Castricum.LL_TextMainLayout);
                        break;
                    /* set text font */
                    case 3:
                        Castricum.textcounter = 1;
                        Castricum.flyout(Castricum.recycler_textfont, Castricum.LL_TextMainLayout);
                        break;
                }
            } else if (Castricum.framecounter != 0) {
                switch (Castricum.framecounter) {
                    case 1:
                        Castricum.framecounter = 0;
                        // The frame panel has a single level, so only value 1 is handled and it
                        // returns straight to the main menu.
                        Castricum.flyout(Castricum.recycler_frame, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                }
            } else {
                // With every panel closed, leaving the editor needs confirmation. YES restarts
                // this activity on the background tab screen and finishes the current instance,
                // and NO just closes the dialog.
                final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Starting a new Alkmaar and finishing this one replaces the
                                // instance; the new onCreate reassigns the statics and reads the
                                // new FragmentName.
                                Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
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
                android.app.AlertDialog alert = dialog.create();
                alert.show();
            }
        }
        //back button functionality
        else if (!(fragment instanceof ImageFragment) && !(fragment instanceof GalleryFragment) && !(fragment instanceof HomeCategoryFragment)
                && !(fragment instanceof ResultFragment) && !(fragment instanceof BackgroundDetailFragment) && !(fragment instanceof HomeTabFragment)
                && !(fragment instanceof ListFragment) && !(fragment instanceof AbcTabFragment)
                && !(fragment instanceof BackgroundTabFragment)) {
            // Reached for fragments outside the nine list-type classes. Each detail or back
            // fragment restarts the activity with a fixed target. HomeDetailFragment and
            // HomeBackFragment lead to HomeFragment, and HomeDetailBackFragment leads to
            // HomeDetailfragment.
            if (fragment instanceof HomeDetailFragment) {
                Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();

            } else if (fragment instanceof HomeDetailBackFragment) {
                Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
                intent.putExtra("FragmentName", "HomeDetailfragment");
                startActivity(intent);
                finish();
            } else if (fragment instanceof HomeBackFragment) {
                Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            } else if (fragment instanceof HomeProgressFragment) {
                // The progress fragment's static progressStatus must be exactly 100 to leave at
                // once. Any other value, for example 60, first asks for confirmation, and YES
                // restarts on the same HomeFragment target.
                if (HomeProgressFragment.progressStatus == 100) {
                    Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
                    intent.putExtra("FragmentName", "HomeFragment");
                    startActivity(intent);
                    finish();
                } else {
                    final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Alert Message");
                    dialog.setMessage("Are you sure you want to exit this entry?");
                    dialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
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
                    android.app.AlertDialog alert = dialog.create();
                    alert.show();
                }
            } else if (fragment instanceof BackgroundProgressFragment) {
                // Same rule as the home progress case, but the target is BackgroundFragment, both
                // when finished and when the user confirms leaving early.
                if (BackgroundProgressFragment.progressStatus == 100) {
                    Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
                    intent.putExtra("FragmentName", "BackgroundFragment");
                    startActivity(intent);
                    finish();
                } else {
                    final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Alert Message");
                    dialog.setMessage("Are you sure you want to exit this entry?");
                    dialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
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
                    android.app.AlertDialog alert = dialog.create();
                    alert.show();
                }
            } else if (fragment instanceof AbcProgressFragment) {
                // Same rule again, with ABCFragmentdrawer as the target, which onCreate turns into
                // PipFragment.
                if (AbcProgressFragment.progressStatus == 100) {
                    Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
                    intent.putExtra("FragmentName", "ABCFragmentdrawer");
                    startActivity(intent);
                    finish();
                } else {
                    final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Alert Message");
                    dialog.setMessage("Are you sure you want to exit this entry?");
                    dialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Alkmaar.this, Alkmaar.class);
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
                    android.app.AlertDialog alert = dialog.create();
                    alert.show();
                }
            } else {
                // Any other fragment gets the default behavior. For PrivacyPolicyFragment, which
                // the drawer adds with addToBackStack, that pops back to the previous fragment.
                // With nothing left to pop, the activity finishes.
                super.onBackPressed();
            }
        } else if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") &&
                !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") &&
                appPrefs.getisRatingDialog() != null) {
            // Reached only for the nine list-type fragments. A stored flag that is not "true", ""
            // or " " (ignoring case), for instance the "false" written by submit or never, goes
            // straight to Ermelo and finishes this activity.
            Intent intent = new Intent(Alkmaar.this, Ermelo.class);
            startActivity(intent);
            finish();
        } else {
            // A flag of "true" or a blank value shows the rating dialog instead.
            showRatingDialog();
        }
    }

    //sets the action bar title
    public void setActionBarTitle(String title) {
        // getSupportActionBar is non-null here because onCreate installs the toolbar as the
        // support action bar.
        getSupportActionBar().setTitle(title);
    }

    /* item click listener for drawer menu side drawer menu option event calling */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the PRIVACY case uses this FragmentManager; the other cases start activities or
        // call AppUtils.
        FragmentManager fm1 = getSupportFragmentManager();

        // Positions are shifted by the header view at 0, so tapping the header matches no case and
        // does nothing.
        switch (position) {

            //home
            case 1:
                // HOME restarts this activity on HomeFragment and finishes the current instance,
                // so the back stack does not grow.
                Intent intent1 = new Intent(Alkmaar.this, Alkmaar.class);
                intent1.putExtra("FragmentName", "HomeFragment");
                startActivity(intent1);
                finish();
                break;

            //pictures
            case 2:
                // PICTURES and TEXT open other screens, passing their own FragmentName values, and
                // finish this one.
                Intent intent = new Intent(Alkmaar.this, AlphenaandenRijn.class);
                intent.putExtra("FragmentName", "PMAin");
                startActivity(intent);
                finish();
                break;

            //text
            case 3:
                Intent intent2 = new Intent(Alkmaar.this, Aalburg.class);
                intent2.putExtra("FragmentName", "ABCMAin");
                startActivity(intent2);
                finish();
                break;

            //my work
            case 4:
                // finish is called before startActivity, but it only marks the activity to close
                // after this callback returns, so the next screen still starts.
                finish();
                Intent i = new Intent(Alkmaar.this, Alblasserdam.class);
                startActivity(i);
                break;

            //PRIVACY
            case 5:
                // Unlike every other fragment swap here, the privacy page is added to the back
                // stack, so back returns to the fragment it replaced.
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                fm1.beginTransaction().replace(R.id.container, privacyPolicyFragment)
                        .addToBackStack(null).commit();
                break;

            //more app
            case 6:
                // When all four app lists in PromoAppLists are empty, AppUtils.moreApps handles
                // the request. Otherwise the Deurne screen is opened with the "Exit Dialog" extra
                // and a slide transition.
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 &&
                        PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    AppUtils.moreApps(Alkmaar.this);
                } else {
                    Intent intent5 = new Intent(Alkmaar.this, Deurne.class);
                    intent5.putExtra("Exit Dialog", "OnClick");
                    startActivity(intent5);
                    // Called right after startActivity, so the slide-in and slide-out animations
                    // apply to this transition.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }

                break;

            //rate us
            case 7:
                // RATE US calls AppUtils.ratingDialog directly, skipping showRatingDialog and
                // leaving the stored rating flag unchanged.
                AppUtils.ratingDialog(Alkmaar.this);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
