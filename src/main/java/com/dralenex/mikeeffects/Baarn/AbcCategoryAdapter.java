/*
 * Shows a grid of AbcImage rows as image cards. Each card's thumbnail comes from a saved png when
 * a marker file exists in the row's category folder. Picasso also fetches the thumbnail from the
 * server on every bind and writes the fetched bitmap back to that folder. Tapping a card passes
 * the row's category to Castricum and calls Castricum.flyout with its two recycler views. The
 * stack of queued positions, the shared request and downloadvalue, and a completion receiver chain
 * DownloadManager downloads one after another; the receiver clears currentDownloadingFlag and
 * unregisters itself once the queue is empty.
 */
package com.dralenex.mikeeffects.Baarn;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralenex.mikeeffects.Best.AbcImage;
import com.dralenex.mikeeffects.Delfzijl.Castricum;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AbcCategoryAdapter extends RecyclerView.Adapter<AbcCategoryAdapter.MyViewHolder> {
    /**
     * Cleared by the completion receiver when the queue runs empty after a success.
     */
    boolean currentDownloadingFlag = false;
    public ArrayList<AbcImage> dataSet;
    DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue; the receiver queries only this id.
     */
    long downloadvalue;
    /**
     * The request built by the latest Download call, shared with the receiver.
     */
    DownloadManager.Request request;
    /**
     * Adapter-wide, so each new holder overwrites it with whatever its own row view finds for that
     * id.
     */
    RecyclerView ABC_RecyclerView1;
    String CategoryName;
    /**
     * Read once when the adapter is built and used for the marker-file check in onBindViewHolder.
     */
    String path =android.os.Environment.getExternalStorageDirectory().toString();
    private Context mContext;
    /**
     * Positions queued for download; index 0 is the one in progress, and a position in here shows
     * the progress overlay.
     */
    ArrayList<Integer> stack;

    public  class MyViewHolder extends RecyclerView.ViewHolder {
        FrameLayout LL_Progress;
        ImageView imageViewIcon;
        ImageView download_icon;
        // Picasso holds its targets weakly; the holder keeps the one of its latest bind.
        Target target;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            LL_Progress=(FrameLayout) itemView.findViewById(R.id.LL_Progress);
            ABC_RecyclerView1 =(RecyclerView)  itemView.findViewById(R.id.ABC_RecyclerView1);

        }
    }

    /**
     * The list is kept by reference, so later changes to it show after a notify call; the queue
     * starts empty.
     */
    public AbcCategoryAdapter(ArrayList<AbcImage> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        this.stack = new ArrayList<>();
    }

    public AbcCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_rowabc, parent, false);

        AbcCategoryAdapter.MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // The position as a string, compared later by the Picasso callback and parsed by the click
        // handler.
        holder.imageViewIcon.setTag(listPosition + "");
        // Holders are reused, so the badge is reset before the marker check may hide it.
        holder.download_icon.setVisibility(View.VISIBLE);
        String FileName1=dataSet.get(listPosition).getImages().trim();
        // replaceAll takes a regular expression, so the dot matches any character; for "cat.png"
        // the marker name is "cat.txt".
        String FileName=dataSet.get(listPosition).getImages().trim().replaceAll(".png",".txt") ;
        String path1 = path +AppUtils.SDCardPath +AppUtils.abc +dataSet.get(listPosition).getCategoryName()+"/"+FileName;
        // A present marker file means the row is downloaded: the badge is hidden and the png saved
        // beside it is shown.
        if(AppUtils.isFileFoundpath(path1)){
            holder.download_icon.setVisibility(View.GONE);
            // This local shadows the field of the same name.
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path + AppUtils.SDCardPath + AppUtils.abc + dataSet.get(listPosition).getCategoryName() + "/"+FileName1);
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        }

            // Runs whether or not a local file was shown; only the category's spaces are encoded,
            // so "My Cat" and "a.png" give DataURL + CategoryABC + "My%20Cat/a.png". The
            // assignment keeps the target reachable.
            Picasso.with(this.mContext).load(AppUtils.DataURL + AppUtils.CategoryABC+dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getImages()).into(holder.target = new Target() {

            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A holder rebound to another row since the request keeps that row's image.
                if (holder.imageViewIcon.getTag().equals(listPosition + "")) {
                    holder.imageViewIcon.setImageBitmap(bitmap);
                }
                try {
                    // The fetched bitmap is cached as a png under its original name; any failure
                    // is swallowed.
                    saveImageToSD(bitmap, dataSet.get(listPosition).getImages(), Bitmap.CompressFormat.PNG, dataSet.get(listPosition).getCategoryName());
                } catch (Exception e) {
                }
            }

            public void onBitmapFailed(Drawable errorDrawable) {
            }

            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // pos is parsed from the tag, while the category below is read through the
                    // position captured at bind time.
                    int pos = Integer.parseInt(v.getTag().toString());
                    String Categoryname=dataSet.get(listPosition).getCategoryName().trim();
                    Castricum.bindabcCategory(Categoryname);

                    // Set before flyout, so Castricum sees the new counter during that call.
                    Castricum.abccounter=2;

                    Castricum.flyout(Castricum.ABC_RecyclerView,Castricum.ABC_RecyclerView1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public int getItemCount() {
        return this.dataSet.size();
    }

    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        // Runs for every download-complete broadcast, but the query looks only at downloadvalue,
        // so any completion reads the status of the latest request.
        public void onReceive(Context context, Intent intent) {
            String toastMessage;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(query);
            // moveToFirst is false when the id is unknown; the status is then not read and only
            // the cursor is closed.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // On success, the finished head is dropped from the queue
                // and the next position, if any, is started.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    toastMessage = "Please Wait ...";
                    request.setDescription(toastMessage);

                    request.setDescription("Download Complete");
                    try {
                        // remove(int) drops the entry at index 0; on an empty list it throws,
                        // which the catch below prints.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            // Download enqueues the new head and registers this receiver again.
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            mContext.unregisterReceiver(BackgrounddownloadReceiver);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every success, even after an exception, so overlays and badges
                        // are redrawn from the new queue and the files on disk.
                        notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // On failure only the request's description changes; the queue, flag and
                    // registration stay as they are.
                    toastMessage = "Download failed";
                    request.setDescription(toastMessage);

                }
            }
            cursor.close();
        }
    };

    /**
     * Precondition: position is a valid index into dataSet. This sets the shared CategoryName that
     * the request's destination folder uses.
     */
    private void Download(int position) {
        this.CategoryName = this.dataSet.get(position).getCategoryName();
        // mkdirs creates any missing parent folders; its result is not checked.
        File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.abc + this.CategoryName + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        this.downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Fetches the marker text from a Base64 subfolder; category "My Cat" and image "a.png"
        // give DataURL + CategoryABC + "My%20Cat/Base64/a.txt".
        Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryABC + this.dataSet.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + this.dataSet.get(position).getImages().replace(".png", ".txt"));
        this.request = new DownloadManager.Request(downloadUri);
        // Both mobile and Wi-Fi networks are allowed. The file is saved under the public
        // external directory at SDCardPath + abc + category, which is the folder onBindViewHolder
        // checks.
        this.request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false).setTitle("ABCs Downloading").setDescription("Something useful. No, really.").setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.abc + this.CategoryName + "/", this.dataSet.get(position).getImages().replaceAll(".png", ".txt"));
        this.request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is stored so the receiver can query this download's status.
        this.downloadvalue = this.downloadManager.enqueue(this.request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(this.BackgrounddownloadReceiver, intentFilter);
    }

    /**
     * Compresses the bitmap in memory, then writes it to the category folder and returns the file
     * path, or "" when a null is hit.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        String path = android.os.Environment.getExternalStorageDirectory().toString();

        try {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 matters only for lossy formats; PNG, as called here, ignores it.
            bmp.compress(format, 100, bytes);

            File direct = new File(path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/");

            if (!direct.exists()) {
                direct.mkdirs();
            }

            File imageFile = new File(direct, filename);

            try {
                // createNewFile returns false when the file exists; the stream below truncates it
                // anyway.
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            // If opening fails, fos stays null, so write and the close in finally throw
            // NullPointerException and the method returns "".
            try {
                fos = new FileOutputStream(imageFile);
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

            return imageFile.getPath().toString();
        } catch (NullPointerException e) {
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

}
