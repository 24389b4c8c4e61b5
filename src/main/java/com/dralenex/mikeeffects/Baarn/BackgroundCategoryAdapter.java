/*
 * Shows a grid of background categories, each card with a 100×100 thumbnail. onBindViewHolder
 * looks for the category's .txt file in its folder under external storage: if the file is there,
 * the card shows the .jpg stored earlier by saveImageToSD; if not, Picasso fetches the thumbnail
 * and the success callback stores it. Tapping a card passes the category name to Castricum, which
 * binds the subcategory list and moves between its two recycler views. Download and
 * BackgrounddownloadReceiver work as a queue over stack. The head is the active download, and each
 * finished or failed download is removed so the next one starts; when the queue is empty,
 * currentDownloadingFlag is cleared and the receiver is unregistered.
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
import android.view.animation.Animation;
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

/**
 * Adapter for background categories, one card per BackgroundImage; tapping a card opens that category's
 * subcategory list. It also holds a sequential download queue (stack) whose state drives the
 * progress overlay.
 */
public class BackgroundCategoryAdapter extends RecyclerView.Adapter<BackgroundCategoryAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied; list positions index into it, and getItemCount reports its
     * size.
     */
    public ArrayList<BackgroundImage> dataSet;
    DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue; the receiver filters its query by this id, so it only
     * reads the status of the most recent request.
     */
    long downloadvalue;
    private Context mContext;
    private Activity activity;
    /**
     * Static, so every adapter instance shares these; each constructor overwrites them with the
     * current default display size.
     */
    private static int DisplayWidth;
    private static int DisplayHeight;
    private static Animation animation;
    RecyclerView Background_RecyclerView1;
    AppPreferences appPrefs;
    /**
     * List positions in download order; index 0 is the one in progress, and any position still in
     * the list shows the progress overlay when bound.
     */
    ArrayList<Integer> stack;
    DownloadManager.Request request;
    /**
     * Set while a queue is being worked through and cleared by the receiver once the queue runs
     * empty.
     */
    boolean currentDownloadingFlag = false;
    DatabaseAdapter databaseAdapter;
    String pipname;
    /**
     * The context must be an Activity, because it is cast to one to reach the window manager and
     * later to register receivers.
     */
    public BackgroundCategoryAdapter(ArrayList<BackgroundImage> data, Context mContextX) {
        dataSet = data;
        mContext = mContextX;
        stack=new ArrayList<Integer>();
        activity = ((Activity) mContext);
        Display display = activity.getWindowManager().getDefaultDisplay();
        appPrefs = new AppPreferences(mContextX);
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row,parent,false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // The position is stored as a string tag so the click listener can parse it back from the
        // view.
        holder.imageViewIcon.setTag(listPosition+"");
        String pipname = dataSet.get(listPosition).getCategoryName();
        pipname=pipname.trim();
        holder.download_icon.setVisibility(View.VISIBLE);
        // replaceAll takes a regex, so the dot matches any character; for example, "sky.jpg"
        // becomes "sky.txt". The .txt file marks the category as downloaded.
        final String FileName = dataSet.get(listPosition).getImageName().replaceAll(".jpg",".txt");
        String path1 = Environment.getExternalStorageDirectory().toString();
        String path  = path1 + AppUtils.SDCardPath + AppUtils.background + pipname + "/" + FileName;
        // When the .txt exists, the download icon is hidden and the thumbnail is read from the
        // .jpg with the original name in the same folder.
        if (AppUtils.isFileFoundpath(path)) {
            holder.download_icon.setVisibility(View.GONE);
            String Path = Environment.getExternalStorageDirectory().toString();
            File file = new File(Path + AppUtils.SDCardPath + AppUtils.background + pipname  + "/" + dataSet.get(listPosition).getImageName());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        }
        else{
            // Spaces in the category name are sent as %20, but the image name is sent as it
            // stands; Picasso scales the result to 100×100 with a centre crop.
            Picasso.with(mContext)
                    .load(AppUtils.DataURL + AppUtils.CategoryBackgrounds+dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/" +
                            dataSet.get(listPosition).getImageName())
                    .resize(100, 100)
                    .centerCrop()
                    .into(holder.imageViewIcon, new Callback() {
                        @Override
                        public void onSuccess() {
                            // After a successful load the drawable holds the fetched bitmap, which
                            // is cached as a JPEG so the local branch above has an image to show.
                            // Save errors are swallowed, so the card keeps the remote image.
                            Bitmap bitmap=((BitmapDrawable)holder.imageViewIcon.getDrawable()).getBitmap();
                            try {
                                saveImageToSD(bitmap,dataSet.get(listPosition).getImageName(), Bitmap.CompressFormat.JPEG,dataSet.get(listPosition).getCategoryName().trim());
                            }catch (Exception ex){

                            }
                        }
                        @Override
                        public void onError() {

                        }
                    });
        }

        // Because the receiver calls notifyDataSetChanged, each queue change re-runs this check
        // and shows or hides the overlay.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        }
        else {
            holder.LL_Progress.setVisibility(View.GONE);
        }
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // Reads the position from the tag rather than the captured listPosition, so
                    // the listener uses the position the view was last bound to.
                    int pos = Integer.parseInt(v.getTag().toString());
                    String pipname = dataSet.get(pos).getCategoryName();
                    pipname=pipname.trim();
                    String Filename = dataSet.get(pos).getImageName().trim().replace(".jpg",".txt");
                    String path1 = Environment.getExternalStorageDirectory().toString();
                    String s=path1+ AppUtils.SDCardPath+AppUtils.background + pipname+"/"+Filename;
                    // Binds the subcategories of the tapped category first, then sets Counter and
                    // runs the fly-out between the two recycler views.
                    Castricum.bindBackgroundsubCategory(pipname);
                    Castricum.Counter=2;
                    Castricum.flyout(Castricum.Background_RecyclerView,Castricum.Background_RecyclerView1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }
    @Override
    public int getItemCount() {
        return dataSet.size();
    }
    /**
     * Caches the row's views; the same row layout is used by both background adapters.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon,download_icon;
        FrameLayout LL_Progress;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            // Each new holder overwrites the adapter-wide field with this row's view; findViewById
            // gives null if the row has no view with that id.
            Background_RecyclerView1 = (RecyclerView) itemView.findViewById(R.id.Background_RecyclerView1);
        }
    }

    /**
     * Downloads the .txt file for one position into its category folder; the receiver calls it
     * with stack.get(0), so the head is always the active item.
     */
    private void Download(int position) {
        pipname = dataSet.get(position).getCategoryName();
        pipname=pipname.trim();
        File direct = new File(Environment
                .getExternalStorageDirectory() + AppUtils.SDCardPath +AppUtils.background + pipname+"/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        downloadManager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Built the same way as the thumbnail URL, with .jpg swapped for .txt.
        Uri Download_Uri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryBackgrounds+ dataSet.get(position).getCategoryName().trim().replaceAll(" ", "%20")+"/"+dataSet.get(position).getImageName().replaceAll(".jpg",".txt"));
        request = new DownloadManager.Request(Download_Uri);
        // Roaming is disallowed and both mobile and Wi-Fi are allowed. The destination is the same
        // folder, relative to external storage, that onBindViewHolder checks.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(AppUtils.SDCardPath+ AppUtils.background + pipname+"/",
                        dataSet.get(position).getImageName().replaceAll(".jpg",".txt"));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once with an id, and the system service carries out the transfer.
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The DownloadManager completion broadcast reaches the receiver below, which moves the
        // queue along.
        activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent arg1) {
            // The query is limited to downloadvalue, so the cursor holds at most the latest
            // download's row.
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(q);
            // The COLUMN_STATUS value is compared with the status constants. A successful or a
            // failed download advances the queue.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    request.setDescription("Please Wait ...");
                    String success = "Download Complete";
                    request.setDescription(success);
                    try {
                        // Drops the finished head: [4, 7] becomes [7] and Download(7) starts,
                        // while [4] becomes [], which clears the flag and unregisters the
                        // receiver.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else{
                            currentDownloadingFlag = false;
                            activity.unregisterReceiver(BackgrounddownloadReceiver);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }finally {
                        // Runs even if Download throws, so the overlays and download icons are
                        // rebound from the current queue and files.
                        notifyDataSetChanged();

                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    String failed = "Download failed";
                    request.setDescription(failed);
                    // A failed download leaves the queue too, so the next one starts.
                    stack.remove(0);
                    if (stack.size() != 0) {
                        Download(stack.get(0));
                    } else{
                        currentDownloadingFlag = false;
                        activity.unregisterReceiver(BackgrounddownloadReceiver);
                    }
                    notifyDataSetChanged();
                }
            }
            // Closed whether or not the query returned a row; a status other than success or
            // failure leaves the queue unchanged.
            cursor.close();
        }
    };
    /**
     * Compresses the bitmap in memory at quality 100, creates the category folder if needed, and
     * writes the bytes there under filename. Returns the file path, or "" when a
     * NullPointerException or ParseException stops it.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName)
    {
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
                // Returns false if the file already exists; FileOutputStream truncates it in
                // either case, so an earlier thumbnail is overwritten.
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
                // If opening failed, fos is null, so write throws a NullPointerException; close in
                // finally then throws one too, and it reaches the outer catch, which returns "".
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
            // The path of the written file, built from the folder and filename.
            return file.getPath().toString();
        }
        catch(NullPointerException ex){
            return "";
        }
        catch (ParseException exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
