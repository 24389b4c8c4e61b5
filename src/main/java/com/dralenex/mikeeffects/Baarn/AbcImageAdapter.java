/*
 * Binds AbcImage rows as cards and downloads a row's marker file when its card is tapped. A card
 * whose marker (the image name with ".png" turned into ".txt") exists shows the saved png;
 * otherwise Picasso fetches it from the server and saves it. Tapping a downloaded card stores the
 * category and marker in AppPreferences and calls Castricum.decode; tapping any other card queues
 * its position in stack. Downloads run one at a time: Download enqueues the head and registers a
 * completion receiver, which drops the head on success or failure and starts the next entry or,
 * once empty, clears currentDownloadingFlag and unregisters itself.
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
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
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

public class AbcImageAdapter extends RecyclerView.Adapter<AbcImageAdapter.MyViewHolder> {
    /**
     * True while a download chain runs; set by the first tap while idle and cleared by the
     * receiver.
     */
    boolean currentDownloadingFlag = false;
    AppPreferences appPrefs;
    DatabaseAdapter databaseAdapter;
    public ArrayList<AbcImage> dataSet;
    DownloadManager downloadManager;
    /**
     * Id of the latest enqueued download; the receiver filters its query by it.
     */
    long downloadvalue;
    String path1;
    DownloadManager.Request request;
    /**
     * Set by Download for the destination folder; onBindViewHolder and the click handler use
     * locals of the same names.
     */
    String CategoryName;
    String FileName;
    private Context mContext;
    /**
     * Queued positions in tap order; index 0 is downloading, and any position in here shows the
     * progress overlay.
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
        }
    }

    public AbcImageAdapter(ArrayList<AbcImage> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        // Preferences carry the chosen category and marker name to Castricum.decode.
        this.appPrefs = new AppPreferences(mContext);
        this.stack = new ArrayList<>();
        this.databaseAdapter = new DatabaseAdapter(mContext);
    }

    public AbcImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_rowabc, parent, false);

        AbcImageAdapter.MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    public void onBindViewHolder(final AbcImageAdapter.MyViewHolder holder, final int listPosition) {
        // Position as a string, read back by the Picasso callback and by the click handler.
        holder.imageViewIcon.setTag(listPosition + "");
        // Reset on each bind because holders are reused; a found marker hides it again.
        holder.download_icon.setVisibility(View.VISIBLE);
        String CategoryName = this.dataSet.get(listPosition).getCategoryName();
        // A regular expression, so the dot matches any character; "cat.png" becomes "cat.txt".
        String FileName = this.dataSet.get(listPosition).getImages().replaceAll(".png", ".txt");
        String path1 = Environment.getExternalStorageDirectory().toString();
        String path = path1 + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName;
        // The marker decides the source: with it the png saved beside it is shown, without it the
        // image is fetched.
        if (AppUtils.isFileFoundpath(path)) {
            holder.download_icon.setVisibility(View.GONE);
            File file = new File(path1 + AppUtils.SDCardPath + AppUtils.abc + this.dataSet.get(listPosition).getCategoryName() + "/" + this.dataSet.get(listPosition).getImages());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            // Spaces in the category become %20: "My Cat" and "a.png" give DataURL + CategoryABC +
            // "My%20Cat/a.png". Storing the target in the holder keeps it reachable.
            Picasso.with(this.mContext).load(AppUtils.DataURL + AppUtils.CategoryABC + this.dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/" + this.dataSet.get(listPosition).getImages()).into(holder.target = new Target() {
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A holder rebound to another row since the request keeps that row's image.
                    if (holder.imageViewIcon.getTag().equals(listPosition + "")) {
                        holder.imageViewIcon.setImageBitmap(bitmap);
                    }
                    try {
                        // Caches the fetched bitmap under its original name so later binds can
                        // read it; errors are ignored.
                        AbcImageAdapter.this.saveImageToSD(bitmap, AbcImageAdapter.this.dataSet.get(listPosition).getImages(), Bitmap.CompressFormat.PNG, AbcImageAdapter.this.dataSet.get(listPosition).getCategoryName());
                    } catch (Exception e) {
                    }
                }

                public void onBitmapFailed(Drawable errorDrawable) {
                }

                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
        // Follows the queue, so a rebound card keeps its overlay while its position is still
        // waiting.
        if (this.stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Equals listPosition unless the holder was rebound without this listener
                    // being replaced.
                    int pos = Integer.parseInt(v.getTag().toString());
                    String Categoryname=dataSet.get(listPosition).getCategoryName().trim();
                    // The category comes from listPosition, the marker name from pos.
                    String FileName=dataSet.get(pos).getImages().trim().replaceAll(".png",".txt") ;
                    String path1 = Environment.getExternalStorageDirectory().toString();
                    String path = path1 +AppUtils.SDCardPath +AppUtils.abc +Categoryname+"/"+FileName;
                    if(AppUtils.isFileFoundpath(path)){
                        // Stored first because the decode call below reads both values back from
                        // the preferences.
                        appPrefs.setCategoryAbc(Categoryname);
                        appPrefs.setImagesABC(FileName);
                        Castricum.AbcCounter=1;
                        Castricum.backCounter=0;

                        // The category and image arguments come from AppPreferences, which this click does
                        // not set; the ABC pair comes from the two values just stored.
                        Castricum.decode(appPrefs.getCategoryName(),appPrefs.getImageName(),
                                appPrefs.getCategoryAbc(),appPrefs.getImagesABC());

                    }
                    else {
                        // queue the position once, then start downloading if nothing is running
                        if (!AbcImageAdapter.this.stack.contains(pos)) {
                            AbcImageAdapter.this.stack.add(pos);
                        }
                        // Only a tap while idle starts Download; later taps just queue. Tapping 3
                        // then 5 gives stack [3, 5]; when 3 completes, the receiver removes it and
                        // starts 5.
                        if (!AbcImageAdapter.this.currentDownloadingFlag) {
                            AbcImageAdapter.this.currentDownloadingFlag = true;
                            try {
                                AbcImageAdapter.this.Download(pos);
                            } catch (RuntimeException e) {
                                // A download that could not start leaves the queue, so a later tap
                                // can start one.
                                AbcImageAdapter.this.stack.remove(Integer.valueOf(pos));
                                AbcImageAdapter.this.currentDownloadingFlag = false;
                                throw e;
                            }
                        }
                        // Shown at once on this holder without waiting for a rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }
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
        // Fires for every download-complete broadcast; a status that is neither successful nor
        // failed changes nothing.
        public void onReceive(Context context, Intent intent) {
            String toastMessage;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // On success, the head is removed, then either the next
                // queued position starts or, when the queue is empty, the flag clears and the
                // receiver is unregistered.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    toastMessage = "Please Wait ...";
                    request.setDescription(toastMessage);
                    request.setDescription("Download Complete");
                    try {
                        // remove(int) removes by index, dropping the finished head rather than a
                        // value.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            // Download enqueues the next head and registers this receiver again.
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            mContext.unregisterReceiver(BackgrounddownloadReceiver);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        notifyDataSetChanged();
                        // The category adapter is refreshed too, so its badges reflect the new
                        // file.
                        Castricum.abCcategoryadapter.notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    toastMessage = "Download failed";
                    request.setDescription(toastMessage);
                    // A failed download leaves the queue too, so the next one starts.
                    stack.remove(0);
                    if (stack.size() != 0) {
                        // The next download starts even though the previous one failed.
                        Download(stack.get(0));
                    } else {
                        currentDownloadingFlag = false;
                        mContext.unregisterReceiver(BackgrounddownloadReceiver);
                    }
                    // Only this adapter is redrawn after a failure.
                    notifyDataSetChanged();
                }
            }
            cursor.close();
        }
    };

    private void Download(int position) {
        CategoryName = this.dataSet.get(position).getCategoryName();
        // Stored in a field because the destination below uses it; "a.png" gives "a.txt".
        FileName = this.dataSet.get(position).getImages().replaceAll(".png", ".txt");
        this.downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Same host path as the thumbnail plus "/Base64/"; "My Cat" and "a.png" give DataURL +
        // CategoryABC + "My%20Cat/Base64/a.txt".
        Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryABC + this.dataSet.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + this.dataSet.get(position).getImages().replace(".png", ".txt"));
        this.request = new DownloadManager.Request(downloadUri);
        // Mobile or Wi-Fi, with no roaming. The destination matches the path that
        // onBindViewHolder and the click handler check for.
        this.request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false).setTitle("ABCs Downloading").setDescription("Something useful. No, really.").setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/", FileName);
        // Shows a notification while the download
        // runs and after it completes.
        this.request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id lets the receiver pick this download's row when querying.
        this.downloadvalue = this.downloadManager.enqueue(this.request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registers for completion broadcasts; the receiver unregisters once the queue empties.
        mContext.registerReceiver(this.BackgrounddownloadReceiver, intentFilter);
    }

    /**
     * Writes the bitmap as a file in the category folder and returns its path, or "" when a null
     * is hit.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        String path = Environment.getExternalStorageDirectory().toString();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compressed fully into memory before any file is touched; a null bitmap throws here
            // and yields "".
            bmp.compress(format, 100, bytes);

            File direct = new File(path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/");
            // Creates the category folder and any missing parents; the result is not checked.
            if (!direct.exists()) {
                direct.mkdirs();
            }
            File imageFile = new File(direct, filename);
            try {
                // Returns false when the file already exists; opening the stream below truncates
                // it either way.
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = null;
            try {
                // On failure fos stays null, so the write below throws NullPointerException and
                // the method returns "".
                fos = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
            try {
                // Write and close share one try, so a failed write skips close.
                fos.write(bytes.toByteArray());
                fos.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            return imageFile.getPath().toString();
        } catch (NullPointerException e4) {
            return "";
        } catch (ParseException e5) {
            e5.printStackTrace();
            return "";
        }
    }
}
