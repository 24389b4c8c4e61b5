/*
 * Shows a three-column grid of background images from one category picked at random from the local
 * database. Each cell shows a local JPEG when a matching .txt file exists in that category's
 * folder on external storage; otherwise it loads the image from a remote URL with Picasso and
 * saves the bitmap there through saveImageToSD. Tapping a cell whose .txt file exists stores its
 * names in AppPreferences and opens Amstelveen. Otherwise the position joins the shared stack
 * list, and the adapter fetches the .txt files through DownloadManager one at a time. The
 * broadcast receiver starts the next queued download when one ends and unregisters itself once the
 * queue is empty, and onDestroy unregisters it if a download is still running.
 */
package com.dralenex.mikeeffects.Delfzijl;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralenex.mikeeffects.AaenHunze.Amstelveen;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.BackgroundImage;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class BackgroundDetailFragment extends Fragment {
    public GridAdapter gridAdapter;
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    ArrayList<BackgroundImage> arrayList;
    AppPreferences appPrefs;
    DatabaseAdapter databaseAdapter;
    /**
     * Queue of adapter positions waiting for their .txt download; index 0 is the request in
     * progress. A position tapped twice while not yet downloaded is added twice.
     */
    ArrayList<Integer> stack;
    private static String name;
    ArrayList<BackgroundImage> arrayListcategory;
    int width, height;
    Display display;

    public BackgroundDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.picture_home_fragment, container, false);

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        // Three columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<BackgroundImage>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayListcategory = new ArrayList<BackgroundImage>();
        // Needs at least one row: on an empty result the get(0) below throws
        // IndexOutOfBoundsException.
        arrayListcategory.addAll(databaseAdapter.getAllBackgroungData());
        // Show the images of one randomly chosen category
        Collections.shuffle(arrayListcategory);
        // The category is taken from one shuffled image row, so categories with more images win
        // more often. With 6 rows of A and 2 of B, A is picked 6 times in 8.
        arrayList.addAll(databaseAdapter.getAllDataByCategory(arrayListcategory.get(0).getCategoryName()));
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        stack = new ArrayList<Integer>();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A download still under way when the screen closes stops being listened for.
        if (gridAdapter.currentDownloadingFlag) {
            gridAdapter.activity.unregisterReceiver(gridAdapter.downloadReceiver);
        }
    }

    /**
     * Compresses the bitmap into memory, creates the category folder if needed, writes the bytes
     * to the named file and returns its path. If the FileOutputStream cannot be opened, fOut stays
     * null, so write throws NullPointerException and "" is returned. A failed createNewFile or
     * write is only printed, and the path is still returned.
     */
    public String saveImageToSD(Bitmap bmp, String filename,
                                Bitmap.CompressFormat format, String CategoryName) {
        FileOutputStream fOut = null;
        try {
            String path1 = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // Quality 100 is the highest JPEG setting; PNG ignores this value.
            bmp.compress(format, 100, bytes);
            File file = new File(path1 + AppUtils.SDCardPath + AppUtils.background + CategoryName
                    + "/");
            if (!file.exists())
                file.mkdirs();

            file = new File(file, filename);

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fOut.write(bytes.toByteArray());
                fOut.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned even when writing failed, so a non-empty result does not prove the file
            // holds the image.
            return file.getPath().toString();
        } catch (NullPointerException i) {
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        private ArrayList<BackgroundImage> arrayList;
        /**
         * Computed once when the adapter is built and reused for every cell and click.
         */
        private String path = Environment.getExternalStorageDirectory().toString();
        int height, width, w;
        Display display;

        // constructor
        public GridAdapter(Context c, ArrayList<BackgroundImage> _arrayList) {
            mContext = c;
            arrayList = _arrayList;
            // The cast requires the Context to be an Activity; the fragment passes getActivity().
            activity = (Activity) c;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (28 * width) / 100;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View v) {
                super(v);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Replaces the constructor's context with the RecyclerView's, which Picasso uses
            // below.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                String CategoryName = arrayList.get(position).getCategoryName().trim();
                // The .txt name marks a finished download, e.g. "sea.jpg" becomes "sea.txt". The
                // first argument of replaceAll is a regex, so its "." matches any character.
                String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                String FileName1 = arrayList.get(position).getImageName().trim();
                // Holders are reused, so the icon is reset before the file check decides whether
                // to hide it.
                holder.download_icon.setVisibility(View.VISIBLE);
                String path1 = path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/"
                        + FileName;


                // With the .txt present, the cell shows the JPEG saved earlier under the same
                // category folder, not the .txt itself.
                if (AppUtils.isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/"
                            + FileName1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {
                    // Spaces in the category become %20 in the URL, e.g. "Sea Side" becomes
                    // "Sea%20Side".
                    Picasso.with(mContext).
                            load(AppUtils.DataURL + AppUtils.CategoryBackgrounds + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getImageName())
                            .into(holder.imageView, new Callback() {


                                @Override
                                public void onSuccess() {

                                    // Runs after Picasso has set the image, so the drawable can be
                                    // read back as a bitmap. Any exception thrown while saving is
                                    // swallowed.
                                    Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                                    try {
                                        // This caches only the JPEG. The .txt file still comes
                                        // from Download, so the cell keeps its download icon until
                                        // that finishes.
                                        saveImageToSD(bitmap, arrayList.get(position).getImageName(), Bitmap.CompressFormat.JPEG, arrayList.get(position).getCategoryName());

                                    } catch (Exception ey) {

                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }

                // Every queued position shows the progress overlay, both the active head and those
                // still waiting.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The tag is checked by parseInt in onClick. A non-numeric tag throws there and
                // ends the click in the catch block.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Integer.parseInt(v.getTag().toString());
                            String CategoryName = arrayList.get(position).getCategoryName().trim();
                            String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                            String path1 = path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/"
                                    + FileName;
                            if (AppUtils.isFileFoundpath(path1)) {
                                // The preference holds the .txt name, not the .jpg name.
                                appPrefs.setImageName(FileName);
                                appPrefs.setCategoryName(CategoryName);
                                Intent intent = new Intent(getActivity(), Amstelveen.class);
                                startActivity(intent);
                            } else {
                                // The flag allows only one DownloadManager request at a time. Taps
                                // made while it is set only enqueue their position, and the
                                // receiver starts them later.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    // The flag was clear, so the queue is normally empty and this
                                    // position becomes index 0, the one Download starts.
                                    stack.add(position);
                                    Download(position);
                                    // Redraws the grid so the tapped cell shows its progress
                                    // overlay.
                                    gridAdapter.notifyDataSetChanged();
                                    Log.e("New Download Start", "" + position);
                                } else {
                                    gridAdapter.notifyDataSetChanged();
                                    stack.add(position);
                                    Log.e("Queue", "" + position);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DownloadManager downloadManager;
        DownloadManager.Request request;
        /**
         * Id of the single request being tracked. Each Download call overwrites it, and the
         * receiver queries only this id.
         */
        long downloadvalue;
        String pipname, CategoryName;
        /**
         * True from the first queued tap until the receiver empties the queue. onDestroy reads it
         * to decide whether the receiver is still registered.
         */
        boolean currentDownloadingFlag = false;


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so holders are never shared
         * between positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Builds the remote URL of the Base64 .txt file for the given position and enqueues it
         * with DownloadManager. It then registers downloadReceiver, which reacts when the request
         * ends. pos must be stack.get(0), because the receiver removes index 0 when the request
         * ends.
         */
        private void Download(int pos) {
            pipname = arrayList.get(pos).getCategoryName();
            pipname = pipname.trim();
            final File direct = new File(Environment
                    .getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.background + pipname);
            if (!direct.exists()) {

                direct.mkdirs();

            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // With category "Sea Side" and image "a.jpg", the URL ends in
            // "Sea%20Side/Base64/a.txt".
            Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryBackgrounds + arrayList.get(pos).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(pos).getImageName().replace(".jpg", ".txt"));
            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data may be used, but roaming is not allowed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.background + pipname + "/",
                            arrayList.get(pos).getImageName().replace(".jpg", ".txt"));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on the activity, not the fragment, which is why onDestroy unregisters it
            // through gridAdapter.activity.
            activity.registerReceiver(downloadReceiver, intentFilter);

        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {

                    /*
                     * Create a query for the current download
                     * Query the download manager about downloads that have been requested
                     */
                DownloadManager.Query q = new DownloadManager.Query();
                // Any finished download fires this broadcast. Filtering by the current id means
                // the status below is the current request's, and a request still running matches
                // neither branch and changes nothing.
                q.setFilterById(downloadvalue);

                Cursor cursor = downloadManager.query(q);

                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {

                            String message = "Please Wait ...";
                            request.setDescription(message);
                            request.setDescription("Download Complete");
                            try {
                                // Drops the finished head. With stack [4, 7], 4 is removed and
                                // Download(7) starts. When 7 ends, the queue is empty, so the flag
                                // clears and the receiver is unregistered.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {

                            } finally {
                                Log.e("Finally", "Called");
                                // Redraws so the finished cell loses its overlay and, now that its
                                // .txt exists, shows the local image.
                                gridAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String message = "Download failed";
                        request.setDescription(message);
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            activity.unregisterReceiver(downloadReceiver);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }

                }
                // Closed on every path, whether or not a row was found.
                cursor.close();
            }
        };
    }
}
