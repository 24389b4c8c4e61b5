package com.dralenex.mikeeffects.Delfzijl;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dralenex.mikeeffects.AaenHunze.Alblasserdam;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Baarn.HomeDetailGridAdapter;
import com.dralenex.mikeeffects.Best.ReadyImage;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

import java.util.ArrayList;

/**
 * Home detail: the ready image chosen in prefs (CategoryReady, ReadyImages), decoded from its
 * Base64 .txt, above a grid of its category. A grid tile without its .txt is queued for
 * DownloadManager, one download at a time; a downloaded tile becomes the shown image. "More"
 * opens HomeDetailBackFragment on the category; "Save" writes the shown image to MY WORK and shows
 * HomeProgressFragment.
 */
public class HomeDetailFragment extends Fragment {
    /** Grid positions waiting for download; the first entry is the one downloading. */
    public static ArrayList<Integer> stack = new ArrayList<>();

    Activity activity;
    AppPreferences appPrefs;
    ArrayList<ReadyImage> arrayList;
    HomeDetailGridAdapter gridAdapter;
    ImageView imgReady;
    Bitmap shown;
    DownloadManager downloadManager;
    long downloadvalue;
    boolean currentDownloadingFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_detail, container, false);
        activity = getActivity();
        appPrefs = new AppPreferences(activity);
        // stack is static, so this also drops any queue left by an earlier view of this fragment.
        stack = new ArrayList<>();
        // The category in prefs must be set before this view is created; folder() trims it on
        // every call.
        arrayList = new DatabaseAdapter(activity).getAllReadyDataByCategory(appPrefs.getCategoryReady());
        gridAdapter = new HomeDetailGridAdapter(activity, R.layout.home_detail_grid_item, arrayList);

        imgReady = (ImageView) rootView.findViewById(R.id.imgReady);
        // ReadyImages holds the .txt name, which show decodes from the category folder.
        show(appPrefs.getReadyImages());

        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The literal replace gives the same .txt name that Download requests.
                String fileName = txtName(arrayList.get(position));
                if (AppUtils.isFileFoundpath(folder() + fileName)) {
                    // Stored so that reopening this screen shows the same image.
                    appPrefs.setReadyImages(fileName);
                    show(fileName);
                } else {
                    if (!stack.contains(position)) {
                        stack.add(position);
                    }
                    if (!currentDownloadingFlag) {
                        currentDownloadingFlag = true;
                        // Registered only when a run starts and unregistered when the queue
                        // empties, so it is never registered twice from here.
                        activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        Download(position);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });

        rootView.findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // HomeDetailBackFragment requires the "Title" argument and reads it as the
                // category.
                bundle.putString("Title", appPrefs.getCategoryReady());
                HomeDetailBackFragment fragment = new HomeDetailBackFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        });
        rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds whatever the last show() decoded, for the save screen to use.
                AppUtils.FinalBitmap = shown;
                Alblasserdam.save(shown);
                getFragmentManager().beginTransaction().replace(R.id.container, new HomeProgressFragment()).commit();
            }
        });
        return rootView;
    }

    /** The local folder of the chosen category's ready images. */
    String folder() {
        return Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.Ready
                + appPrefs.getCategoryReady().trim() + "/";
    }

    static String txtName(ReadyImage item) {
        return item.getImages().trim().replace(".jpg", ".txt");
    }

    void show(String fileName) {
        // shown follows the last file passed here; "Save" uses it as it is.
        shown = HomeDetailGridAdapter.decode(folder() + fileName);
        imgReady.setImageBitmap(shown);
    }

    /** Queues the .txt of the tile at position from the category's Base64 folder. */
    private void Download(int position) {
        ReadyImage item = arrayList.get(position);
        String category = item.getCategoryReady().trim();
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppUtils.DataURL
                + AppUtils.CatergoryReady + category.replaceAll(" ", "%20") + "/Base64/" + txtName(item)));
        // No network or notification settings are set, so DownloadManager's defaults apply.
        request.setTitle(category)
                .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.Ready + category + "/", txtName(item));
        // Overwritten by each call; the receiver checks only this latest id.
        downloadvalue = downloadManager.enqueue(request);
    }

    /** On success or failure drops the head of the queue and starts the next, or stops listening. */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadvalue));
            // A missing row gives status 0, which matches neither branch, so the queue is left
            // alone.
            int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
            // A failed download leaves the queue as a finished one does, so the next one starts.
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                stack.remove(0);
                if (stack.isEmpty()) {
                    currentDownloadingFlag = false;
                    // this is the same receiver that the click handler registered.
                    activity.unregisterReceiver(this);
                } else {
                    Download(stack.get(0));
                }
                gridAdapter.notifyDataSetChanged();
            }
            cursor.close();
        }
    };
}
