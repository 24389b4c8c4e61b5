/*
 * Shows a three-column grid of background images for the one category named by the fragment's
 * "Title" argument, with rows read from the local database. Each cell loads its picture from local
 * storage when a matching .txt file exists there. Otherwise it loads from the remote server
 * through Picasso and saves the fetched bitmap as a JPEG in the category folder. Tapping a cell
 * whose .txt exists stores the names in preferences and opens the Castricum fragment; otherwise
 * the position joins a queue and the .txt is fetched with DownloadManager. The queue downloads one
 * item at a time: a broadcast receiver drops the head when a download finishes, starts the next
 * one, and unregisters once the queue is empty, while the grid refreshes its icons and progress
 * overlays.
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
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralenex.mikeeffects.AaenHunze.Alkmaar;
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

/**
 * Creating the view needs arguments that contain "Title", since getArguments() is dereferenced
 * without a check.
 */
public class Dongeradeel extends Fragment {

    RecyclerView mainPip;

    AppPreferences appPrefs;

    /**
     * Rows for the current category; the adapter keeps this same list instance, so changes here
     * appear after a notify call.
     */
    ArrayList<BackgroundImage> arrayList;
    DatabaseAdapter databaseAdapter;

    public GridAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;

    /**
     * Queue of adapter positions waiting for a .txt download; index 0 is the one being fetched,
     * and every position in it shows the progress overlay when bound.
     */
    ArrayList<Integer> stack;
    /**
     * Category name from the most recent view creation; being static, it is shared by every
     * instance of this fragment.
     */
    private static String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container,
                false);

        Log.e("BackgroundFragmentdawer","Called");

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);

         gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<BackgroundImage>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        // The "Title" argument doubles as the category key for the database query below.
        name=getArguments().getString("Title").toString();

        Log.e("Title",name);

        arrayList.addAll(databaseAdapter.getAllDataByCategory(name));

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        // The queue starts empty on each view creation, so entries from an earlier view do not
        // carry over.
        stack = new ArrayList<Integer>();

        return rootView;
    }


    /**
     * Binds BackgroundImage rows to grid cells and owns the single active DownloadManager request
     * and its completion receiver.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        Display display;
        int height;
        int width;
        int w;

        private ArrayList<BackgroundImage> arrayList;
        private Activity activity;
        String pipname;
        String CategoryName;

        /**
         * Root of external storage; local paths are built as root + SDCardPath + background +
         * category + "/" + file name.
         */
        private String path = Environment.getExternalStorageDirectory()
                .toString();


        public GridAdapter(Context c, ArrayList<BackgroundImage> _arrayList) {

            mContext = c;
            arrayList = _arrayList;
            activity = (Activity) c;
            display = activity.getWindowManager().getDefaultDisplay();

            height = display.getHeight();
            width = display.getWidth();

            // Integer math gives 28 percent of the display width: a 1080-pixel-wide display yields
            // 1080*28/100 = 302.
            w = (width * 28) / 100;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout,
                    parent, false);

            // Replaces the constructor context with the parent's context, which Picasso uses when
            // binding.
            mContext = parent.getContext();


            return new ViewHolder(rowView);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,  final int position) {

            // Any exception while binding is printed, and the cell stays as far as binding got.
            try {
                String CategoryName = arrayList.get(position).getCategoryName().trim();
                // The .txt name marks the downloaded file, while the .jpg name is the image
                // itself, stored beside it in the same folder.
                String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                String FileName1 = arrayList.get(position).getImageName().trim();

                // The icon shows by default and is hidden only when the .txt marker is found.
                holder.download_icon.setVisibility(View.VISIBLE);

                String pathfinal = path + AppUtils.SDCardPath +AppUtils. background + CategoryName + "/" + FileName;
                // Whether the .txt file exists decides if the cell counts as downloaded; in that
                // case the image is read from the local .jpg instead of the network.
                if (AppUtils.isFileFoundpath(pathfinal)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory()
                            .toString();
                    File file = new File(path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/" + FileName1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {

                    // Spaces in the category become %20 for the URL; on success the drawn bitmap
                    // is written as a JPEG into the category folder, so later binds can use it,
                    // and failures of both the load and the save are ignored.
                    Picasso.with(mContext).load(AppUtils.DataURL + AppUtils.CategoryBackgrounds + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getImageName()).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            try {
                                saveImageToSD(bitmap, arrayList.get(position).getImageName(), Bitmap.CompressFormat.JPEG, arrayList.get(position).getCategoryName());

                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }


                // The overlay follows queue membership, so a position queued before a rebind keeps
                // showing progress.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
               }

                // The tag carries the position as a string, which the click handler parses back
                // into pos.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            int pos = Integer.parseInt(v.getTag().toString());

                            String CategoryName = arrayList.get(position).getCategoryName().trim();
                            String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                            String pathfinal = path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/" + FileName;

                            // Re-checks the marker at click time, since a download may have
                            // finished after the cell was bound.
                            if (AppUtils.isFileFoundpath(pathfinal)) {
                                // Saves the .txt name, not the .jpg name, together with the
                                // category for the next screen to read.
                                appPrefs.setImageName(FileName);
                                appPrefs.setCategoryName(CategoryName);

                                // Swaps the content of R.id.container for Castricum; commit
                                // schedules the transaction rather than running it at once.
                                FragmentManager fm = getFragmentManager();
                                Castricum editor = new Castricum();
                                fm.beginTransaction().replace(R.id.container, editor)
                                        .commit();

                            } else {

                                // A position is queued only once, even if it is tapped repeatedly.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }

                                // Only a tap while idle starts a download; later taps wait in the
                                // queue until the receiver advances it.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }

                                // Shows the overlay at once instead of waiting for the next bind.
                                holder.LL_Progress.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();


            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;


            public ViewHolder(View itemView) {

                super(itemView);

                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            }
        }

        /**
         * Each position gets its own view type, so a holder is reused only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        DownloadManager downloadManager;
        /**
         * True from the first Download call until the receiver finds the queue empty.
         */
        boolean currentDownloadingFlag = false;
        DownloadManager.Request request;
        /**
         * ID of the most recent enqueue; the receiver queries only this ID.
         */
        long downloadvalue;

        /**
         * Enqueues the Base64 .txt for one row into the category folder under the public external
         * directory, the same place onBindViewHolder checks for the marker.
         */
        private void Download(int position) {

            pipname = arrayList.get(position).getCategoryName();
            pipname = pipname.trim();


            File direct = new File(Environment.getExternalStorageDirectory()
                    + AppUtils.SDCardPath + AppUtils.background + pipname);

            // Creates the category folder if needed, so the download has a destination.
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) Alkmaar.activity
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Log.e("urlpip"," "+AppUtils.DataURL + AppUtils.CategoryBackgrounds + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).getImageName().replace(".jpg", ".txt"));

            // Uses the same base URL as the image, with "/Base64/" before the file name and the
            // .jpg name turned into .txt.
            Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryBackgrounds + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            request = new DownloadManager.Request(downloadUri);

            // Allows Wi-Fi or mobile data but not roaming; the saved file name matches the marker
            // name checked during binding and on click.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.background+ pipname + "/", arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on Alkmaar.activity rather than on this fragment's activity; the
            // unregister calls use that same activity and receiver.
            Alkmaar.activity.registerReceiver(downloadReceiver, intentFilter);

        }

        /**
         * Runs on every download-complete broadcast but reads only the status of downloadvalue,
         * then advances the queue.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(query);
                // When the query finds no row for the ID, the queue and flag stay unchanged.
                if (c.moveToFirst()) {
                    int status = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        try {

                            String message = "Please Wait ...";

                            request.setDescription(message);
                            request.setDescription("Download Complete");

                            // Rebinding lets the new .txt marker hide the download icon and the
                            // progress overlay.
                            GridAdapter.this.notifyDataSetChanged();

                            try {

                                // Drops the head of the queue, which is the position just fetched;
                                // a queue [4, 7] becomes [7], and position 7 starts next.
                                stack.remove(0);

                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    // Resets the flag so the next tap starts a fresh download, and
                                    // stops listening for broadcasts until then.
                                    currentDownloadingFlag = false;
                                    Alkmaar.activity.unregisterReceiver(downloadReceiver);
                                }

                            } catch (Exception e) {

                            } finally {
                                // update the grid after a item download is done.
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
                            Alkmaar.activity.unregisterReceiver(downloadReceiver);
                        }
                        gridAdapter.notifyDataSetChanged();

                    }
                }
                // Closed after the query whatever the status turned out to be.
                c.close();

            }
        };


    }

    /**
     * Compresses the bitmap into memory, creates the category folder and file, writes the bytes,
     * and returns the file path; it returns "" when a NullPointerException is caught, for example
     * when the output stream could not be opened and fos stays null.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, final String CategoryName) {
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest setting for JPEG, the format the Picasso callback passes.
            bmp.compress(format, 100, bytes);

            File file = new File(path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/");
            if (!file.exists()) {
                file.mkdirs();
            }

            // Keeps the file name as given, so the saved name matches the .jpg that binding later
            // loads from local storage.
            file = new File(file, filename);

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
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return file.getPath().toString();

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");

            return "";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

}
