/*
 * Shows a three-column grid of one category's background images, read from the local database, and
 * lets the user download each one. A cell counts as downloaded when its image name with ".txt" in
 * place of ".jpg" exists in the category folder on external storage; such a cell shows the local
 * JPEG, and tapping it opens Amersfoort. Any other cell loads the image from the server with
 * Picasso and saves it as a JPEG, and tapping it adds its position to stack. DownloadManager
 * fetches one queued item at a time. A receiver registered on AlphenaandenRijn.activity removes
 * the head of the queue when that download succeeds or fails, starts the next one, and redraws the
 * grid so the progress overlays follow the queue.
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

import com.dralenex.mikeeffects.AaenHunze.AlphenaandenRijn;
import com.dralenex.mikeeffects.AaenHunze.Amersfoort;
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

public class ImageFragment extends Fragment {

    /**
     * Static, so every instance shares the last category name set in onCreateView.
     */
    private static String name;
    public GridAdapter gridAdapter;
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    ArrayList<BackgroundImage> arrayList;
    AppPreferences appPrefs;
    DatabaseAdapter databaseAdapter;
    // queue of item positions waiting for download; the head is the one in progress
    ArrayList<Integer> stack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflating with attachToRoot false returns a view that is not yet laid out, so rows are
        // bound only after this method returns and stack below is already set.
        View rootView = inflater.inflate(R.layout.pip_fragment_pip,
                container, false);

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        // Needs a "CategoryName" string argument, which is also the key for the database query
        // below.
        name = getArguments().getString("CategoryName")
                .toString();

        Log.e("Title", name);

        arrayList.addAll(databaseAdapter.getAllDataByCategory(name));
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        stack = new ArrayList<>();

        return rootView;
    }

    /**
     * Compresses bmp into memory first, then writes the bytes to the category folder under
     * external storage, creating the folders if needed. Returns the written file's path.
     * IOExceptions from creating or writing the file are only logged and the path is still
     * returned. If the stream cannot be opened, fos stays null, fos.write throws
     * NullPointerException, and the method returns "".
     */
    public String saveImageToSD(Bitmap bmp, String filename,
                                Bitmap.CompressFormat format, String CategoryName) {
        File file1 = null;
        String path1 = null;
        FileOutputStream fos = null;

        try {
            path1 = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest setting; PNG ignores it.
            bmp.compress(format, 100, bytes);
            file1 = new File(path1 + AppUtils.SDCardPath + AppUtils.background
                    + CategoryName + "/");
            if (!file1.exists()) {
                file1.mkdirs();
            }
            File file = new File(file1, filename);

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

            // Replaces the storage root with the full path of the saved file.
            path1 = file.getPath().toString();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return path1;
    }

    public class GridAdapter extends
            RecyclerView.Adapter<GridAdapter.ViewHolder> {
        /**
         * External storage root, combined with AppUtils path parts to find each image's folder.
         */
        private String path = Environment.getExternalStorageDirectory().toString();
        private Context mContext;
        private Activity activity;
        Display display;
        int height;
        int width;
        int w;
        private ArrayList<BackgroundImage> arrayList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView
                        .findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView
                        .findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

        public GridAdapter(Context mContext, ArrayList<BackgroundImage> _arrayList) {
            this.mContext = mContext;

            this.arrayList = _arrayList;

            // The context must be an Activity or this cast throws; the display size is read once,
            // here.
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28 percent of the screen width in integer math, for example 1080 * 28 / 100 = 302.
            w = (width * 28) / 100;

        }

        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pip_home_sub_adapter_layout, parent, false);
            // Later Picasso loads use the parent view's context instead of the one given to the
            // constructor.
            this.mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {

                final String CategoryName = arrayList.get(position)
                        .getCategoryName().trim();
                // The .txt name marks a finished download, for example "sunset.jpg" becomes
                // "sunset.txt".
                final String FileName = arrayList.get(position)
                        .getImageName().trim().replaceAll(".jpg", ".txt");
                final String FileName1 = arrayList.get(position)
                        .getImageName().trim();

                // Holders are reused, so the icon is shown again before it is checked for this
                // position.
                holder.download_icon.setVisibility(View.VISIBLE);
                String path1 = path + AppUtils.SDCardPath + AppUtils.background
                        + CategoryName + "/" + FileName;

                // When the .txt exists, the cell shows the .jpg of the same name from the same
                // folder, which the save in onSuccess writes.
                if (AppUtils.isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);

                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/" + FileName1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {

                    // Remote URL is DataURL + CategoryBackgrounds + category, with spaces as %20,
                    // then "/" and the image name; "Night Sky" becomes "Night%20Sky".
                    Picasso.with(mContext).load(AppUtils.DataURL
                            + AppUtils.CategoryBackgrounds
                            + arrayList.get(position).getCategoryName()
                            .trim().replaceAll(" ", "%20") + "/"
                            + arrayList.get(position).getImageName()).into(
                            holder.imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Takes the bitmap Picasso has just placed in the view so that
                                    // it can be written to disk.
                                    Bitmap bitmap = ((BitmapDrawable) holder.imageView
                                            .getDrawable()).getBitmap();
                                            try {
                                                // Keeps a JPEG copy so a later bind can show this
                                                // cell from disk; any exception during the save is
                                                // ignored.
                                                saveImageToSD(bitmap,arrayList.get(position).getImageName(),
                                                        Bitmap.CompressFormat.JPEG,arrayList.get(position).getCategoryName());
                                            }catch (Exception e){

                                            }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }

                // Shows the overlay for every queued position, both the one downloading and those
                // waiting.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The tag holds the position as text; onClick parses it, and a tag that is not a
                // number throws and is caught below.
                holder.imageView.setTag("" + position);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Integer.parseInt(v.getTag().toString());

                            final String CategoryName = arrayList.get(position)
                                    .getCategoryName().trim();
                            final String FileName = arrayList.get(position)
                                    .getImageName().trim()
                                    .replaceAll(".jpg", ".txt");

                            String path1 = path + AppUtils.SDCardPath + AppUtils.background
                                    + CategoryName + "/" + FileName;
                            // Already downloaded: preferences keep the .txt name and category for
                            // the next screen.
                            if (AppUtils.isFileFoundpath(path1)) {
                                appPrefs.setImageName(FileName);
                                appPrefs.setCategoryName(CategoryName);
                                Intent intent = new Intent(getActivity(),
                                        Amersfoort.class);
                                intent.putExtra("FragmentName", "ABCMAin");
                                startActivity(intent);
                                // Finishing removes this activity from the back stack before
                                // Amersfoort takes over.
                                getActivity().finish();
                            } else if (!currentDownloadingFlag) {
                                currentDownloadingFlag = true;
                                stack.add(position);
                                Download(position);
                                gridAdapter.notifyDataSetChanged();
                                Log.e("New Download Start", ""
                                        + position);
                            } else {
                                // A download is running, so this position waits in the queue; a
                                // position tapped twice is added twice.
                                gridAdapter.notifyDataSetChanged();
                                stack.add(position);
                                Log.e("Queue", "" + position);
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
            // Returns the position; stable ids are not enabled in the shown code.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is reused only for the same
            // position.
            return position;
        }

        /**
         * Id from the latest enqueue; the receiver checks only this download.
         */
        long downloadvalue;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        String CategoryName;
        /**
         * True from the first queued download until the receiver finds the queue empty.
         */
        boolean currentDownloadingFlag = false;
        String pipname;

        /**
         * Runs for each ACTION_DOWNLOAD_COMPLETE broadcast while registered and looks up the
         * status of downloadvalue.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            public void onReceive(Context arg0, Intent arg1) {

                //check status of download.
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                // An empty cursor or any status other than success or failure leaves the queue as
                // it is.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            final String message = "Please Wait ...";
                            request.setDescription(message);
                            request.setDescription("Download Complete");
                            try {
                                // Index 0 is the download that just finished; removing it makes
                                // the next waiting position the head.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    // The queue is empty, so the receiver is unregistered and the
                                    // next tap starts a new download.
                                    AlphenaandenRijn.activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {

                            } finally {
                                Log.e("Finally", "Called");
                                // Runs even if starting the next download throws, so the overlays
                                // always match the queue.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (status == DownloadManager.STATUS_FAILED) {
                        final String message = "Download failed";
                        request.setDescription(message);
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            AlphenaandenRijn.activity.unregisterReceiver(downloadReceiver);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // Closed on every path, whether or not a row was found.
                cursor.close();
            }
        };

        /**
         * Creates the category folder, then enqueues the item's .txt file from the server's Base64
         * folder into it. Each call replaces request and downloadvalue and registers
         * downloadReceiver again.
         */
        private void Download(int position) {
            pipname = arrayList.get(position).getCategoryName();
            pipname = pipname.trim();

            File direct = new File(Environment.getExternalStorageDirectory()
                    + AppUtils.SDCardPath + AppUtils.background + pipname);

            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // Uses the same URL pattern as the Picasso load, with "/Base64/" inserted and ".jpg"
            // replaced by ".txt".
            Uri downloadUri = Uri.parse(AppUtils.DataURL
                    + AppUtils.CategoryBackgrounds
                    + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/"
                    + arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            request = new DownloadManager.Request(downloadUri);
            // Allows Wi-Fi or mobile data but not roaming; the destination matches the path
            // onBindViewHolder checks.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.background + pipname + "/"
                            , arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            // The system notification stays visible after the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The id returned by enqueue is what the receiver filters on.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on AlphenaandenRijn.activity, which is also where the receiver is
            // unregistered.
            AlphenaandenRijn.activity.registerReceiver(downloadReceiver, intentFilter);

        }
    }
}
