package com.dralenex.mikeeffects.Delfzijl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenex.mikeeffects.R;

/**
 * The privacy policy page: the policy text in a scrollable view.
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it. The fragment manager adds it to container.
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }
}
