package com.dralenex.mikeeffects.Delfzijl;

import android.support.v4.app.Fragment;

/**
 * The home back screen's type; the hosts' Back handling only tests for it.
 */
public class HomeBackFragment extends Fragment {
}
