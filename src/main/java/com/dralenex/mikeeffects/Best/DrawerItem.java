package com.dralenex.mikeeffects.Best;

/**
 * One drawer menu entry: its title and its icon's drawable id.
 */
public class DrawerItem {
    String Title;
    int Icon;

    /**
     * The icon is a drawable resource id, stored without validation.
     */
    public DrawerItem(String title, int icon) {
        Title = title;
        Icon = icon;
    }

    public String getTitle() {
        return Title;
    }

    public int getIcon() {
        return Icon;
    }
}
