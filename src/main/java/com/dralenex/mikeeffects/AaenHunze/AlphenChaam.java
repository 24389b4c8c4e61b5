/*
 * Main screen of the app: it picks the fragment shown in R.id.container from the FragmentName
 * intent extra, fills a category spinner from DatabaseAdapter, and builds a seven-entry side list.
 * Moving between screens mostly works by starting this activity (or a sibling activity) with a new
 * FragmentName and calling finish, not by a fragment back stack. onBackPressed chooses what to do
 * from the type of the fragment now in the container. That choice may step back one panel level
 * using Castricum's static counters, go back from a detail screen, ask before leaving an
 * unfinished progress screen, or run the exit flow. The exit flow depends on the isRatingDialog
 * preference, which showRatingDialog writes.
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
import com.dralenex.mikeeffects.Delfzijl.AbcBackgroundFragment;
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
 * Implements OnItemClickListener itself so onCreate can pass this to the drawer ListView; taps
 * there arrive in onItemClick.
 */
public class AlphenChaam extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Drawer list (nav_view). onCreate adds a header view to it, which moves every entry's
     * position up by one in onItemClick.
     */
    ListView listView;
    private RelativeLayout drawer;
    Button drawerbuton;
    /**
     * Assigned in onCreate, so each new instance of this activity overwrites the previous handle.
     */
    public static AppCompatActivity activity;
    public static Activity con;
    ArrayList<ReadyImage> arrayListReadyBeen;
    /**
     * Holds the label of the last spinner entry picked; it becomes the CategoryName argument of
     * the swapped-in fragment.
     */
    String Company;
    /**
     * Assigned in BindData rather than here, so it stays null until onCreate has called BindData.
     */
    Spinner spinner;
    DatabaseAdapter databaseAdapter;
    /**
     * Star value read by the submit button. Because it starts at 5.0, a submit without touching
     * the bar counts as a high rating. It is not reset when the dialog is shown again, so a later
     * dialog reuses the last value until the bar is moved.
     */
    float finalratings = 5.0f;
    /**
     * Reads and writes the isRatingDialog flag shared by showRatingDialog and onBackPressed.
     */
    AppPreferences appPrefs;


    /**
     * Sets up the toolbar, spinner and drawer, then places the first fragment in R.id.container
     * according to the FragmentName extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SessionHelper is constructed for its constructor's effect only; no reference to it
        // is kept here.
        new SessionHelper(this);

        // creating an instance for the Toolbar in layout file
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // assigning a title for the toolbar
        toolbar.setTitle("Textagram");
        // setting the toolbar to act as ActionBar
        setSupportActionBar(toolbar);

        appPrefs = new AppPreferences(this);

        // Static handles to this instance; the rating dialog's toast in showRatingDialog reads the
        // activity field.
        activity = this;
        con = this;
        // Must run before spinner.setOnItemSelectedListener below, because BindData assigns the spinner field.
        BindData();
        drawer = (RelativeLayout) findViewById(R.id.drawer_layout);
        drawerbuton = (Button) findViewById(R.id.drawerbuton);

        drawerbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                } } );         listView = (ListView) findViewById(R.id.nav_view);
        // Each branch reads FragmentName again. If the extra is absent, getStringExtra returns
        // null and the first equals call throws. The catch only prints it, so the container stays
        // empty, and the About Life default below is reached only for a name that is present but
        // unmatched.
        try{
            // BackgroundFragment is the name sent by the PICTURES drawer entry and by
            // onBackPressed once BackgroundProgressFragment reports 100.
            if(getIntent().getStringExtra( "FragmentName" ).equals("BackgroundFragment")){
                FragmentManager fm = getSupportFragmentManager();
                BackgroundTabFragment tabFragment = new BackgroundTabFragment();
                fm.beginTransaction().replace(R.id.container, tabFragment).commit();
            }
            else if(getIntent().getStringExtra( "FragmentName" ).equals("ABCFragmentdrawer")){
                FragmentManager fm = getSupportFragmentManager();
                PipFragment tabfm = new PipFragment();
                fm.beginTransaction().replace(R.id.container,tabfm).commit();
            }
            else if(getIntent().getStringExtra( "FragmentName" ).equals("ABCFragment")){
                FragmentManager fm = getSupportFragmentManager();
                AbcTabFragment tabfm = new AbcTabFragment();
                fm.beginTransaction().replace(R.id.container,tabfm).commit();
            }
            else if(getIntent().getStringExtra( "FragmentName" ).equals("BackgroundFragmentdawer")){
                // Only this branch forwards a second extra, copying Title into the fragment's
                // arguments. Joining it to an empty string turns an absent Title into the text
                // null.
                FragmentManager fm = getSupportFragmentManager();
                BackgroundDetailFragment tabfm = new BackgroundDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Title",""+getIntent().getExtras().getString("Title"));
                tabfm.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container,tabfm).commit();
            }
            else if(getIntent().getStringExtra( "FragmentName" ).equals("HomeFragment")){
                // HomeFragment is the name that every home back step sends, so HomeTabFragment is
                // where those steps end.
                FragmentManager fm = getSupportFragmentManager();
                HomeTabFragment homeTabFragment = new HomeTabFragment();
                fm.beginTransaction().replace(R.id.container,homeTabFragment).commit();
            }
            else if(getIntent().getStringExtra( "FragmentName" ).equals("HomeDetailfragment"))
            {
                // Matches the lower-case f in HomeDetailfragment, which onBackPressed sends from
                // HomeDetailBackFragment; equals is case-sensitive.
                FragmentManager fm = getSupportFragmentManager();
                HomeDetailFragment homedetailfragment = new HomeDetailFragment();
                fm.beginTransaction().replace(R.id.container,homedetailfragment).commit();
            }
            else {
                // Any other name gets AbcBackgroundFragment for the About Life category, the same
                // fragment type that spinner selections swap in later.
                FragmentManager fm = getSupportFragmentManager();
                AbcBackgroundFragment actionMenuFragment = new AbcBackgroundFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CategoryName", "About Life");
                actionMenuFragment.setArguments(bundle);
                fm.beginTransaction().replace(R.id.container, actionMenuFragment).commit();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, then added as the list header at position 0, so HOME sits at
        // position 1 and RATE US at position 7.
        View listHeaderView = inflater.inflate(R.layout.nav_header_main, null, false);
        listView.addHeaderView(listHeaderView);
        List<DrawerItem> listViewItems = new ArrayList<DrawerItem>();

        // The order of these entries sets the positions in onItemClick's switch; inserting or
        // moving one shifts every case after it.
        listViewItems.add(new DrawerItem("HOME",     R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PICTURES", R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("TEXT",     R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MY WORK",  R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("PRIVACY",  R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("MORE APP",  R.drawable.ic_stickers));
        listViewItems.add(new DrawerItem("RATE US",  R.drawable.ic_stickers));

        DrawerListAdapter adapter =  new DrawerListAdapter(this,listViewItems);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        // Each selection schedules a fragment swap 200 ms later on a Handler tied to this thread.
        // The category comes from the spinnertext label of the chosen row view, not from the
        // position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Bundle bundle = new Bundle();
                            // If the row view has no spinnertext child, this throws and the catch
                            // leaves the current fragment in place.
                            Company = ((TextView)view.findViewById(R.id.spinnertext)).getText().toString();
                            FragmentManager fm = getSupportFragmentManager();
                            AbcBackgroundFragment homeFragmentactionmenu = new AbcBackgroundFragment();
                            bundle.putString("CategoryName",Company);
                            homeFragmentactionmenu.setArguments(bundle);
                            // commitAllowingStateLoss lets this delayed commit go through even if
                            // the activity saved its state during the 200 ms wait, where a plain
                            // commit would throw.
                            fm.beginTransaction().replace(R.id.container,homeFragmentactionmenu).commitAllowingStateLoss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    }, 200);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Finds the spinner and fills it from the categories returned by DatabaseAdapter. Any exception is
     * printed and leaves the spinner without an adapter.
     */
    private void BindData() {
        // Assigned before the try so the field is set even when the database read throws; onCreate
        // relies on that when it adds the selection listener.
        spinner = (Spinner) findViewById(R.id.spinner);
        try{
            databaseAdapter = new DatabaseAdapter( this );
            ArrayList<String> arrayList = new ArrayList<>();
            // An empty category list yields zero items and a spinner with nothing to choose.
            arrayList.addAll(databaseAdapter.getAllCategoryReady());
            ArrayList<ItemData> items=new ArrayList<>();
            // Each category string becomes one ItemData in database order, so spinner position i
            // shows category i.
            for(int i=0;i<arrayList.size();i++)
            {
                items.add(new ItemData(arrayList.get(i)));
            }
            // Only the list items is handed to the adapter; the category strings stay in arrayList.
            CategorySpinnerAdapter customAdapter = new CategorySpinnerAdapter(this,R.layout.spinner,R.id.spinnertext,items);
            spinner.setAdapter(customAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a rating prompt that only its three buttons can close, because cancel-on-outside-touch
     * and the back key are disabled by setCancelable(false) below. Each button records a flag value in the AppPreferences
     * preferences, and onBackPressed reads that flag later.
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView btncancel = (TextView) dialog.findViewById(R.id.btncancel);
        TextView btnnaver = (TextView) dialog.findViewById(R.id.btnnaver);
        TextView btnsubmit = (TextView) dialog.findViewById(R.id.btnsubmit);

        RatingBar ratingbar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // Only the latest value is kept, in finalratings; nothing is saved until a button is
        // pressed.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                finalratings = rating;

            }
        });

        // Cancel stores true, so the next back press from a top-level screen shows this dialog
        // again instead of leaving. It then finishes the activity.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                appPrefs.setisRatingDialog( "true" );
                finish();
            }
        });

        // Submit stores false, so later back presses from top-level screens skip this dialog and
        // go straight to the exit flow. Unlike the other two buttons, it does not finish the
        // activity.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                appPrefs.setisRatingDialog( "false" );
                // A rating of 4 or more hands off to AppUtils.ratingDialog. Anything lower
                // only shows a toast and keeps the activity open.
                if (finalratings >= 4) {
                    AppUtils.ratingDialog( AlphenChaam.this );
                } else {
                    Toast.makeText( activity,"Your Rating Submitted Successfully...", Toast.LENGTH_SHORT ).show();
                }
            }
        });

        // This button stores the same false as submit, so the dialog is not offered again, and
        // then finishes at once.
        btnnaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                appPrefs.setisRatingDialog( "false" );
                finish();
            }
        });


        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Chooses the back action from the type of fragment in R.id.container. The instanceof checks
     * run in order, and the first match decides.
     */
    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // Castricum tracks nested panels with static counters. The first nonzero counter, checked
        // in the order Counter, abccounter, stickercounter, textcounter, framecounter, is stepped
        // back one level. The exit confirmation appears only when all of them are zero.
        if (fragment instanceof Castricum) {
            if (Castricum.Counter!= 0) {
                // Example: with Counter at 2, a back press sets it to 1 and calls flyout with
                // Background_RecyclerView1 and Background_RecyclerView. The next press sets it to
                // 0 with Background_RecyclerView and LL_MainMenu. The third press reaches the
                // dialog if the other counters are zero. A value with no case, such as 3, is left
                // unchanged and the press does nothing.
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
            }
            else if (Castricum.abccounter != 0) {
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
            }
            else if (Castricum.stickercounter != 0) {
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
            }
            else if (Castricum.textcounter != 0) {
                // Levels 2 and 3 both drop to level 1, from fragment_Blur or from
                // recycler_textfont, so textcounter never goes from 3 to 2.
                switch (Castricum.textcounter) {
                    case 1:
                        Castricum.textcounter = 0;
                        Castricum.flyout(Castricum.LL_TextMainLayout, Castricum.LL_MainMenu);
                        // Going back from the text panel to the main menu also hides imgTextClose;
                        // the frame case below does the same.
                        Castricum.imgTextClose.setVisibility( View.GONE );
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

            else if (Castricum.framecounter != 0) {
                // Only level 1 is handled for frames; any other nonzero value leaves the back
                // press without effect.
                switch (Castricum.framecounter) {
                    case 1:
                        Castricum.framecounter = 0;
                        Castricum.flyout(Castricum.recycler_frame, Castricum.LL_MainMenu);
                        Castricum.imgTextClose.setVisibility( View.GONE );
                        break;
                }
            }

            else {
                // Since setCancelable(false) is set, only YES or NO closes this dialog. YES opens
                // Alkmaar with BackgroundFragment and finishes; NO dismisses it and stays in
                // Castricum.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);

                dialog.setCancelable(false);

                dialog.setTitle("Alert Message");
                dialog.setMessage("Are you sure you want to exit this entry?");

                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(AlphenChaam.this, Alkmaar.class);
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

            // top-level screens: leave the app, or ask for a rating first
            else if (fragment instanceof AbcBackgroundFragment || fragment instanceof ResultFragment || fragment instanceof GalleryFragment
                    || fragment instanceof ImageFragment || fragment instanceof BackgroundDetailFragment || fragment instanceof HomeTabFragment
                    || fragment instanceof BackgroundTabFragment || fragment instanceof AbcTabFragment
                    || fragment instanceof ListFragment) {
                // Example: after the submit or never button the flag is false, so this branch
                // leaves the screen. After cancel the flag is true, and while it is empty or a
                // single space, the rating dialog is shown instead.
                if (!appPrefs.getisRatingDialog().equalsIgnoreCase("true") && !appPrefs.getisRatingDialog().equalsIgnoreCase("")
                        && !appPrefs.getisRatingDialog().equalsIgnoreCase(" ") && appPrefs.getisRatingDialog() != null) {
                    // With all four PromoAppLists lists empty there is nothing for the Deurne exit
                    // screen to show, so the activity just finishes.
                    if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                        finish();
                    } else {
                        // The Deurne screen receives the Exit Dialog extra with value Exit.
                        // overridePendingTransition comes right after startActivity so the
                        // right_in and left_out animations apply to this switch.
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
             else if (fragment instanceof HomeDetailFragment) {
                // HomeDetailFragment goes back by starting this activity again with HomeFragment,
                // which onCreate maps to HomeTabFragment, then finishing the current instance.
                Intent intent = new Intent( this, AlphenChaam.class  );
                intent.putExtra( "FragmentName", "HomeFragment" );
                startActivity( intent );
                finish();
            }
             else if(fragment instanceof HomeDetailBackFragment){
                // HomeDetailBackFragment goes to HomeDetailFragment, whose back press reaches
                // HomeTabFragment, whose back press runs the exit flow above: three presses from
                // here to leave.
                Intent intent = new Intent(this, AlphenChaam.class);
                intent.putExtra("FragmentName","HomeDetailfragment");
                 startActivity( intent );
                 finish();
            }
            else if(fragment instanceof HomeBackFragment){
                Intent intent = new Intent( this, AlphenChaam.class);
                intent.putExtra("FragmentName","HomeFragment");
                startActivity( intent );
                finish();
            }
             else if (fragment instanceof HomeProgressFragment) {
             // progressStatus is a static field of the fragment. Exactly 100 counts as done and
             // relaunches this activity; any other value asks for confirmation first.
             if (HomeProgressFragment.progressStatus == 100) {
                 Intent intent = new Intent( this, AlphenChaam.class  );
                 intent.putExtra( "FragmentName", "HomeFragment" );
                 startActivity( intent );
                 finish();
             } else {
                 AlertDialog.Builder dialog = new AlertDialog.Builder( this );

                 dialog.setCancelable( false );

                 dialog.setTitle( "Alert Message" );
                 dialog.setMessage( "Are you sure you want to exit this entry?" );

                 dialog.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {

                         // Confirming goes to Alkmaar, while a finished run above starts this
                         // activity again; both carry the same FragmentName.
                         Intent intent = new Intent( AlphenChaam.this, Alkmaar.class );
                         intent.putExtra( "FragmentName", "HomeFragment" );
                         startActivity( intent );
                         finish();
                     }
                 } )
                         .setNegativeButton( "NO ", new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                             }
                         } );
                 AlertDialog alert = dialog.create();

                 alert.show();
             }
         }


            else if (fragment instanceof BackgroundProgressFragment) {
             // Same pattern as the home progress case, returning with BackgroundFragment, which
             // onCreate maps to BackgroundTabFragment.
             if (BackgroundProgressFragment.progressStatus == 100) {
                 Intent intent = new Intent( this, AlphenChaam.class  );
                 intent.putExtra( "FragmentName", "BackgroundFragment" );
                 startActivity( intent );
                 finish();
             } else {
                 AlertDialog.Builder dialog = new AlertDialog.Builder( this );

                 dialog.setCancelable( false );

                 dialog.setTitle( "Alert Message" );
                 dialog.setMessage( "Are you sure you want to exit this entry?" );

                 dialog.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {

                         Intent intent = new Intent( AlphenChaam.this, Alkmaar.class );
                         intent.putExtra( "FragmentName", "BackgroundFragment" );
                         startActivity( intent );
                         finish();
                     }
                 } )
                         .setNegativeButton( "NO ", new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                             }
                         } );
                 AlertDialog alert = dialog.create();

                 alert.show();
             }
         }
             else if (fragment instanceof AbcProgressFragment) {
             // Returns with ABCFragmentdrawer, which onCreate maps to PipFragment, whether the run
             // has finished or the user confirms leaving.
             if (AbcProgressFragment.progressStatus == 100) {
                 Intent intent = new Intent( this, AlphenChaam.class  );
                 intent.putExtra( "FragmentName", "ABCFragmentdrawer" );
                 startActivity( intent );
                 finish();
             } else {
                 AlertDialog.Builder dialog = new AlertDialog.Builder( this );

                 dialog.setCancelable( false );

                 dialog.setTitle( "Alert Message" );
                 dialog.setMessage( "Are you sure you want to exit this entry?" );

                 dialog.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {
                         Intent intent = new Intent( AlphenChaam.this, Alkmaar.class );
                         intent.putExtra( "FragmentName", "ABCFragmentdrawer" );
                         startActivity( intent );
                         finish();
                     }
                 } )
                         .setNegativeButton( "NO ", new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                             }
                         } );
                 AlertDialog alert = dialog.create();
                 alert.show();
             }
         }
            else {
                // The privacy page and other screens leave by the default behaviour.
                super.onBackPressed();
            }
        }
         /**
          * Replaces the Textagram title that onCreate gave the Toolbar installed with
          * setSupportActionBar.
          */
         public void setActionBarTitle (String title){
                getSupportActionBar().setTitle(title);

            }




    /**
     * Positions count the header view as 0, so 1 is HOME and 7 is RATE US. A tap on the header
     * matches no case and does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentManager fm1 = getSupportFragmentManager();
        switch (position) {
            case 1:
                // HOME moves to Alkmaar, while PICTURES below starts this activity again; both
                // finish the current instance.
                Intent intent2 = new Intent(this, Alkmaar.class);
                intent2.putExtra("FragmentName", "HomeFragment");
                startActivity(intent2);
                finish();
                break;
            case 2:
                Intent intent1 = new Intent(this, AlphenChaam.class);
                intent1.putExtra("FragmentName", "BackgroundFragment");
                startActivity(intent1);
                finish();
                break;
            case 3:
                Intent intent3 = new Intent(this, Aalburg.class);
                intent3.putExtra("FragmentName", "ABCFragmentdrawer");
                startActivity(intent3);
                finish();
                break;

            case 4:
                // MY WORK is the only entry here that starts another activity without calling
                // finish, so this activity is kept.
                Intent i = new Intent(this, Alblasserdam.class);
                startActivity(i);
                break;

            case 5:
                // PRIVACY swaps the fragment in place, with no back-stack entry and no restart, so
                // onBackPressed finds PrivacyPolicyFragment and takes the default path.
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                fm1.beginTransaction().replace(R.id.container,privacyPolicyFragment).commit();
                break;

            case 6:
                AppUtils.moreApps(this);
                break;

            // RATE US goes straight to AppUtils.ratingDialog and skips this activity's star
            // dialog and its preference flag.
            case 7:
                AppUtils.ratingDialog(this);
        }


    }
}
