/*
 * Lists the promoted apps from PromoAppLists.allAppsArrayList with name and icon, and a tap sends
 * the user to that app's store page. The intent extra only decides whether the quit bar with yes
 * and no is shown. Yes finishes this screen. No and Back both go through home(), which starts
 * Ermelo and finishes this screen.
 */
package com.dralenex.mikeeffects.Brielle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenex.mikeeffects.AaenHunze.Ermelo;
import com.dralenex.mikeeffects.Best.AppRecord;
import com.dralenex.mikeeffects.Brielle.Brummen.PromoAppLists;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Picasso;

/**
 * The promo screen: lists the apps of PromoAppLists, and a tap opens the app's store page. Started
 * with "Exit Dialog" = "Exit" (from Back) it asks whether to quit; with "OnClick" (from the ad and
 * MORE APP buttons) Back returns to the home screen. Its callers finish themselves.
 */
public class Deurne extends AppCompatActivity {

    /**
     * llexit is the quit bar holding btnyes and btnno.
     */
    ListView lvapps;
    View llexit;
    Button btnyes, btnno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deurne);
        lvapps = (ListView) findViewById(R.id.lvapps);
        llexit = findViewById(R.id.llexit);
        btnyes = (Button) findViewById(R.id.btnyes);
        btnno = (Button) findViewById(R.id.btnno);

        // Comparing from the literal handles a missing extra: null hides the bar, as "OnClick"
        // does.
        llexit.setVisibility("Exit".equals(getIntent().getStringExtra("Exit Dialog")) ? View.VISIBLE : View.GONE);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only this activity; since its callers have already finished themselves,
                // this leaves the app.
                finish();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home();
            }
        });

        // The adapter wraps the list object current at creation; a later run of Boxmeer replaces
        // the field but not this list.
        lvapps.setAdapter(new ArrayAdapter<AppRecord>(this, R.layout.row_app, PromoAppLists.allAppsArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row or inflates row_app without attaching it.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.row_app, parent, false);
                AppRecord app = getItem(position);
                ((TextView) row.findViewById(R.id.appname)).setText(app.getAppName());
                // The icon path from the database is loaded by Picasso, with the placeholder shown
                // until it arrives.
                Picasso.with(Deurne.this).load(app.getIconPath()).placeholder(R.drawable.ic_stickers)
                        .into((ImageView) row.findViewById(R.id.appicon));
                return row;
            }
        });
        lvapps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the AppRecord from the adapter above.
                String packageName = ((AppRecord) parent.getItemAtPosition(position)).getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
    }

    /**
     * Starts the home screen with the slide animation, then removes this one so Back from home
     * doesn't return here.
     */
    void home() {
        startActivity(new Intent(this, Ermelo.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes home in both modes, quit bar shown or not.
        home();
    }
}
