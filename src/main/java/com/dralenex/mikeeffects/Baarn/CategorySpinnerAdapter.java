/*
 * Shows category names in a spinner, using the same row layout and text view for the closed
 * spinner and its drop-down list.
 */
package com.dralenex.mikeeffects.Baarn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralenex.mikeeffects.Best.ItemData;

import java.util.ArrayList;

/**
 * The category spinner: each row and drop-down row shows one category name in textViewId.
 */
public class CategorySpinnerAdapter extends ArrayAdapter<ItemData> {

    /**
     * These are the row layout to inflate and the id of the TextView inside it that gets the
     * category name.
     */
    int layout, textViewId;

    public CategorySpinnerAdapter(Context context, int layout, int textViewId, ArrayList<ItemData> list) {
        super(context, layout, textViewId, list);
        this.layout = layout;
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise the row is inflated against parent for its layout
        // params but not attached, since the spinner adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(textViewId)).setText(getItem(position).getText());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are built by getView, so they look exactly like the closed spinner's row.
        return getView(position, convertView, parent);
    }
}
