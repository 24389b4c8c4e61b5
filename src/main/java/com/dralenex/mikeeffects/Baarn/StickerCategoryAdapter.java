/*
 * Shows one row per sticker category and treats a category as downloaded when its folder under
 * external storage holds favicon.png. A downloaded row loads that icon from disk, and the others
 * fetch it from AppUtils.stickerURL with Picasso. Tapping a downloaded category calls
 * Castricum.bindstickercategorydata, sets stickercounter to 2 and calls flyout. Tapping any other
 * category queues its position in stack and, if nothing is downloading, calls Download, which
 * enqueues a DownloadManager request and registers BackgrounddownloadReceiver. When that download
 * ends, the receiver hands the temp file to AppUtils.unzipAsyncTask. Most state is static, so
 * every instance and the receiver share one list, one context and one active download.
 */
package com.dralenex.mikeeffects.Baarn;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralenex.mikeeffects.Best.StickerImage;
import com.dralenex.mikeeffects.Delfzijl.Castricum;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
    /**
     * Static, and replaced by each constructor; Download and the receiver look entries up in it by
     * position.
     */
    public static ArrayList<StickerImage> dataSet;
    /**
     * Positions with a pending download; a row shows its progress overlay while its position is
     * here. AppUtils.unzipAsyncTask drops the head once its zip is unpacked.
     */
    public static ArrayList<Integer> stack;
    /**
     * request, downloadManager and downloadvalue describe the single active download, and the
     * receiver queries by downloadvalue, so they must stay unchanged until it fires.
     */
    public static DownloadManager.Request request;
    public static DownloadManager downloadManager;
    public static long downloadvalue;
    /**
     * Evaluated once, when the class loads.
     */
    public static String path = Environment.getExternalStorageDirectory().toString();
    public static String FileName;
    /**
     * Static, so the same context serves Picasso, the system service lookup and both register and
     * unregister of the receiver.
     */
    private static Context mContext;
    /**
     * Category of the active download; Download sets it, and the receiver builds the temp file and
     * target folder from it. The local variables in onBindViewHolder shadow it.
     */
    public static String CategoryName;
    RecyclerView Sticker_RecyclerView1;
    /**
     * Guards against starting a second download while one runs. AppUtils.unzipAsyncTask
     * clears it when the queue is empty.
     */
    public static boolean currentDownloadingFlag = false;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            Sticker_RecyclerView1 = (RecyclerView) itemView.findViewById(R.id.Sticker_RecyclerView1);
        }
    }

    /**
     * Each new adapter replaces the shared list and starts an empty stack, so positions queued by
     * an earlier instance are dropped.
     */
    public StickerCategoryAdapter(ArrayList<StickerImage> data, Context context) {
        dataSet = data;
        this.mContext=context;
        stack = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_sticker_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        holder.imageViewIcon.setTag(""+listPosition);
        holder.download_icon.setVisibility(View.VISIBLE);
        // Example: " Love Birds " gives the marker path storage root + SDCardPath + Sticker +
        // "Love Birds/favicon.png".
        String CategoryName = dataSet.get(listPosition).getSticker().trim();
        String path1 = path + AppUtils.SDCardPath + AppUtils.Sticker+ CategoryName+"/favicon.png";
        if(AppUtils.isFileFoundpath(path1) == true) {
            holder.download_icon.setVisibility(View.GONE);
            String path = Environment.getExternalStorageDirectory().toString();
            File f=new File(path + AppUtils.SDCardPath + AppUtils.Sticker +  CategoryName+"/favicon.png");
            Uri bmpUriFrame =  Uri.fromFile(f);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        }else {
            // Only spaces are encoded, so "Love Birds" loads stickerURL +
            // "Love%20Birds/favicon.png".
            Picasso.with(mContext)
                    .load(AppUtils.stickerURL + dataSet.get(listPosition).getSticker().trim().replaceAll(" ","%20") + "/favicon.png")
                    .into(holder.imageViewIcon);
        }

        // Set on every bind in both directions, because recycled holders would otherwise keep the
        // previous row's overlay.
        if(stack.contains(listPosition)==true){
            holder.LL_Progress.setVisibility(View.VISIBLE);
        }else{
            holder.LL_Progress.setVisibility(View.GONE);
        }
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag holds the same position as a decimal string, set when the row was
                    // bound.
                    int pos = Integer.parseInt(v.getTag().toString());
                    String CategoryName = dataSet.get(listPosition).getSticker().trim();
                    String path1 = path + AppUtils.SDCardPath + AppUtils.Sticker+CategoryName+ "/favicon.png";
                    if (AppUtils.isFileFoundpath(path1) == true) {
                        // The list is bound before stickercounter is set and flyout switches the
                        // two lists.
                        Castricum.bindstickercategorydata(CategoryName);
                        Castricum.stickercounter=2;
                        Castricum.flyout(Castricum.Sticker_RecyclerView, Castricum.Sticker_RecyclerView1);
                    } else {
                        // Stops repeated taps from queuing the same position twice.
                        if (stack.contains(pos) == false) {
                            stack.add(pos);
                        }
                        // Only the first queued tap starts a download; later positions wait in
                        // stack for the unzip task to move the queue on.
                        if(currentDownloadingFlag == false) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // Shown at once, without waiting for a rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Stores the category, manager, request and id in statics for the receiver. Example: "Love
     * Birds" downloads stickerURL + "Love%20Birds/Love%20Birds.zip" into the public temp folder as
     * "Love Birds".
     */
    public static void Download(int position){
        CategoryName = dataSet.get(position).getSticker().trim();
        File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.Sticker + CategoryName+"/"+CategoryName+".zip");
        // mkdirs also creates every missing parent, so the category folder exists afterwards.
        if(!direct.exists()) direct.mkdirs();
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(AppUtils.stickerURL+CategoryName.trim().replaceAll(" ","%20")+"/"+CategoryName.trim().replaceAll(" ","%20")+ ".zip");
        request = new DownloadManager.Request(downloadUri);
        // Files go to a shared temp folder named after the trimmed category, where the receiver
        // looks for them.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false).setTitle("Sticker Downloading").setDescription("Sticker Dwonloading.").setDestinationInExternalPublicDir( AppUtils.SDCardPath+AppUtils.Sticker+"temp/", CategoryName);
        // Keeps the system notification visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id is what the receiver filters on.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on every call; the receiver unregisters itself when the download ends.
        mContext.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }
    /**
     * Uses the id stored in downloadvalue instead of the broadcast's extra, so every completion
     * broadcast reports the status of the most recently enqueued download.
     */
    public static BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                // A failed download moves the queue on too; the task unpacks only a finished one.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // Unregistered before the unzip starts, so later broadcasts cannot start it a
                    // second time.
                    mContext.unregisterReceiver(this);
                    request.setDescription("Please Wait ...");
                    File zip = new File(StickerCategoryAdapter.path +  AppUtils.SDCardPath + AppUtils.Sticker+"temp/"+CategoryName);
                    try {
                        // Receives the final status, the temp file and the category folder as
                        // target, e.g. temp/"Love Birds" into "Love Birds/".
                        new  AppUtils.unzipAsyncTask(status,zip,StickerCategoryAdapter.path +  AppUtils.SDCardPath + AppUtils.Sticker+CategoryName).execute();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Closed whether or not the query returned a row.
            c.close();
        }
    };
}
