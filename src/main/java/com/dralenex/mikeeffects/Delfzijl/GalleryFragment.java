/*
 * Shows a three-column grid of images for one category, read from the local database by the
 * category name passed in the fragment's arguments. Each cell checks external storage for a .txt
 * file named after the image. If that file exists, the cell shows the PNG saved beside it, and a
 * tap starts AlphenChaam. Otherwise the cell loads the image over the network with Picasso, saves
 * the bitmap into the same folder, and a tap adds the position to the shared `stack` queue. The
 * adapter downloads the head of that queue with DownloadManager; a broadcast receiver removes the
 * head when it completes or fails and starts the next one, while `currentDownloadingFlag` stays
 * true.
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
import android.os.Handler;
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

import com.dralenex.mikeeffects.AaenHunze.AlphenChaam;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.AbcImage;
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

public class GalleryFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares the last category name set in
     * onCreateView.
     */
    private static String name;
    /**
     * External storage root, read once when the fragment is constructed; onBindViewHolder builds
     * its marker paths from it.
     */
    private String path = Environment.getExternalStorageDirectory().toString();
    RecyclerView mainPip;
    ArrayList<AbcImage> arrayList;
    AppPreferences appPrefs;
    DatabaseAdapter databaseAdapter;
    /**
     * Positions waiting for download, in tap order. Index 0 is the one currently downloading, and
     * the receiver removes it when that download finishes.
     */
    ArrayList<Integer> stack;
    DownloadManager downloadManager;
    /**
     * Id returned by enqueue for the current download. The receiver queries only this id and never
     * reads the id from the broadcast.
     */
    long downloadvalue;
    DownloadManager.Request request;
    String pipname;
    String CategoryName;
    public GridAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        // Requires an arguments bundle holding a "CategoryName" string; a missing bundle or key
        // throws here and the view is never built.
        name = getArguments().getString("CategoryName").toString();
        Log.e("Title", name);

        arrayList.addAll(databaseAdapter.getAllABCdatabycategory(name));

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        // Created before the view is returned, so it already exists when the grid first lays out
        // and binds its cells.
        stack = new ArrayList<>();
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

    // Writes the bitmap into the category folder on external storage; returns the file path, or "" on failure.
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {


        try {
            String path = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compresses at full quality into memory first; the bytes are written to the file only
            // after the folder exists.
            bmp.compress(format, 100, bytes);
            // Folder is root + SDCardPath + abc + category + "/", created with any missing
            // parents.
            File file = new File(path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file, filename);

            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the stream cannot open, fos stays null; the write and the close in finally then
            // throw NullPointerException, which the outer catch turns into an empty return.
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                fos.write(bytes.toByteArray());

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // An IOException while writing is only logged, so the path is still returned in that
            // case.
            return file2.getPath().toString();
        } catch (NullPointerException e) {
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<AbcImage> arrayList;
        private Activity activity;
        int w;
        Display display;
        int height, width;
        boolean currentDownloadingFlag = false;

        public GridAdapter(Context mContext, ArrayList<AbcImage> _arrayList) {
            this.mContext = mContext;
            arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28 percent of the screen width in integer math; for example a 1080-pixel width gives
            // 30240 / 100 = 302.
            w = ((width * 28) / 100);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout1, parent, false);
            // Replaced by the parent's context, which the Picasso load in onBindViewHolder then
            // uses.
            mContext=parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                String CategoryName = arrayList.get(position).getCategoryName().trim();
                // The .txt file with the image's name marks an item as downloaded; for example
                // "cat.png" becomes "cat.txt". replaceAll takes a regex, so the dot there matches
                // any character.
                String FileName = arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");
                String FileName1 = arrayList.get(position).getImages().trim();
                holder.download_icon.setVisibility(View.VISIBLE);
                String path1 = path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName;

                // Marker found: the download icon is hidden and the PNG with the original name is
                // shown from the same folder.
                if (AppUtils.isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName1);
                    Log.e("savetext", path1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Remote address is DataURL + CategoryABC + the category with spaces turned
                    // into %20 + "/" + image name.
                    Picasso.with(mContext).load(AppUtils.DataURL + AppUtils.CategoryABC + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20")+"/"+arrayList.get(position).getImages()).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Runs on the main thread once Picasso has set the image; the bitmap
                            // is saved 200 ms later as a PNG under the image's own name, which is
                            // the file the marker branch shows.
                            final Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveImageToSD(bitmap, arrayList.get(position).getImages(), Bitmap.CompressFormat.PNG, arrayList.get(position).getCategoryName());
                                    }
                                }, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                            Log.e("Picasso Error", "Error Catch");
                        }
                    });
                }
                // Rebinding after each notifyDataSetChanged keeps the progress overlay in step
                // with the queue.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }
                // The tag carries the position as text; the click handler parses it back to pick
                // the queue entry.
                holder.imageView.setTag(position + "");

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            int pos = Integer.parseInt(v.getTag().toString());


                            String CategoryName = arrayList.get(position).getCategoryName().trim();
                            String FileName = arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");
                            String path1 = path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName;
                            // Already downloaded: the category and .txt name are stored in
                            // preferences for the next screen, then this activity is finished.
                            if (AppUtils.isFileFoundpath(path1)) {

                                appPrefs.setCategoryAbc(CategoryName);
                                appPrefs.setImagesABC(FileName);
                                Intent intent = new Intent(getActivity(), AlphenChaam.class);
                                intent.putExtra("FragmentName", "MainABCDJHHGF");
                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                // Repeated taps on the same cell do not queue it twice.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }

                                // Starts a download only when none is running; otherwise the
                                // receiver reaches this position later from the queue.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // Shows the overlay at once instead of waiting for the next
                                // rebind.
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

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a holder only for the
            // same position.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initializers run after super(itemView), so itemView is already set when these
             * lookups run.
             */
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Downloads the Base64 .txt file for the item at `position` and registers the completion
         * receiver. Callers must have set currentDownloadingFlag and put the position at the head
         * of `stack`.
         */
        private void Download(final int position) {

            pipname = arrayList.get(position).getCategoryName();
            pipname = pipname.trim();

            File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.abc + pipname);
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Same address as the image, but with a "Base64" folder and a .txt name in place of
            // .png.
            Uri downloadUri = Uri.parse(AppUtils.DataURL +  AppUtils.CategoryABC+ arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") +"/"+"Base64"+"/"+ arrayList.get(position).getImages().replace(".png", ".txt"));

            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.abc + pipname + "/", arrayList.get(position).getImages().replace(".png", ".txt"));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // The id is kept so the receiver can look up this download's status.
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);


            // Rebinds the grid so queued cells show their progress overlay.
            notifyDataSetChanged();
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {

                // Looks up the status of the current download only; when no row comes back, the
                // queue and flag stay as they are.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            String message = "Please Wait ...";
                            request.setDescription(message);
                            message = "Download Complete";
                            request.setDescription(message);
                            try {

                                // Success removes the finished head; the next queued position
                                // starts, or, when the queue is empty, the flag clears and the
                                // receiver is unregistered.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {
                                return;
                            } finally {
                                // Rebinding rechecks the marker, so the finished cell loses its
                                // download icon and overlay.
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
                // The cursor is closed after either status branch, or when no row was found.
                c.close();
            }
        };
    }

}
