package com.dralenex.mikeeffects.Delfzijl;

/**
 * The save screen of the pictures flow, after the editor in Almere. Its own type tells the
 * hosts to send Back to "BackgroundFragment".
 */
public class BackgroundProgressFragment extends BlankSaveFragment {
}
