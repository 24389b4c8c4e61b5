/*
 * Hosts one fragment container and routes the user between screens. onCreate picks the first
 * fragment from the "FragmentName" intent extra. After that, a category spinner, a floating action
 * menu and a navigation drawer list either swap the container's fragment or start other
 * activities. onBackPressed looks at whichever fragment fills the container and chooses a step for
 * its type: unwinding static submenu counters kept by Castricum, restarting this or another
 * activity with a fragment-name extra, asking for confirmation, or offering a rating dialog whose
 * outcome is stored through AppPreferences. findControl and BindData must run before the spinner
 * listener is attached, because spinner is assigned only inside BindData.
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

public class Aalburg extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * Static handle to the most recently created instance, set in onCreate and overwritten by
     * every new instance. The low-rating toast in showRatingDialog uses it as its context.
     */
    public static AppCompatActivity activity;
    /**
     * Same instance as activity, held as a plain Activity and also set in onCreate.
     */
    public static Activity con;
    /**
     * Category dropdown. It is looked up in BindData rather than findControl, and it must be
     * non-null before onCreate attaches its selection listener.
     */
    Spinner spinner;
    /**
     * Created in BindData, where it supplies the category names for the spinner.
     */
    DatabaseAdapter databaseAdapter;
    /**
     * Floating menu whose child buttons are wired one by one in findControl.
     */
    private FloatingActionMenu fam;
    ImageView imgmore;
    /**
     * Each of these ten buttons replaces the container with a GalleryFragment whose "CategoryName"
     * argument is a fixed label.
     */
    FloatingActionButton fa_wedding, fa_valentine, fa_legend, fa_goodnight, fa_goodmorning, fa_Engagement, fa_birthday,
            fa_aboutlife, fa_motivational, fa_vintage;
    /**
     * Drawer list. The header view added in onCreate takes position 0, so the seven menu rows
     * arrive in onItemClick as positions 1 to 7.
     */
    ListView listView;
    /**
     * Stores the rating-dialog flag that onBackPressed reads. Cancel writes "true", while Submit
     * and Never write "false".
     */
    AppPreferences appPrefs;
    /**
     * Category text last read from the selected spinner row. It is passed on as the gallery's
     * "CategoryName".
     */
    String Company;
    ArrayList<ReadyImage> arrayListReadyBeen;
    private RelativeLayout drawer;
    Button drawerbuton;
    /**
     * Latest star value from the rating bar. It starts at 5, so pressing Submit without touching
     * the bar takes the 4-or-more branch.
     */
    float finalratings=5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_main);
        new SessionHelper(this);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar. Later changes go through setActionBarTitle,
        // which uses the support action bar installed here.
        toolbar.setTitle("Textagram");
        setSupportActionBar(toolbar);
        activity = Aalburg.this;
        appPrefs=new AppPreferences(this);
        con= Aalburg.this;
        // findControl runs before BindData. BindData assigns spinner, which the listener attached
        // at the end of onCreate dereferences.
        findControl();                                      //All Findviewyid
        BindData();                                         //Bind All data
        drawer= (RelativeLayout) findViewById(R.id.drawer_layout);
        drawerbuton= (Button) findViewById(R.id.drawerbuton);
        drawerbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });

        // The list is fetched here, but its header and adapter are added only after the fragment
        // routing below.
        listView = (ListView) findViewById(R.id.nav_view);

        // getStringExtra returns null when the intent has no "FragmentName" extra. The first
        // equals call then throws a NullPointerException, which the catch swallows, so no fragment
        // is committed by this block.
        try
        {
            // Matching is exact and case-sensitive. The names onBackPressed and onItemClick send,
            // such as "HomeDetailfragment" with a lowercase f, must match these strings letter for
            // letter.
            if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragment"))
            {
                FragmentManager fm = getSupportFragmentManager();                   //Background Fragment Open
                BackgroundTabFragment tabFragment = new BackgroundTabFragment();
                fm.beginTransaction().replace(R.id.container, tabFragment).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("ABCFragmentdrawer"))
            {
                // "ABCFragmentdrawer" opens PipFragment, while "ABCFragment" opens AbcTabFragment.
                FragmentManager fm = getSupportFragmentManager();
                PipFragment tabfm = new PipFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();                                          //CategoryFragmentOpen
            }
            else if (getIntent().getStringExtra("FragmentName").equals("ABCFragment"))
            {
                FragmentManager fm = getSupportFragmentManager();
                AbcTabFragment tabfm = new AbcTabFragment();
                fm.beginTransaction().replace(R.id.container, tabfm).commit();                                          //CategoryFragmentOpen
            }
            else if (getIntent().getStringExtra("FragmentName").equals("BackgroundFragmentdawer"))
            {
                FragmentManager fm = getSupportFragmentManager();                   //Background Fragment Open
                BackgroundDetailFragment tabfm = new BackgroundDetailFragment();
                Bundle       bundle=new Bundle();
                // Concatenating with "" turns a missing "Title" extra into the text "null" instead
                // of a null argument.
                bundle.putString("Title",""+getIntent().getExtras().getString("Title"));
                tabfm.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, tabfm).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("HomeFragment"))
            {
                FragmentManager fm = getSupportFragmentManager();                               //Home Fragment Open
                HomeTabFragment homeTabFragment = new HomeTabFragment();
                fm.beginTransaction().replace(R.id.container, homeTabFragment).commit();
            }
            else if (getIntent().getStringExtra("FragmentName").equals("HomeDetailfragment"))
            {
                FragmentManager fm = getSupportFragmentManager();                               //Home detail Fragment Open
                HomeDetailFragment homedetailfragment = new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container, homedetailfragment).commit();
            }
            else
            {
                // Any other non-null FragmentName lands here. It shows the "About Life" gallery,
                // the same screen the aboutlife button opens.
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }

        }
        catch (Exception e)
        {
            // A failure while routing is only printed. onCreate goes on to build the drawer and
            // spinner listener either way.
            e.printStackTrace();
        }
        LayoutInflater inflater = getLayoutInflater();
        View listHeaderView = inflater.inflate(R.layout.nav_header_main, null, false);
        // The header occupies list position 0. That is why "HOME" is position 1 in onItemClick and
        // a tap on the header matches no case.
        listView.addHeaderView(listHeaderView);
        // The order of these seven entries fixes the positions that onItemClick switches on, so
        // adding or reordering entries means renumbering those cases.
        List<DrawerItem> listViewItems = new ArrayList<DrawerItem>();                               //Drawer item List
        listViewItems.add(new DrawerItem("HOME", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PICTURES", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("TEXT", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MY WORK", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PRIVACY", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MORE APP", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("RATE US", R.drawable.ic_stickers));
        listView.setAdapter(new DrawerListAdapter(this, listViewItems));
        // This activity implements OnItemClickListener, so drawer taps go to onItemClick.
        listView.setOnItemClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()          //Top View Option Menu
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int i, long l)
            {
                try
                {
                    // The Handler is created on the main thread. The replacement therefore runs on
                    // the UI thread 200 ms after the selection.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Bundle bundle = new Bundle();
                                // Reads the category label from the selected row's spinnertext
                                // view, the same text view id that BindData gives
                                // CategorySpinnerAdapter. The row view is captured as final for
                                // the delayed runnable.
                                Company = ((TextView) view.findViewById(R.id.spinnertext)).getText().toString();
                                FragmentManager fm = getSupportFragmentManager();
                                GalleryFragment homeFragmentactionmenu = new GalleryFragment();
                                bundle.putString("CategoryName", Company);
                                homeFragmentactionmenu.setArguments(bundle);
                                // commitAllowingStateLoss lets this delayed commit proceed even if
                                // the activity has already saved its state, a case where commit()
                                // throws IllegalStateException.
                                fm.beginTransaction().replace(R.id.container, homeFragmentactionmenu).commitAllowingStateLoss();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                    }, 200);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }
    /**
     * Reads every category name from DatabaseAdapter, wraps each one in an ItemData in the same
     * order, and binds them to the spinner with rows from R.layout.spinner. Any exception leaves
     * the spinner without an adapter, but spinner itself is already assigned, so onCreate can
     * still attach its listener.
     */
    private void BindData()
    {
        spinner=(Spinner)findViewById(R.id.spinner);
        try
        {
            databaseAdapter = new DatabaseAdapter(this);
            ArrayList<String> arrayList=new ArrayList<>();
            // ArrayList.addAll throws a NullPointerException if given null, and the catch below
            // would absorb it, leaving the spinner empty.
            arrayList.addAll(databaseAdapter.getAllCategoryReady());
            ArrayList<ItemData> list=new ArrayList<>();
            for (int i=0;i<arrayList.size();i++)
            {
                list.add(new ItemData(arrayList.get(i)));
            }
            CategorySpinnerAdapter customAdapter=new CategorySpinnerAdapter(this,R.layout.spinner,R.id.spinnertext,list);
            spinner.setAdapter(customAdapter);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Shows a custom, title-less star dialog with three text buttons. Each button writes the
     * rating flag that onBackPressed checks. After Submit or Never the flag is "false", and later
     * back presses on gallery-type screens skip this dialog. After Cancel it is "true", so the
     * dialog comes back on the next such back press.
     */
    public void showRatingDialog()
    {
        final Dialog ratingDialog = new Dialog(Aalburg.this);
        // requestWindowFeature has to come before setContentView, otherwise Android rejects the
        // request.
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.rating_dialog);
        TextView btncancel = (TextView) ratingDialog.findViewById(R.id.btncancel);
        TextView btnnaver = (TextView) ratingDialog.findViewById(R.id.btnnaver);
        TextView btnsubmit = (TextView) ratingDialog.findViewById(R.id.btnsubmit);
        RatingBar ratingbar=(RatingBar)ratingDialog.findViewById(R.id.ratingbar);
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Only the value is remembered. Nothing is submitted until the Submit button is
                // pressed.
                finalratings=rating;
            }
        });
        // Cancel stores "true" and closes the activity. With "true" stored, onBackPressed shows
        // this dialog again on a later visit.
        btncancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ratingDialog.dismiss();
                ratingDialog.cancel();
                appPrefs.setisRatingDialog("true");
                Aalburg.this.finish();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ratingDialog.dismiss();
                // "false" makes onBackPressed take its exit route from now on. For example, a
                // rating of 3 shows the toast, and the next back press goes straight to the promo
                // screen or finish.
                appPrefs.setisRatingDialog("false");
                // Ratings of 4 or more hand off to AppUtils.ratingDialog. Lower ratings only
                // show a confirmation toast.
                if(finalratings>=4)
                {
                    AppUtils.ratingDialog(Aalburg.this);
                }
                else
                {
                    Toast.makeText(Aalburg.activity,"Your Rating Submitted Successfully...",Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Never also stores "false", which suppresses the dialog on later back presses, and then
        // closes the activity immediately.
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ratingDialog.dismiss();
                appPrefs.setisRatingDialog("false");
                Aalburg.this.finish();
            }
        });
        // Non-cancelable, so the back key and outside taps do not close the dialog. Only its three
        // buttons can.
        ratingDialog.setCancelable(false);
        ratingDialog.show();

    }
    /**
     * The ten category button listeners below differ only in their "CategoryName" string.
     */
    public void findControl()                                                                   //All Findviewyid
    {
        imgmore=(ImageView)findViewById(R.id.imgmenu);
        fam=(FloatingActionMenu)findViewById(R.id.fab_menu);
        fa_wedding=(FloatingActionButton)findViewById(R.id.wedding);
        fa_valentine=(FloatingActionButton)findViewById(R.id.valentine);
        fa_legend=(FloatingActionButton)findViewById(R.id.legend);
        fa_goodnight=(FloatingActionButton)findViewById(R.id.goodnight);
        fa_goodmorning=(FloatingActionButton)findViewById(R.id.goodmorning);
        fa_Engagement=(FloatingActionButton)findViewById(R.id.engagement);
        fa_birthday=(FloatingActionButton)findViewById(R.id.birthday);
        fa_aboutlife=(FloatingActionButton)findViewById(R.id.aboutlife);
        fa_motivational=(FloatingActionButton)findViewById(R.id.motivational);
        fa_vintage=(FloatingActionButton)findViewById(R.id.vintage);

        // Previousbutton is kept as a local because only its listener needs it. Ermelo is started
        // without finishing this activity, so this one stays beneath it.
        Button Previousbutton=(Button)findViewById(R.id.previousbutton);

        Previousbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Aalburg.this, Ermelo.class);
                startActivity(intent);

            }
        });
        // No transaction here is added to the back stack. The back key therefore reaches
        // onBackPressed's GalleryFragment branch instead of restoring the previous fragment.
        fa_wedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Wedding");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_vintage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Vintage");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        // Uses the same "About Life" label as onCreate's fallback branch, so tapping it rebuilds
        // the default gallery.
        fa_aboutlife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        // Same pattern as the other buttons, with "Birthday" as the category argument.
        fa_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Birthday");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();

            }
        });
        fa_Engagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Engagement");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_goodmorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Good Morning");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_goodnight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Good Night");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        fa_legend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Legend");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        // Same pattern, with "Motivational" as the category argument.
        fa_motivational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Motivational");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
        // Same pattern, with "Valentine" as the category argument.
        fa_valentine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                GalleryFragment abcMainFragmentactionmenu = new GalleryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "Valentine");
                abcMainFragmentactionmenu.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, abcMainFragmentactionmenu).commit();
            }
        });
    }
    /**
     * Chooses the back action from the fragment that currently fills the container. Because no
     * transaction uses a back stack, every screen's back step is either handled here explicitly or
     * falls to the default at the end.
     */
    @Override
    public void onBackPressed()
    {
        // If nothing has been committed to the container, f is null, no instanceof test matches,
        // and the default behaviour at the end runs.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // Castricum keeps five static counters that record how deep a submenu is open. Only the
        // first non-zero counter, checked in the order Counter, abccounter, stickercounter,
        // textcounter, framecounter, is unwound by one level per press using flyout(from, to).
        if (f instanceof Castricum)                                //Sticker activity OnBackPressed
        {
            if (Castricum.Counter != 0)
            {
                // Example: with Counter at 2, one press flies Background_RecyclerView1 back to
                // Background_RecyclerView and sets Counter to 1. The next press returns to
                // LL_MainMenu and sets it to 0. A third press reaches the exit dialog. A non-zero
                // value other than 1 or 2 matches no case, and the press does nothing.
                switch (Castricum.Counter)
                {
                    case 1:
                        Castricum.Counter = 0;
                        Castricum.flyout(Castricum.Background_RecyclerView, Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.Counter = 1;
                        Castricum.flyout(Castricum.Background_RecyclerView1, Castricum.Background_RecyclerView);
                        break;
                }
            }
            else if (Castricum.abccounter != 0)
            {
                switch (Castricum.abccounter)
                {
                    case 1:
                        Castricum.abccounter = 0;
                        Castricum.flyout(Castricum.ABC_RecyclerView, Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.abccounter = 1;
                        Castricum.flyout(Castricum.ABC_RecyclerView1, Castricum.ABC_RecyclerView);
                        break;
                }
            }
            else if (Castricum.stickercounter != 0)
            {
                switch (Castricum.stickercounter)
                {
                    case 1:
                        Castricum.stickercounter = 0;
                        Castricum.flyout(Castricum.Sticker_RecyclerView, Castricum.LL_MainMenu);
                        break;
                    case 2:
                        Castricum.stickercounter = 1;
                        Castricum.flyout(Castricum.Sticker_RecyclerView1, Castricum.Sticker_RecyclerView);
                        break;
                }
            }
            else if (Castricum.textcounter != 0)
            {
                // Cases 2 and 3 both return to text level 1, but from different panels, the blur
                // fragment or the font list, so each case names its own panel to fly out.
                switch (Castricum.textcounter) {
                    case 1:
                        Castricum.textcounter = 0;
                        Castricum.flyout(Castricum.LL_TextMainLayout, Castricum.LL_MainMenu);
                        // Leaving the text menu also hides the shared close icon. Case 1 of
                        // framecounter does the same when leaving the frame list.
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
            }
            else if (Castricum.framecounter != 0)
            {
                // Only level 1 exists for frames. Any other non-zero framecounter value leaves the
                // press without effect.
                switch (Castricum.framecounter) {
                    case 1:
                        Castricum.framecounter = 0;
                        Castricum.flyout(Castricum.recycler_frame, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility(View.GONE);
                        break;
                }
            }
            else
            {
                // All counters are zero here, so a confirmation dialog appears. YES opens Ermelo
                // and finishes this activity, while NO just dismisses the dialog and keeps the
                // editor open.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent intent = new Intent(Aalburg.this, Ermelo.class);
                                startActivity(intent);
                                Aalburg.this.finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
        // The Castricum handling above is the whole back behaviour for that fragment.
        else if (f instanceof GalleryFragment||f instanceof ImageFragment||f instanceof ResultFragment|| (f instanceof BackgroundTabFragment)||(f instanceof AbcTabFragment)||(f instanceof ListFragment)
                ||(f instanceof HomeTabFragment)||(f instanceof BackgroundDetailFragment)) //Background
        {
            // The exit route runs only when the stored flag is not "true", "" or " ", ignoring
            // case. In practice that means "false", written by Submit or Never. Any of those three
            // values shows the rating dialog instead.
            if(!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("") && !appPrefs.getisRatingDialog().equalsIgnoreCase(" ")
                    && appPrefs.getisRatingDialog()!=null)
            {
                // The four list checks lead to identical actions, so Deurne opens with "Exit
                // Dialog" set to "Exit" whenever any of the four promo lists has items. Only when
                // all four are empty does the activity simply finish.
                if (PromoAppLists.allAppsArrayList.size() != 0)
                {
                    Intent intent1 = new Intent(Aalburg.this, Deurne.class);
                    intent1.putExtra("Exit Dialog","Exit");
                    startActivity(intent1);
                    // Called straight after startActivity, so the slide-in and slide-out
                    // animations apply to this transition.
                    overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    Aalburg.this.finish();
                }
                else if (PromoAppLists.withBannersArrayList.size() != 0)
                {
                    Intent intent1 = new Intent(Aalburg.this, Deurne.class);
                    intent1.putExtra("Exit Dialog","Exit");
                    startActivity(intent1);
                    overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    Aalburg.this.finish();
                }
                else if (PromoAppLists.commonAllAppsArrayList.size() != 0)
                {
                    Intent intent1 = new Intent(Aalburg.this, Deurne.class);
                    intent1.putExtra("Exit Dialog","Exit");
                    startActivity(intent1);
                    overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    Aalburg.this.finish();
                }
                else if (PromoAppLists.withoutBannersArrayList.size() != 0)
                {
                    Intent intent1 = new Intent(Aalburg.this, Deurne.class);
                    intent1.putExtra("Exit Dialog","Exit");
                    startActivity(intent1);
                    overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    Aalburg.this.finish();
                }
                else
                {
                    finish();
                }
            }
            else
            {
                showRatingDialog();
            }

        } else if (f instanceof HomeDetailFragment)        //Home Detail Fragment OnBackPressed
        {
            // Restarts this activity with "HomeFragment", which onCreate turns into
            // HomeTabFragment. finish then removes the current instance so only the new one
            // remains.
            Intent intent = new Intent(this, Aalburg.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }
        else if (f instanceof HomeDetailBackFragment) {        //Home Detail Fragment OnBackPressed
            // Steps back one level to the home detail screen, because onCreate maps
            // "HomeDetailfragment" to HomeDetailFragment.
            Intent intent = new Intent(this, Aalburg.class);
            intent.putExtra("FragmentName", "HomeDetailfragment");
            startActivity(intent);
            finish();
        }
        else if (f instanceof HomeBackFragment)                 //Home Fragment OnBackPressed
        {
            Intent intent = new Intent(this, Aalburg.class);
            intent.putExtra("FragmentName", "HomeFragment");
            startActivity(intent);
            finish();
        }
        else if (f instanceof HomeProgressFragment)                          //Create Fragment  OnBackPressed
        {
            // progressStatus is static. Only a value of exactly 100 leaves without asking, and any
            // other value, such as 99, shows the confirmation first.
            if (HomeProgressFragment.progressStatus == 100)
            {
                Intent intent = new Intent(this, Aalburg.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            }
            else
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Confirming starts Alkmaar with the "HomeFragment" extra, while
                                // the finished case above restarts this class with the same extra.
                                Intent intent = new Intent(Aalburg.this, Alkmaar.class);
                                intent.putExtra("FragmentName", "HomeFragment");
                                startActivity(intent);
                                Aalburg.this.finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }

        }
        else if (f instanceof BackgroundProgressFragment)                           //download Fragment  OnBackPressed
        {
            // Both the finished case and the confirmed case open AlphenaandenRijn with
            // "BackgroundFragment" and finish this instance.
            if (BackgroundProgressFragment.progressStatus == 100)
            {
                Intent intent = new Intent(this, AlphenaandenRijn.class);
                intent.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent);
                finish();
            }
            else
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent intent = new Intent(Aalburg.this, AlphenaandenRijn.class);
                                intent.putExtra("FragmentName", "BackgroundFragment");
                                startActivity(intent);
                                Aalburg.this.finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
        else if (f instanceof AbcProgressFragment)                            //ABC  Fragment  OnBackPressed
        {
            // Both paths restart this activity with "ABCFragmentdrawer", which onCreate maps to
            // PipFragment.
            if (AbcProgressFragment.progressStatus == 100)
            {
                Intent abc_intent = new Intent(this, Aalburg.class);
                abc_intent.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(abc_intent);
                finish();
            }
            else
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent intent = new Intent(Aalburg.this, Aalburg.class);
                                intent.putExtra("FragmentName", "ABCFragmentdrawer");
                                startActivity(intent);
                                Aalburg.this.finish();
                            }
                        });
                dialog.setNegativeButton("NO ",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
        else
        {
            // The privacy page and the drawer's category grid leave by the default behaviour.
            super.onBackPressed();
        }
    }
    /**
     * Public so that hosted fragments can rename the toolbar. It relies on the support action bar
     * installed in onCreate.
     */
    public void setActionBarTitle(String title)
    {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Positions include the header at 0, which matches no case. The cases map as follows: 1 HOME
     * opens Alkmaar, 2 PICTURES opens AlphenaandenRijn, 3 TEXT restarts this activity with
     * "ABCFragmentdrawer", and 4 MY WORK opens Alblasserdam. Positions 5 to 7 act within this
     * activity.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {

        // Only case 5 uses this manager. The other cases leave through intents or AppUtils.
        FragmentManager fm = getSupportFragmentManager();
        switch (position)
        {
            case 1:
                Intent intent = new Intent(Aalburg.this, Alkmaar.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
                break;
            case 2:
                Intent intent1 = new Intent(Aalburg.this,AlphenaandenRijn.class);               //start Activity
                intent1.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent1);
                Aalburg.this.finish();
                break;
            case 3:
                Intent intent2 = new Intent(Aalburg.this, Aalburg.class);
                intent2.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent2);
                Aalburg.this.finish();
                break;
            case 4:
                // finish only marks the activity for closing. The rest of the case still runs, so
                // Alblasserdam is started even though finish comes first.
                finish();
                Intent intent5=new Intent(Aalburg.this,Alblasserdam.class);
                startActivity(intent5);
                break;
            case 5:
                PrivacyPolicyFragment privacyPolicyFragment=new PrivacyPolicyFragment();
                // The privacy page replaces the container in place, without restarting the
                // activity.
                fm.beginTransaction().replace(R.id.container,privacyPolicyFragment).commit();
                break;
            case 6:
                // When all four lists are empty, AppUtils.moreApps is used. Otherwise the same
                // screen as the exit path opens, but with the extra set to "OnClick" instead of
                // "Exit".
                if(PromoAppLists.allAppsArrayList.size()==0 && PromoAppLists.withBannersArrayList.size()==0
                        && PromoAppLists.commonAllAppsArrayList.size()==0 && PromoAppLists.withoutBannersArrayList.size()==0)
                {
                    AppUtils.moreApps(Aalburg.this);
                }
                else
                {
                    Intent exitIntent = new Intent(Aalburg.this, Deurne.class);
                    exitIntent.putExtra("Exit Dialog","OnClick");
                    startActivity(exitIntent);
                    overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    Aalburg.this.finish();
                }
                break;
            case 7:
                // Calls AppUtils.ratingDialog directly. The in-app star dialog is skipped, and the
                // stored rating flag stays unchanged.
                AppUtils.ratingDialog(this);
                break;
        }

    }
}
