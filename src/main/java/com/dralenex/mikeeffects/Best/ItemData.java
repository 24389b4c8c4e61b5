package com.dralenex.mikeeffects.Best;

/**
 * One entry of the category spinner: the category name it shows.
 */
public class ItemData {
    String Text;

    /**
     * No setter exists, so the text is fixed after construction.
     */
    public ItemData(String text) {
        Text = text;
    }

    public String getText() {
        return Text;
    }
}
