/*
 * Lists the images of one background category and caches thumbnails the same way as the category
 * adapter: the local .jpg is shown once the image's .txt file exists, and otherwise Picasso
 * fetches the thumbnail and saveImageToSD stores it. Tapping an image whose .txt is present saves
 * its names in AppPreferences and passes them to Castricum.decode. Tapping an image without its
 * .txt appends the position to stack and starts Download if nothing is running. The receiver then
 * works through the queue one download at a time and refreshes both this adapter and Castricum's
 * subcategory adapter.
 */
package com.dralenex.mikeeffects.Baarn;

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
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralenex.mikeeffects.Best.BackgroundImage;
import com.dralenex.mikeeffects.Delfzijl.Castricum;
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

public class BackgroundImageAdapter extends RecyclerView.Adapter<BackgroundImageAdapter.MyViewHolder> {

    /**
     * Held by reference; list positions index into it, and getItemCount reports its size.
     */
    public ArrayList<BackgroundImage> dataSet;
    /**
     * Positions waiting for their .txt file, in tap order. The click handler's contains check
     * keeps duplicates out, and the list is empty whenever currentDownloadingFlag is false.
     */
    ArrayList<Integer> stack;
    DownloadManager downloadManager;
    /**
     * Id of the latest enqueued download; the receiver reads only this download's status.
     */
    long downloadvalue;
    private Context mContext;
    private Activity activity;
    private static int DisplayWidth;
    private static int DisplayHeight;
    static boolean mItemClicked;
    AppPreferences appPrefs;
    String pipname;
    DatabaseAdapter databaseAdapter;
    DownloadManager.Request request;
    /**
     * Set by the first tap that starts a download and cleared only when the receiver empties the
     * queue.
     */
    boolean currentDownloadingFlag = false;

    /**
     * The context must be an Activity: it is cast to one for the display size and for registering
     * the download receiver.
     */
    public BackgroundImageAdapter(ArrayList<BackgroundImage> data, Context mContextX) {
        dataSet = data;
        mContext = mContextX;
        stack = new ArrayList<Integer>();
        // The database adapter is created here, unlike in BackgroundCategoryAdapter, which leaves its adapter unset.
        databaseAdapter = new DatabaseAdapter(mContextX);
        activity = ((Activity) mContext);
        appPrefs = new AppPreferences(mContextX);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();
    }

