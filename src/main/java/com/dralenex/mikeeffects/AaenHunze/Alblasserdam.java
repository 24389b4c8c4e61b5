/*
 * Keeps the user's finished pictures in one folder on external storage and shows them in a grid,
 * newest first. The static save() writes a bitmap there as a PNG under a name no other file in the
 * folder has, and onCreate lists the same folder through the shared folder(). The list is read
 * once when the screen is created. Each cell is loaded by Picasso straight from its file. Back
 * always goes to the Ermelo screen.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * MY WORK: the images the user saved from the editor and the home detail screen, newest first.
 */
public class Alblasserdam extends AppCompatActivity {

    GridView gridview;
    TextView tvempty;

    /** The folder every save of the app writes to. */
    static File folder() {
        // The path is joined by plain string concatenation, so AppUtils.SDCardPath has to supply
        // the separators between the storage root and "MyWork/".
        return new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + "MyWork/");
    }

    /**
     * Writes the bitmap into MY WORK as a PNG with a timestamped name and returns the file, or
     * null when it cannot be written.
     */
    public static File save(Bitmap bitmap) {
        File dir = folder();
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream below
        // throws and save returns null.
        dir.mkdirs();
        // Names rest on the millisecond clock, so two saves in the same millisecond share a stamp
        // and need the loop below.
        String stamp = "MyWork_" + System.currentTimeMillis();
        File file = new File(dir, stamp + ".png");
        // Appends _1, _2, … until the name is free: if MyWork_5.png exists the file becomes
        // MyWork_5_1.png, and if that exists too, MyWork_5_2.png.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, stamp + "_" + i + ".png");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The result of compress is not checked; for PNG the quality argument of 100 is
                // ignored, since PNG is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the file even when compress throws.
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alblasserdam);
        gridview = (GridView) findViewById(R.id.gridview);
        tvempty = (TextView) findViewById(R.id.tvempty);

        // listFiles returns null when the folder does not exist yet (nothing saved), which the
        // next line turns into an empty list.
        File[] files = folder().listFiles();
        ArrayList<File> list = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest first; equal times fall back to names in descending order, so
                // MyWork_5_1.png sorts before MyWork_5.png, because '_' is greater than '.'.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
        // With no files the grid hides itself and shows tvempty instead.
        gridview.setEmptyView(tvempty);
        // The layout id is 0 because getView below builds its own ImageView and never inflates
        // one.
        gridview.setAdapter(new ArrayAdapter<File>(this, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every recycled view came from this method, so the cast to ImageView holds.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    // Each cell is a third of the screen width high, for example 360 px on a 1080
                    // px wide screen; its width comes from the grid column.
                    int side = getResources().getDisplayMetrics().widthPixels / 3;
                    imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // fit() waits until the cell is measured and decodes the file at that size, and
                // the placeholder shows while loading; Picasso drops an older pending load into
                // the same recycled ImageView.
                Picasso.with(getContext()).load(getItem(position)).placeholder(R.drawable.ic_stickers)
                        .fit().centerCrop().into(imageView);
                return imageView;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Its callers finish themselves, so Back returns to the home screen.
        startActivity(new Intent(this, Ermelo.class));
        finish();
    }
}
