/*
 * Shows the home menu, where each button either starts another activity with a "FragmentName"
 * extra, opens the rating flow, or shows the privacy fragment over the layout. The promo button
 * and the back key both check the four PromoAppLists lists. If all four are empty, the button
 * calls AppUtils.moreApps and the back key finishes. Otherwise both go to Deurne, with "OnClick"
 * or "Exit" as the "Exit Dialog" extra. A back press while the privacy fragment is showing
 * restarts this activity instead of leaving.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralenex.mikeeffects.Brielle.Brummen.PromoAppLists;
import com.dralenex.mikeeffects.Brielle.Deurne;
import com.dralenex.mikeeffects.Delfzijl.PrivacyPolicyFragment;
import com.dralenex.mikeeffects.Drimmelen.SessionHelper;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

public class Ermelo extends AppCompatActivity {
    /**
     * Both are set to this in onCreate, so they refer to the most recently created instance.
     */
    static Context mContext;
    public static Activity activity;
    Button Home, Pictures, Text, ad, mywork, rateus;
    TextView privacytext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        activity = this;
        mContext = this;
        new SessionHelper(this);
        // The SessionHelper instance is constructed first, and the ad is then loaded through a static
        // call.
        SessionHelper.loadADAudiounce();
        Home = (Button) findViewById(R.id.Home);
        Pictures = (Button) findViewById(R.id.Pictures);
        ad = (Button) findViewById(R.id.ad);
        Text = (Button) findViewById(R.id.Text);
        mywork = (Button) findViewById(R.id.mywork);
        rateus = (Button) findViewById(R.id.rateus);
        privacytext = (TextView) findViewById(R.id.privacytext);

        Home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Ermelo.this, Alkmaar.class);
                intent.putExtra("FragmentName", "HomeFragment");
                startActivity(intent);
                finish();
            }
        });

        Pictures.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Ermelo.this, AlphenaandenRijn.class);
                // The target activities receive these exact extra values, "PMAin" and "ABCMAin",
                // so they must stay unchanged.
                intent.putExtra("FragmentName", "PMAin");
                startActivity(intent);
                finish();
            }
        });
        Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Ermelo.this, Aalburg.class);
                intent.putExtra("FragmentName", "ABCMAin");
                startActivity(intent);
                finish();
            }
        });

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ratingDialog(Ermelo.this);
            }
        });

        mywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ermelo.this, Alblasserdam.class);
                startActivity(i);
                finish();
            }
        });

        privacytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm1 = getSupportFragmentManager();
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                // This is added to the back stack, but onBackPressed below never calls super. The
                // back key therefore never pops this entry, and the privacy check in onBackPressed
                // handles it instead.
                fm1.beginTransaction().replace(R.id.container, privacyPolicyFragment).addToBackStack(null).commit();

            }


        });
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With every promo list empty, AppUtils.moreApps is used and this screen stays
                // open. Otherwise Deurne opens with "OnClick", which is different from the "Exit"
                // value the back key sends.
                if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                    AppUtils.moreApps(Ermelo.this);
                } else {
                    Intent intent = new Intent(Ermelo.this, Deurne.class);
                    intent.putExtra("Exit Dialog", "OnClick");
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        try {
            // The current instance finishes and a fresh one starts, which rebuilds the menu
            // without the privacy fragment.
            if (frag instanceof PrivacyPolicyFragment) {
                finish();
                Intent intent = new Intent(Ermelo.this, Ermelo.class);
                startActivity(intent);
            } else if (PromoAppLists.allAppsArrayList.size() == 0 && PromoAppLists.withBannersArrayList.size() == 0 && PromoAppLists.commonAllAppsArrayList.size() == 0 && PromoAppLists.withoutBannersArrayList.size() == 0) {
                finish();
            } else {
                Intent intent = new Intent(Ermelo.this, Deurne.class);
                intent.putExtra("Exit Dialog", "Exit");
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            }
        } catch (Exception e) {

        }

    }


}
