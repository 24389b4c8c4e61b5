package com.dralenex.mikeeffects.Delfzijl;

import android.support.v4.app.Fragment;

/**
 * The result screen's type; the hosts' Back handling only tests for it.
 */
public class ResultFragment extends Fragment {
}