    @Override
    public BackgroundImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        holder.imageViewIcon.setTag(listPosition + "");
        {
            String pipname = dataSet.get(listPosition).getCategoryName().trim();
            // FileName is the .txt file whose presence marks the image as downloaded; FileName1 is
            // the trimmed .jpg name of the cached thumbnail shown in its place.
            final String FileName = dataSet.get(listPosition).getImageName().trim().replaceAll(".jpg", ".txt");
            final String FileName1 = dataSet.get(listPosition).getImageName().trim();
            holder.download_icon.setVisibility(View.VISIBLE);
            String path1 = Environment.getExternalStorageDirectory().toString();
            String path = path1 + AppUtils.SDCardPath + AppUtils.background + pipname + "/" + FileName;
            // When the .txt exists, the download icon is hidden and the card shows the locally
            // stored .jpg.
            if (AppUtils.isFileFoundpath(path)) {
                holder.download_icon.setVisibility(View.GONE);
                File file = new File(path1 + AppUtils.SDCardPath + AppUtils.background + pipname + "/" + FileName1);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                // Only the category name has spaces turned into %20; the image name goes into the
                // URL as it stands.
                Picasso.with(mContext)
                        .load(AppUtils.DataURL + AppUtils.CategoryBackgrounds + dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/" +
                                dataSet.get(listPosition).getImageName())
                        .resize(100, 100)
                        .centerCrop()
                        .into(holder.imageViewIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                // After a successful load the drawable holds the fetched bitmap,
                                // which is written out as a JPEG thumbnail; any exception is
                                // swallowed, so the card keeps the remote image.
                                Bitmap bitmap = ((BitmapDrawable) holder.imageViewIcon.getDrawable()).getBitmap();
                                try {
                                    saveImageToSD(bitmap, dataSet.get(listPosition).getImageName(), Bitmap.CompressFormat.JPEG, dataSet.get(listPosition).getCategoryName());
                                } catch (Exception ex) {

                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            // Visible only while this position is queued; the receiver's notifyDataSetChanged
            // re-runs this check.
            if (stack.contains(listPosition)) {
                holder.LL_Progress.setVisibility(View.VISIBLE);
            } else {
                holder.LL_Progress.setVisibility(View.GONE);
            }
            holder.imageViewIcon.setTag(listPosition + "");
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Reads the position back from the tag set at bind time.
                        int pos = Integer.parseInt(v.getTag().toString());
                        String pipname = dataSet.get(pos).getCategoryName().trim();
                        String FileName = dataSet.get(pos).getImageName().trim().replaceAll(".jpg", ".txt");
                        String path1 = Environment.getExternalStorageDirectory().toString();
                        String path = path1 + AppUtils.SDCardPath + AppUtils.background + pipname + "/" + FileName;

                        // If the .txt is already on disk, no download is needed: the names are
                        // stored in preferences, two Castricum counters are reset, and decode
                        // receives the category, the .txt name and two stored preference values.
                        if (AppUtils.isFileFoundpath(path)) {
                            appPrefs.setImageName(FileName);
                            appPrefs.setCategoryName(pipname);
                            Castricum.backCounter = 1;
                            Castricum.AbcCounter = 0;
                            Castricum.decode(pipname, FileName, appPrefs.getCategoryAbc(), appPrefs.getImagesABC());
                        } else {
                            // Tapping a queued image again does not add it a second time.
                            if (!stack.contains(pos)) {
                                stack.add(pos);
                            }
                            // Only starts a download when the queue is idle; otherwise the
                            // receiver reaches this position later. Tapping 2 and then 6 gives [2,
                            // 6]: only 2 downloads now, and 6 starts when 2 finishes.
                            if (!currentDownloadingFlag) {
                                currentDownloadingFlag = true;
                                Download(pos);
                            }
                            // Shows the overlay at once instead of waiting for the next rebind.
                            holder.LL_Progress.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Caches the row's preview image, download icon and progress overlay.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon, download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }

    /**
     * Unlike in BackgroundCategoryAdapter, the source URL has a /Base64/ segment before the .txt name. This method
     * does not create the target folder first.
     */
    private void Download(int position) {
        // Enqueues the .txt download for one position; the click handler or the receiver calls it,
        // always for the head of stack.
        pipname = dataSet.get(position).getCategoryName();
        pipname = pipname.trim();
        String FileName = dataSet.get(position).getImageName().replaceAll(".jpg", ".txt");
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Example: category "Sky Blue" and image "a.jpg" give a URL ending in
        // Sky%20Blue/Base64/a.txt.
        Uri Download_Uri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryBackgrounds + dataSet.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + dataSet.get(position).getImageName().replaceAll(".jpg", ".txt"));
        request = new DownloadManager.Request(Download_Uri);
        // The file is saved under external storage at the same relative folder and .txt name that
        // onBindViewHolder and the click handler check.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.background + pipname + "/",
                        FileName);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Returns at once with the id the receiver filters on; the transfer runs in the system
        // service.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion broadcast drives BackgrounddownloadReceiver, which moves to the next
        // queued position.
        activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent arg1) {
            DownloadManager.Query q = new DownloadManager.Query();
            // The query is limited to the latest download, so the cursor has at most one row.
            q.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(q);
            // If there is no row, or the status is neither success nor failure, nothing changes
            // and the cursor is just closed.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    request.setDescription("Please Wait ...");
                    String success = "Download Complete";
                    request.setDescription(success);
                    try {
                        // On success, advances the queue from the head.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            activity.unregisterReceiver(BackgrounddownloadReceiver);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        notifyDataSetChanged();
                        // Also rebinds Castricum's subcategory adapter so its cards can pick up
                        // the new file.
                        Castricum.backgroundAdaptersubcategory.notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    String failed = "Download failed";
                    request.setDescription(failed);
                    // A failed download leaves the queue too, so the next one starts.
                    stack.remove(0);
                    if (stack.size() != 0) {
                        Download(stack.get(0));
                    } else {
                        currentDownloadingFlag = false;
                        activity.unregisterReceiver(BackgrounddownloadReceiver);
                    }
                    // Rebinds this list so the overlay of the failed position is hidden.
                    notifyDataSetChanged();
                }
            }
            // Closed on every path through the receiver.
            cursor.close();
        }
    };

    /**
     * Compresses at quality 100 into memory, makes the category folder if needed, and writes the
     * file under filename. Returns the file path, or "" when a NullPointerException or
     * ParseException stops it.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        try {
            String path1 = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(format, 100, bytes);
            File directory = new File(path1 + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(directory, filename);
            try {
                // An existing file makes this return false; FileOutputStream still truncates and
                // rewrites it.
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
                // If opening failed, fos is null and write throws a NullPointerException, which
                // the outer catch turns into "".
                fos.write(bytes.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The path of the file just written, built from the category folder and filename.
            return file.getPath().toString();
        } catch (NullPointerException ex) {
            return "";
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
