package com.dralenex.mikeeffects.Delfzijl;

/**
 * The save screen of the text flow, after the editor in Amstelveen. Its own type tells the
 * hosts to send Back to "ABCFragmentdrawer".
 */
public class AbcProgressFragment extends BlankSaveFragment {
}
