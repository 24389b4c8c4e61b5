package com.dralenex.mikeeffects.Delfzijl;

/**
 * The save screen of the home flow, after the home detail's save. Its own type tells the
 * hosts to send Back to "HomeFragment".
 */
public class HomeProgressFragment extends BlankSaveFragment {
}
