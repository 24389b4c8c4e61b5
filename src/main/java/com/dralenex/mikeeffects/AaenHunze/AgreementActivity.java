/*
 * Keeps the user on an agreement screen until they accept, unless acceptance is already stored. In
 * that case onCreate forwards straight to Ameland. Otherwise findcontrol wires the views, and the
 * continue button stays disabled until the checkbox is ticked. Ticking it installs a click handler
 * that records the agreement and opens Ameland. Tapping the condition text shows
 * PrivacyPolicyFragment over the main container.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenex.mikeeffects.Delfzijl.PrivacyPolicyFragment;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.R;

public class AgreementActivity extends AppCompatActivity implements View.OnClickListener{
    Button btncondition;
    CheckBox cbcondition;
    TextView tvcondition;
    RelativeLayout MainContainer;
    AppPreferences appPrefs;
    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * activity_agreement layout. The button first gets this activity as its listener, and onClick
     * ignores its id, so the button does nothing until the checkbox swaps in the handler below.
     */
    private void findcontrol() {
        MainContainer = (RelativeLayout) findViewById(R.id.MainContainer);
        btncondition = (Button) findViewById(R.id.btncondition);
        btncondition.setOnClickListener(this);
        cbcondition=(CheckBox)findViewById(R.id.cbcondition);
        cbcondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each tick replaces the button's listener with a new one. Unticking only disables
                // the button, and a disabled button receives no clicks, so the stored handler
                // cannot fire.
                if (isChecked) {
                    btncondition.setEnabled(true);
                    btncondition.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored "true" is the value onCreate checks, so later launches
                            // skip this screen.
                            appPrefs.setAgrement("true");
                            Intent i = new Intent(AgreementActivity.this, Ameland.class);
                            startActivity(i);
                            finish();
                        }
                    });
                } else {
                    btncondition.setEnabled(false);
                }
            }
        });
        tvcondition = (TextView) findViewById(R.id.tvcondition);
        tvcondition.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        appPrefs=new AppPreferences(this);
        // A stored "true" skips this screen and goes straight to Ameland; anything else shows
        // the agreement.
        if(appPrefs.getAgrement().equals("true"))
        {
            Intent i=new Intent(AgreementActivity.this, Ameland.class);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            // finish() does not return, so findcontrol and the disable below still run on this
            // instance before it closes.
            finish();
        }
        findcontrol();
        btncondition.setEnabled(false);
    }
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.tvcondition:
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                // The transaction goes on the back stack, so super.onBackPressed pops the policy
                // and restores the agreement views.
                fragmentManager.beginTransaction().replace(R.id.MainContainer,privacyPolicyFragment).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }
    @Override
    public  void onBackPressed() {
        getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        super.onBackPressed();
    }
}
