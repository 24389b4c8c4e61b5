/*
 * Shows a three-column grid of one category's images from the local database and lets them be
 * fetched and opened. A cell counts as downloaded when a .txt named after its image exists in the
 * category folder on external storage. In that case the saved .jpg is shown and a click opens
 * HomeDetailFragment. Otherwise Picasso loads the remote image and saves its bitmap as that .jpg,
 * and a click queues the position so the adapter fetches the .txt through DownloadManager, one
 * request at a time. A busy flag and a completion receiver chain the queued downloads, and each
 * finish rebinds the grid.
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

public class HomeDetailBackFragment extends Fragment {
    /**
     * Public because the download receiver inside the adapter refreshes the grid through this
     * field once a request ends.
     */
    public GridAdapter gridAdapter;
    RecyclerView mainPip;
    ArrayList<ReadyImage> arrayList;
    GridLayoutManager gridLayoutManager;
    // positions waiting for download; the first entry is the one currently downloading
    ArrayList<Integer> stack;
    AppPreferences appPrefs;
    DatabaseAdapter databaseAdapter;
    /**
     * Static, so it holds the title of the most recently created instance of this fragment, not
     * one per instance.
     */
    private static String name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tag_wise_image, container, false);

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<>();

        appPrefs = new AppPreferences(getActivity());

        databaseAdapter = new DatabaseAdapter(getActivity());


        // The arguments must carry a "Title" string; without them the calls below throw before any
        // view is returned.
        Bundle bundle = this.getArguments();
        name = bundle.getString("Title").toString();
        Log.e("Title", name);

        // The list is filled once here and is never reloaded; the adapter keeps the same list
        // object.
        arrayList.addAll(databaseAdapter.getAllReadyDataByCategory(name));

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        // The queue starts empty. The adapter only reads it while binding, so creating it after
        // setAdapter is fine as long as no bind runs before onCreateView returns.
        stack = new ArrayList<>();

        return rootView;
    }


    /**
     * Compresses the bitmap into memory, then writes it as filename under external storage +
     * SDCardPath + Ready + CategoryName, creating the folder if needed. It returns the file path,
     * or "" when a NullPointerException is caught. For example, if the stream cannot be opened,
     * fos stays null, the write throws, and the outer catch returns "".
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        String path1 = "";
        try {

            FileOutputStream fos = null;
            path1 = Environment.getExternalStorageDirectory().toString();


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest setting; PNG ignores it and JPEG, the format the adapter
            // passes, keeps the most detail.
            bmp.compress(format, 100, bytes);

            File myDir = new File(path1 + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            File file = new File(myDir, filename);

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

    /**
     * The context must be an Activity, because the constructor casts it. The Activity supplies the
     * display size, the DownloadManager service and the receiver registration used below.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private Activity activity;
        Display display;

        private ArrayList<ReadyImage> arrayList;


        int height, width, w;

        public GridAdapter(Context mContext, ArrayList<ReadyImage> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;

            this.activity = (Activity) mContext;

            display = activity.getWindowManager().getDefaultDisplay();

            this.height = display.getHeight();
            width = display.getWidth();

            w = (width * 28 / 100);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Replaced by the parent's context, which Picasso then uses to load images.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                // The category is trimmed before it becomes part of the local folder path; the
                // image name keeps its .jpg form separately in FileName1.
                String CategoryName = arrayList.get(position).

                        getCategoryReady().

                        trim();
                // The .txt name marks a finished download, e.g. "sunset.jpg" becomes "sunset.txt".
                // Only the presence of that file decides which branch runs below.
                String FileName = arrayList.get(position).

                        getImages().

                        trim().

                        replaceAll(".jpg", ".txt");
                final String FileName1 = arrayList.get(position).

                        getImages().

                        trim();

                holder.download_icon.setVisibility(View.VISIBLE);
                // Built from the adapter's path field (the external storage root) rather than the
                // local variable declared inside the branch.
                final String path1 = path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName;
                // Both files are needed to show the local copy: the .txt comes from
                // DownloadManager and the .jpg from the Picasso save below.
                if (AppUtils.isFileFoundpath(path1)) {

                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {
                    // Spaces in the category become %20 for the URL, e.g. "Love Frames" becomes
                    // "Love%20Frames". The image name is appended as is.
                    Picasso.with(mContext).load(AppUtils.DataURL + AppUtils.CatergoryReady + arrayList.get(position).

                            getCategoryReady().

                            trim()

                            .replaceAll(" ", "%20") + "/" + arrayList.get(position).

                            getImages()).

                            into(holder.imageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                    // Once Picasso has drawn the image, the bitmap is read back
                                    // from the view and cached as the .jpg. Any failure while
                                    // saving is ignored, so the cell still shows the remote image.
                                    Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();


                                    try {
                                        saveImageToSD(bitmap, arrayList.get(position).getImages(), Bitmap.CompressFormat.JPEG, arrayList.get(position).getCategoryReady());
                                    } catch (Exception e) {
                                    }

                                }

                                @Override
                                public void onError() {

                                }
                            });


                }
                // Queued positions keep their progress overlay across rebinds, including those
                // caused by notifyDataSetChanged after each download.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The tag and the captured position carry the same index, because both are set in
                // this bind.
                holder.imageView.setTag(

                        "" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {


                            int pos = Integer.parseInt(v.getTag().toString());
                            String CategoryName = arrayList.get(position).

                                    getCategoryReady()

                                    .

                                            trim();
                            String FileName = arrayList.get(position).

                                    getImages().

                                    trim().

                                    replaceAll(".jpg", ".txt");
                            final String path1 = path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName;
                            // The same .txt check as in binding runs again at click time, so a
                            // download that finished since the last bind opens directly.
                            if (AppUtils.isFileFoundpath(path1)) {

                                // Stores the trimmed category and the .txt name, then swaps
                                // R.id.container to a fresh HomeDetailFragment without adding to
                                // the back stack.
                                appPrefs.setCategoryReady(CategoryName);
                                appPrefs.setReadyImages(FileName);
                                FragmentManager fragmentManager = getFragmentManager();
                                HomeDetailFragment homedetailfragment = new HomeDetailFragment();
                                fragmentManager.beginTransaction().replace(R.id.container, homedetailfragment).commit();

                            } else {

                                // The contains check keeps a double tap from queueing the same
                                // position twice.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // Only the first click starts a request; later clicks only join
                                // the queue and are started by the receiver in order.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }

                                // Shown at once so the user sees feedback before the next rebind.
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

        /**
         * Every position gets its own view type. RecyclerView only reuses a holder for the same
         * type, so holders are never shared between positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

        DownloadManager downloadManager;
        /**
         * Id of the request in flight. The receiver queries only this id, so completion broadcasts
         * for other downloads just re-check the current one.
         */
        long downloadvalue;
        DownloadManager.Request request;
        String pipname;
        boolean currentDownloadingFlag = false;

        String Images;

        /**
         * Fetches the Base64 .txt for one position into the category folder. For category "Love
         * Frames" and image "a.jpg", it requests …/Love%20Frames/Base64/a.txt and saves it as
         * a.txt under SDCardPath + Ready + "Love Frames"/. It then records the id and registers
         * the completion receiver.
         */
        private void Download(int position) {
            pipname = arrayList.get(position).

                    getCategoryReady();

            Images = arrayList.get(position).

                    getImages();

            pipname = pipname.trim();
            // The folder is created ahead so both the DownloadManager target and the Picasso save
            // share an existing directory.
            File direct = new File(Environment.getExternalStorageDirectory()
                    + AppUtils.SDCardPath + AppUtils.Ready + pipname + "/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CatergoryReady + arrayList.get(position).

                    getCategoryReady()

                    .

                            trim()

                            .replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).

                    getImages().

                    replace(".jpg", ".txt"));
            request = new DownloadManager.Request(downloadUri);

            // Wi-Fi or mobile data is allowed but roaming is not, so the request may wait until
            // one of those is available.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.Ready + pipname + "/", arrayList.get(position).

                            getImages().

                            replace(".jpg", ".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id that the receiver matches against.
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);

                Cursor cursor = downloadManager.query(q);
                // With no row for the id, nothing changes and only the cursor is closed; a status
                // that is still pending or running is ignored the same way.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            String message = "Please Wait ...";
                            request.setDescription(message);
                            request.setDescription("Download Complete");
                            notifyDataSetChanged();
                            try {
                                // Drops the finished head of the queue and starts the next
                                // position, so downloads run strictly in click order.
                                stack.remove(0);

                                if (stack.size() != 0)
                                    Download(stack.get(0));
                                else {
                                    // With the queue empty, the busy flag is cleared and the
                                    // receiver unregistered, so the next click starts a fresh
                                    // chain.
                                    currentDownloadingFlag = false;
                                    activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {
                            } finally {
                                // Runs even if the chaining throws, so the grid is rebound. The
                                // finished cell then finds its .txt, hides its icon and loses its
                                // overlay.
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
                        if (stack.size() != 0)
                            Download(stack.get(0));
                        else {
                            currentDownloadingFlag = false;
                            activity.unregisterReceiver(downloadReceiver);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                cursor.close();
            }
        };

        /**
         * Read once when the adapter is built and shared by the bind and click checks.
         */
        private String path = Environment.getExternalStorageDirectory().toString();


    }

}
