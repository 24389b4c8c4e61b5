/*
 * Fills the navigation drawer with rows from nav_list_item, each showing one DrawerItem's icon and
 * title.
 */
package com.dralenex.mikeeffects.Baarn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenex.mikeeffects.Best.DrawerItem;
import com.dralenex.mikeeffects.R;

import java.util.List;

/**
 * The drawer list: each row shows an entry's icon and title.
 */
public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Kept only for its LayoutInflater when a row has to be inflated.
     */
    Activity activity;

    public DrawerListAdapter(Activity activity, List<DrawerItem> items) {
        // The layout passed to super is never inflated by it, because getView is overridden.
        super(activity, R.layout.nav_list_item, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only a missing one is inflated, without attaching it to
        // parent.
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.nav_list_item, parent, false);
        }
        // Sets both the icon and the title on every call, so a recycled row never keeps the
        // previous entry's values.
        DrawerItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.navicon)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.navtitle)).setText(item.getTitle());
        return row;
    }
}
