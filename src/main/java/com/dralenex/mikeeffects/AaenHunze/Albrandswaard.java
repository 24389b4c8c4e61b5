package com.dralenex.mikeeffects.AaenHunze;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dralenex.mikeeffects.Delfzijl.HomeDetailFragment;
import com.dralenex.mikeeffects.R;

/**
 * Hosts the home detail (HomeDetailFragment) that HomeTabFragment opens after storing the chosen ready image in
 * prefs. Back returns to Alkmaar's "HomeFragment", as the hosts do for the home detail.
 */
public class Albrandswaard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // replace keeps a single HomeDetailFragment in the container instead of stacking one per
        // call.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeDetailFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Alkmaar.class);
        intent.putExtra("FragmentName", "HomeFragment");
        startActivity(intent);
        // Finishing drops this host, so Back from Alkmaar does not come back here.
        finish();
    }
}
