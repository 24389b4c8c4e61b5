/*
 * Shows a three-column grid of ready images for the category Ameland.name, read once from
 * DatabaseAdapter, and gets them onto external storage. Each cell shows a local JPEG when a
 * matching .txt file exists in the category folder. Otherwise it loads the preview from the remote
 * URL with Picasso and writes it to that folder through saveImageToSD. Tapping a cell that has its
 * .txt stores the category and .txt name in AppPreferences, starts Albrandswaard and finishes the
 * host activity. Tapping any other cell queues its position in stack, which the fragment and
 * adapter share; DownloadManager fetches queued files one at a time, and a broadcast receiver
 * registered on Alkmaar.activity starts the next one.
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

import com.dralenex.mikeeffects.AaenHunze.Albrandswaard;
import com.dralenex.mikeeffects.AaenHunze.Alkmaar;
import com.dralenex.mikeeffects.AaenHunze.Ameland;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.ReadyImage;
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

public class HomeTabFragment extends Fragment {
    DatabaseAdapter databaseAdapter;
    /**
     * Filled once in onCreateView; the adapter is handed this same list object, so both refer to
     * one list.
     */
    ArrayList<ReadyImage> arrayList;
    public GridAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;
    RecyclerView mainPip;
    AppPreferences appPrefs;
    /**
     * Positions waiting for download, in tap order; the receiver treats index 0 as the download
     * that just ended, and onBindViewHolder shows the progress overlay for every position still in
     * it.
     */
    ArrayList<Integer> stack;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        // The list is filled before the adapter is built, so the first layout pass already has all
        // items.
        arrayList.addAll(databaseAdapter.getAllReadyDataByCategory(Ameland.name));
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        stack = new ArrayList<>();
        return rootView;
    }

    /**
     * Compresses bmp into memory, then writes those bytes to filename inside the category folder
     * under external storage and returns the file's path. IOExceptions are only printed; if the
     * stream cannot be opened, fos stays null, the write throws NullPointerException, and the
     * method returns an empty string.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        FileOutputStream fos = null;
        File file = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            String path1 = Environment.getExternalStorageDirectory().toString();
            // Quality 100 is the highest JPEG quality; formats without lossy compression ignore
            // this value.
            bmp.compress(format, 100, bytes);
            File dir = new File(path1 + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/");
            // mkdirs also creates any missing parent folders.
            if (!dir.exists())
                dir.mkdirs();
                // Runs whether or not the folder had to be made; only mkdirs sits under the if.
                file = new File(dir, filename);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fos.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file.getPath().toString();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";

    }

    // inner class
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        /**
         * Category and image name of the download last started by Download; each call overwrites
         * them.
         */
        String pipname, Images;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        /**
         * True from the first queued tap until the receiver finds stack empty, so a second tap
         * queues instead of starting a parallel download.
         */
        boolean currentDownloadingFlag = false;
        /**
         * Id returned by the latest enqueue; the receiver queries only this id, so one download is
         * tracked at a time.
         */
        long downloadvalue;
        Display display;
        int w;
        int height;
        /**
         * Pixel size of the default display, read once in the constructor.
         */
        int width;
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initializers run after super(itemView) in the constructor, so itemView is
             * already set when these lookups happen.
             */
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            FrameLayout LL_Progress = (FrameLayout)itemView.findViewById(R.id.LL_Progress);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Replaces the constructor's context with the RecyclerView's; Picasso below uses it.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            try {
                final String CategoryName = arrayList.get(position).getCategoryReady().trim();
                // The .txt name marks a finished download, while FileName1 keeps the JPEG preview
                // name; for example "sun.jpg" gives "sun.txt" and "sun.jpg".
                final String FileName = arrayList.get(position).getImages().trim().replaceAll(".jpg", ".txt");
                final String FileName1 = arrayList.get(position).getImages().trim();

                holder.download_icon.setVisibility(View.VISIBLE);
                // Uses the adapter's path field, the external storage root captured when the
                // adapter was built.
                String path1 = path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName;

                if (AppUtils.isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Builds the URL as DataURL + CatergoryReady + category with spaces as %20 +
                    // "/" + image name; for example category "Love Frames" becomes
                    // "Love%20Frames/".
                    Picasso.with(mContext)
                            .load(AppUtils.DataURL + AppUtils.CatergoryReady +
                                    arrayList.get(position).getCategoryReady().trim().replaceAll(" ", "%20") + "/" +
                                    arrayList.get(position).getImages())
                            .into(holder.imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // On success the shown drawable is taken as a bitmap and saved
                                    // under the image's own JPEG name; any exception from
                                    // saveImageToSD is ignored.
                                    Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                                    try {
                                        saveImageToSD(bitmap, arrayList.get(position).getImages(), Bitmap.CompressFormat.JPEG, arrayList.get(position).getCategoryReady());
                                    } catch (Exception e1) {
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }


                // Set on every bind so a holder reflects whether its position is still queued.
                if (stack.contains(position))
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                else
                    holder.LL_Progress.setVisibility(View.GONE);


                // The position is kept as a string tag and parsed back as pos in the click
                // handler.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // pos, taken from the tag, decides what is queued, while the file
                            // check below uses the position captured at bind time; both come from
                            // the same bind.
                            int pos = Integer.parseInt(v.getTag().toString());
                            final String CategoryName = arrayList.get(position).getCategoryReady().trim();
                            final String FileName = arrayList.get(position).getImages().trim().replaceAll(".jpg", ".txt");
                            String path1 = path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName;

                            if (AppUtils.isFileFoundpath(path1)) {
                                // Store the selection and open the next screen
                                appPrefs.setCategoryReady(CategoryName);
                                appPrefs.setReadyImages(FileName);
                                Intent i = new Intent(getActivity(), Albrandswaard.class);
                                startActivity(i);
                                getActivity().finish();
                            } else {

                                // Repeated taps on the same cell do not queue it twice.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // Only the first tap starts a download; later positions wait in
                                // stack until the receiver starts them.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // Shows the overlay at once, without waiting for a rebind.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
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

        /**
         * Fields here are initialized before the constructor body runs, even though they appear
         * after the methods.
         */
        private String path = Environment.getExternalStorageDirectory().toString();
        private Context mContext;
        private ArrayList<ReadyImage> arrayList;
        private Activity activity;

        public GridAdapter(Context c, ArrayList<ReadyImage> arrayList1) {
            mContext = c;
            arrayList = arrayList1;
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, so a holder is only reused for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Makes sure the category folder exists, enqueues the .txt file for the given position
         * with DownloadManager, stores its id in downloadvalue and registers downloadReceiver on
         * Alkmaar.activity.
         */
        private void Download(int position) {

            pipname = arrayList.get(position).getCategoryReady();
            Images = arrayList.get(position).getImages();

            pipname = pipname.trim();
            // The category folder that the download and the cached preview go into.
            File direct = new File(
                    Environment.getExternalStorageDirectory()
                            + AppUtils.SDCardPath + AppUtils.Ready + pipname
                            + "/");

            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) Alkmaar.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // For category "Love Frames" and image "a.jpg" the URL ends in
            // "Love%20Frames/Base64/a.txt".
            Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CatergoryReady + arrayList.get(position).getCategoryReady().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).getImages().replace(".jpg", ".txt"));
            request = new DownloadManager.Request(downloadUri);

            // Allows Wi-Fi or mobile data but not roaming, and saves the file to the path
            // onBindViewHolder checks for the .txt, so once it lands the cell counts as
            // downloaded.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(
                            AppUtils.SDCardPath + AppUtils.Ready + pipname
                                    + "/", arrayList.get(position).getImages().replace(".jpg", ".txt"));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites the id of any earlier download; only the newest id is queried by the
            // receiver.
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Alkmaar.activity.registerReceiver(
                    downloadReceiver, intentFilter);
        }


        /**
         * Receives every download-complete broadcast, but acts only on the status of
         * downloadvalue; a status other than successful or failed leaves the queue and flag
         * unchanged.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {

                DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();
                ImageDownloadQuery.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(ImageDownloadQuery);
                String message = "";

                // An empty cursor, such as for an unknown id, skips all handling and the cursor is
                // still closed below.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            message = "Please Wait ...";
                            request.setDescription(message);

                            message = "Download Complete";
                            request.setDescription(message);
                            // Rebinding makes the finished cell find its .txt, hide the download
                            // icon and load its local image.
                            notifyDataSetChanged();

                            try {

                                // Drops the head of the queue, then either starts the next queued
                                // position or clears the flag and unregisters this receiver;
                                // exceptions here are ignored and the finally block still
                                // refreshes the grid.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    Alkmaar.activity.unregisterReceiver(downloadReceiver);
                                }

                            } catch (Exception e1) {
                            } finally {
                                Log.e("Finally", "Called");
                                gridAdapter.notifyDataSetChanged();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        message = "Download failed";
                        request.setDescription(message);
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            Alkmaar.activity.unregisterReceiver(downloadReceiver);
                        }
                        // Refreshes the grid so the failed cell's overlay goes away once it has
                        // left stack.
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // Reached for every broadcast, so the cursor is closed whatever the status.
                cursor.close();
            }
        };
    }

}
