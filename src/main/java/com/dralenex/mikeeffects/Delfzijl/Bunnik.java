/*
 * Shows the images of one category, read from the local database, in a three-column grid and lets
 * the user fetch each image's .txt data file through the system DownloadManager. onCreateView
 * builds the list and the GridAdapter. Binding a cell shows a copy saved on external storage when
 * the .txt file is there, and otherwise loads a preview over the network with Picasso and saves it
 * through saveImageToSD. Tapping a cell whose .txt exists stores the category and file name in
 * AppPreferences and opens Alkmaar, while tapping any other cell appends its position to the
 * shared stack list. Downloads run one at a time: Download enqueues the head of stack and
 * registers downloadReceiver, which on success or failure drops the head and starts the next until
 * stack is empty.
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

import com.dralenex.mikeeffects.AaenHunze.Alkmaar;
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

public class Bunnik extends Fragment {


    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    ArrayList<AbcImage> arrayList;
    AppPreferences appPrefs;
    String CategoryName;
    DatabaseAdapter databaseAdapter;
    /**
     * Root of external storage, read once when the fragment object is created; binding and click
     * handling build the .txt paths from it.
     */
    private String path = Environment.getExternalStorageDirectory().toString();

    /**
     * Trimmed category name of the download being enqueued, used as the notification title and the
     * destination folder.
     */
    String pipname;
    DownloadManager downloadManager;
    /**
     * Kept so the receiver can change the description after the download ends.
     */
    DownloadManager.Request request;
    /**
     * Id returned by enqueue for the current download; the receiver queries only this id.
     */
    long downloadvalue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        mainPip= (RecyclerView) rootView.findViewById(R.id.mainPip);
        // Three columns per row.
        gridLayoutManager=new GridLayoutManager(getActivity(),3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<>();
        appPrefs=new AppPreferences(getActivity());
        databaseAdapter=new DatabaseAdapter(getActivity());
        // The fragment must be given a "Title" argument; it names the category whose rows are
        // loaded from the database.
        name = getArguments().getString("Title").toString();
        arrayList.addAll(databaseAdapter.getAllABCdatabycategory(name));
        gridAdapter=new GridAdapter(getActivity(),arrayList);
        mainPip.setAdapter(gridAdapter);
        // Created here so the queue exists before any cell can be tapped.
        stack=new ArrayList<>();
        return rootView;
    }


    /**
     * Compresses the bitmap in memory, writes it to SDCardPath + abc + CategoryName under
     * filename, and returns the written path, or an empty string when a NullPointerException
     * occurs.
     */
    public String saveImageToSD(Bitmap bmp, String filename,
                                Bitmap.CompressFormat format, String CategoryName) {
        String stored = "";
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest setting; the whole image is encoded before any file is
            // touched.
            bmp.compress(format, 100, bytes);

            // Same folder that onBindViewHolder checks and that Download writes the .txt file
            // into.
            File sd = new File(path + AppUtils.SDCardPath + AppUtils.abc
                    + CategoryName + "/");
            if (!sd.exists())
                sd.mkdirs();

            File dest = new File(sd, filename);
            try {
                // A failure here is only logged; opening the stream below still decides whether
                // anything is written.
                dest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(dest);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fos.write(bytes.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stored = dest.getPath().toString();

        } catch (NullPointerException e) {
            // If the output stream could not be opened, fos stays null, the write throws here, and
            // the caller gets an empty path.
            stored = "";
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        return stored;
    }


    /**
     * Binds each AbcImage to a cell, shows whether its .txt file is present, and runs the
     * one-at-a-time download queue.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private ArrayList<AbcImage> arrayList;
        private Context mContext;
        Display display;
        int height;
        int width;
        int thumbWidth;
        private Activity activity;

        public GridAdapter(Context mContext, ArrayList<AbcImage> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            // The context passed in must be an Activity, since the cast runs unchecked.
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Twenty-eight percent of the screen width, e.g. 1080 pixels gives 1080 * 28 / 100 =
            // 302.
            thumbWidth = width * 28 / 100;
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Replaces the constructor's context; Picasso loads in onBindViewHolder use this one.
            mContext = parent.getContext();
            return new GridAdapter.ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final GridAdapter.ViewHolder holder, final int position) {

            try {
                String CategoryName = arrayList.get(position).getCategoryName().trim();
                String FileName = arrayList.get(position).getImages().trim();
                // The data file has the image's name with .png turned into .txt.
                FileName = FileName.replaceAll(".png", ".txt");
                String FileName1 = arrayList.get(position).getImages().trim();
                holder.download_icon.setVisibility(View.VISIBLE);
                String path = Bunnik.this.path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName;

                // The presence of the .txt file marks the item as downloaded, which hides the
                // download icon.
                if (AppUtils.isFileFoundpath(path)) {
                    holder.download_icon.setVisibility(View.GONE);

                    String extPath = Environment.getExternalStorageDirectory().toString();
                    // The preview is read under the original image name, the name the Picasso
                    // branch saves it under.
                    File file = new File(extPath + AppUtils.SDCardPath + AppUtils.abc
                            + CategoryName + "/" + FileName1);
                    Log.e("save", path);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {
                    // Spaces in the category become %20 so the URL stays valid.
                    Picasso.with(mContext).load(AppUtils.DataURL + AppUtils.CategoryABC + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getImages()).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Picasso has set a BitmapDrawable on the view by the time onSuccess
                            // runs.
                            Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            try {
                                // Saved as JPEG; later binds show this copy only once the .txt
                                // file exists, because the local branch depends on that check.
                                saveImageToSD(bitmap, arrayList.get(position).getImages(), Bitmap.CompressFormat.JPEG,
                                        arrayList.get(position).getCategoryName());
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                // Every queued position, including the one downloading, keeps its progress overlay
                // across rebinds.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The tag carries the position to the click handler, which parses it back into
                // pos.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int pos = Integer.parseInt(view.getTag().toString());

                            String CategoryName = arrayList.get(position).getCategoryName().trim();
                            String FileName = arrayList.get(position).getImages().trim();
                            FileName = FileName.replaceAll(".png", ".txt");
                            String path = Bunnik.this.path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName;
                            // Same existence check as in binding, repeated at click time because a
                            // download may have finished since.
                            if (AppUtils.isFileFoundpath(path)) {
                                // The preferences tell Alkmaar which category and .txt file to
                                // open.
                                appPrefs.setCategoryAbc(CategoryName);
                                appPrefs.setImagesABC(FileName);

                                Intent intent = new Intent(getActivity(), Alkmaar.class);
                                intent.putExtra("FragmentName", "BackgroundFragmentdawer");
                                intent.putExtra("Title", "" + CategoryName);
                                getActivity().startActivity(intent);
                            } else {

                                // Queue the position and start downloading if nothing is in progress
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // Download is called directly only when nothing is running;
                                // otherwise the receiver reaches this position after the ones
                                // queued before it.
                                if (!currentDownloadingFlag) {

                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // Shown at once so the tap has visible effect before the adapter
                                // refreshes.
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
            // Each position has its own view type, so a holder is never reused for a different
            // position.
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            }
        }

        /**
         * True from the first Download call until the receiver finds the queue empty.
         */
        boolean currentDownloadingFlag = false;

        /**
         * For image a.png in category My Cat, fetches DataURL + CategoryABC +
         * "My%20Cat/Base64/a.txt" and stores it as SDCardPath + abc + "My Cat/a.txt".
         */
        private void Download(int position) {

            pipname = arrayList.get(position).getCategoryName();
            pipname = pipname.trim();
            File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath
                    + AppUtils.abc + pipname);


            if (!direct.exists()) {
                direct.mkdirs();
            }
            // Relies on Alkmaar.activity being set when a download starts.
            downloadManager = (DownloadManager) Alkmaar.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri Download_Uri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryABC + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).getImages().replace(".png", ".txt"));
            request = new DownloadManager.Request(Download_Uri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // Roaming is excluded, so on a roaming connection the download waits.
            request.setAllowedOverRoaming(false);
            request.setTitle(pipname);
            request.setDescription("Something useful. No, really.");
            request.setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.abc
                    + pipname + "/", arrayList.get(position).getImages().replace(".png", ".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The returned id replaces the previous one, which is correct only because one
            // download runs at a time.
            downloadvalue = downloadManager.enqueue(request);

            // The completion broadcast drives the queue forward.
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Alkmaar.activity.

                    registerReceiver(downloadReceiver, intentFilter);
            // Rebinds so progress overlays match the queue.
            notifyDataSetChanged();
        }

        // Starts the next queued download when the current one completes
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            // Every completed download in the system sends this broadcast; filtering by
            // downloadvalue limits the work to this one, and statuses other than successful or
            // failed change nothing.
            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(query);

                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {

                            String description = "Please Wait ...";
                            request.setDescription(description);
                            request.setDescription("Download Complete");
                            try {
                                // Removes the head, which is the position that just finished, as
                                // Download was last called with stack.get(0).
                                stack.remove(0);

                                if (stack.size() != 0) {

                                    Download(stack.get(0));

                                } else {
                                    currentDownloadingFlag = false;
                                    // Unregistered once the queue is empty, so the next Download
                                    // registers it again.
                                    Alkmaar.activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception exception) {

                            } finally {
                                // Runs even if advancing the queue threw, so finished items lose
                                // their overlay and show as downloaded.
                                gridAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {

                        String description = "Download failed";
                        request.setDescription(description);
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            Alkmaar.activity.unregisterReceiver(downloadReceiver);
                        }
                        // Refreshes the grid so the failed item's overlay is hidden again.
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                c.close();
            }
        };
    }

    /**
     * Static, so it holds the category of the most recently created instance.
     */
    private static String name;
    /**
     * The receiver refreshes the grid through this field.
     */
    public GridAdapter gridAdapter;
    // Positions waiting to be downloaded, the first one is in progress
    ArrayList<Integer> stack;
}
