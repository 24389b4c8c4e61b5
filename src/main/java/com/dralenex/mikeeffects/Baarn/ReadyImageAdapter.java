/*
 * Binds a RecyclerView of category images. A row shows a locally stored copy when one exists;
 * otherwise it fetches a 100 by 100 thumbnail with Picasso and writes it under external storage in
 * SDCardPath/Ready/<category>/. Download and BackgrounddownloadReceiver run a sequential queue
 * over the positions in stack. Download enqueues the head position with the system
 * DownloadManager. When the receiver sees that request finish or fail, it removes the head, starts
 * the next download or unregisters itself, then refreshes the list, so rows whose position is
 * still in stack keep their progress overlay.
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

import com.dralenex.mikeeffects.AaenHunze.Alkmaar;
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

public class ReadyImageAdapter extends RecyclerView.Adapter<ReadyImageAdapter.MyViewHolder> {

    /**
     * Backing list; getItemCount, every bind and every download index into it directly.
     */
    public ArrayList<ReadyImage> dataSet;

    private Context mContext;

    /**
     * Static, so every instance shares the last measured screen size.
     */
    private static int DisplayWidth;
    private static int DisplayHeight;

    AppPreferences appPrefs;
    private Activity activity;
    private static Animation animation = null;
    DatabaseAdapter databaseAdapter;
    RecyclerView Background_RecyclerView1;
    /**
     * Queue of list positions: index 0 is the download in progress, and a position stays listed
     * until its download succeeds or fails.
     */
    ArrayList<Integer> stack;
    DownloadManager downloadManager;
    String pipname;
    DownloadManager.Request request;
    long downloadvalue;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon,download_icon;
        FrameLayout LL_Progress;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon=(ImageView)itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon=(ImageView)itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
        }
    }


    /**
     * The context must be an Activity, because it is cast here to reach the window manager.
     */
    public ReadyImageAdapter(ArrayList<ReadyImage> data, Context context) {
        this.dataSet = data;
        this.mContext=context;
        stack = new ArrayList<Integer>();
        activity=(Activity)mContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        appPrefs=new AppPreferences(context);
        DisplayWidth=display.getWidth();
        DisplayHeight=display.getHeight();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // The position is stored on the view as a string so the click listener can recover it with
        // Integer.parseInt.
        holder.imageViewIcon.setTag(listPosition+"");
        String pipname = dataSet.get(listPosition).getCategoryReady();
        pipname=pipname.trim();
        //For Download ICon
        holder.download_icon.setVisibility(View.VISIBLE);
        // Local copies are detected by the image name with .jpg swapped for .txt, the same file
        // name Download uses as its destination.
        String FileName =dataSet.get(listPosition).getImages().replaceAll(".jpg",".txt");
        String path = Environment.getExternalStorageDirectory().toString();
        String pathfilse = path+AppUtils.SDCardPath + AppUtils.Ready + pipname + "/" + FileName;

        // When the .txt file exists, the icon is hidden and the image is loaded from the
        // same-named .jpg in that folder, with no network request.
        if (AppUtils.isFileFoundpath(pathfilse)) {
            holder.download_icon.setVisibility(View.GONE);
            String Path = Environment.getExternalStorageDirectory().toString();
            File file = new File(Path + AppUtils.SDCardPath + AppUtils.Ready + pipname + "/" + dataSet.get(listPosition).getImages());

            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        }else{
        // The fetched image is resized to 100 by 100 and center-cropped before display, so
        // onSuccess saves that thumbnail rather than the full image; spaces in the trimmed
        // category become %20.
        Picasso.with(mContext)
                .load(AppUtils.DataURL + AppUtils.CatergoryReady + dataSet.get(listPosition).getCategoryReady().trim().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getImages())
                .resize(100, 100)
                .centerCrop()
                .into(holder.imageViewIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Read back from the ImageView so the saved bitmap is exactly what Picasso
                        // displayed; a failure while saving is ignored and the tile still shows
                        // the image.
                        Bitmap bitmap = ((BitmapDrawable) holder.imageViewIcon.getDrawable()).getBitmap();
                        try {
                            saveImageToSD(bitmap, dataSet.get(listPosition).getImages(), Bitmap.CompressFormat.JPEG, dataSet.get(listPosition).getCategoryReady().trim());

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
        }

        // Checked on every bind because holders are recycled; the overlay follows positions, not
        // holders.
        if(stack.contains(listPosition))
        {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        }
        else {
            holder.LL_Progress.setVisibility(View.GONE);
        }



        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    int pos = Integer.parseInt(view.getTag().toString());

                    String pipname = dataSet.get(pos).getCategoryReady();
                    pipname=pipname.trim();
                    String Filename = dataSet.get(pos).getImages().trim();
                    Filename = Filename.replace(".jpg",".txt");
                    String Path = Environment.getExternalStorageDirectory().toString();
                    String fpath = Path+AppUtils.SDCardPath+ AppUtils.Ready+pipname+"/"+Filename;

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }






    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    boolean currentDownloadingFlag = false;

    /**
     * Starts one download for a position: the category folder is created first, and the request
     * writes to SDCardPath/Ready/<category>/<name>.txt in public external storage, the path
     * onBindViewHolder checks; the id goes to downloadvalue for the receiver.
     */
    private void Download(int position) {

        pipname = dataSet.get(position).getCategoryReady();
        pipname=pipname.trim();

        File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.Ready + pipname + "/");//path folder

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // The system service and the receiver registration both go through the static
        // Alkmaar.activity, as does the later unregister, so they must all refer to the same
        // activity.
        downloadManager = (DownloadManager) Alkmaar.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryBackgrounds + dataSet.get(position).getCategoryReady().trim().replaceAll(" ", "%20") + "/" + dataSet.get(position).getImages().replaceAll(".jpg", ".txt"));
        request = new DownloadManager.Request(Download_Uri);

        // Allows Wi-Fi or mobile data but not roaming, and keeps a notification after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir( AppUtils.SDCardPath + AppUtils.Ready + pipname + "/", dataSet.get(position).getImages().replaceAll(".jpg", ".txt"));



        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Only the latest id is kept, so the receiver follows this request alone.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        Alkmaar.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

    /**
     * Receives every completion broadcast but queries only downloadvalue, so the status of the
     * current head decides what happens; an empty cursor changes nothing.
     */
    private BroadcastReceiver BackgrounddownloadReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query getDownQuery = new DownloadManager.Query();
            getDownQuery.setFilterById(downloadvalue);
            Cursor c = downloadManager.query(getDownQuery);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                switch (c.getInt(columnIndex)) {
                    // Not finished yet: nothing changes and the next broadcast is awaited.
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:

                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        request.setDescription("Please Wait ...");

                        request.setDescription("Download Complete");

                        // Continue with the next queued download, or stop listening when none is left
                        try {
                            // remove(0) with an int literal removes by index, dropping the
                            // finished head. With stack [4, 7], 4 is dropped and Download(7)
                            // starts; with [4], the list empties and the receiver is unregistered.
                            stack.remove(0);
                            if(stack.size()!=0)
                            {
                                Download(stack.get(0));
                            }
                            else {

                                currentDownloadingFlag = false;
                                Alkmaar.activity.unregisterReceiver(BackgrounddownloadReceiver);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even if starting the next download throws, so the finished
                            // position's overlay is cleared.
                            notifyDataSetChanged();
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        request.setDescription("Download failed");
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if(stack.size()!=0)
                        {
                            Download(stack.get(0));
                        }
                        else {
                            currentDownloadingFlag = false;
                            Alkmaar.activity.unregisterReceiver(BackgrounddownloadReceiver);
                        }
                        // Redraws rows so the failed position, now out of the stack, loses its
                        // overlay.
                        notifyDataSetChanged();
                        break;
                }

            }
            c.close();
        }

    };
    /**
     * The target must resolve inside SDCardPath/Ready; the written path, or an empty string, is
     * returned. If the stream cannot be opened, fos stays null and the resulting
     * NullPointerException on write is caught below as an empty result.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        String stored = "";
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().toString();

            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(format, 100, bytes);

            File folder = new File(path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName+"/");

            File newFile = new File(folder, filename);
            if (!isInBaseFolder(new File(path + AppUtils.SDCardPath + AppUtils.Ready), newFile)) {
                return "";
            }

            if (!folder.exists()) {
                folder.mkdirs();
            }

            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(newFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // An IOException from write or close is only printed, and the path is still
                // returned.
                fos.write(bytes.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            stored = newFile.getPath().toString();
        } catch (NullPointerException e) {
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return stored;

    }

    /**
     * A file counts as inside base only if its canonical path starts with the base's canonical
     * path plus a separator. So the base folder itself, a sibling sharing the prefix and a ../
     * escape all give false, as does an IOException.
     */
    private static boolean isInBaseFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
