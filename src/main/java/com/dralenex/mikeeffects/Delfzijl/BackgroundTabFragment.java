/*
 * Shows the background images of one randomly picked category in a three-column grid. Each cell's
 * image comes from a local copy on external storage, or else from the remote server through
 * Picasso, which also saves the fetched bitmap to storage. Tapping a cell whose companion .txt
 * file exists stores its names in preferences and opens Amstelveen. Otherwise the position is
 * queued in the shared stack list and its .txt is fetched with DownloadManager. The completion
 * receiver drops the head of the queue, starts the next entry or clears the flag and unregisters
 * itself, then refreshes the grid.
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

import com.dralenex.mikeeffects.AaenHunze.Amstelveen;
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
import java.util.Collections;

public class BackgroundTabFragment extends Fragment{

	RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    public GridAdapter gridAdapter;
    ArrayList<BackgroundImage> arrayList;

    AppPreferences appPrefs;

    Display display;

    int height,width;

    DatabaseAdapter databaseAdapter;
    ArrayList<BackgroundImage> arrayListcategory;
    /**
     * Positions waiting for their .txt download, with the one in progress at index 0. It is a
     * list, not a set, so the same position can appear more than once if tapped again while
     * queued.
     */
    ArrayList<Integer> stack;


    public View onCreateView(LayoutInflater inflator, ViewGroup container,Bundle savedInstanceState) {
        View vi = inflator.inflate(R.layout.picture_home_fragment, container, false);
        mainPip=(RecyclerView)vi.findViewById(R.id.mainPip);
        gridLayoutManager=new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList=new ArrayList<>();
        appPrefs=new AppPreferences(getActivity());
        databaseAdapter=new DatabaseAdapter(getActivity());
        arrayListcategory=new ArrayList<>();
        // Shuffling and taking element 0 picks one category at random. If the background table is
        // empty, get(0) throws IndexOutOfBoundsException and the view is never created.
        arrayListcategory.addAll(databaseAdapter.getAllBackgroungData());
        Collections.shuffle(arrayListcategory);
        arrayList.addAll(databaseAdapter.getAllDataByCategory(arrayListcategory.get(0).getCategoryName()));
        gridAdapter=new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        stack=new ArrayList<>();
        return vi;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A download still under way when the screen closes stops being listened for.
        if (gridAdapter.currentDownloadingFlag) {
            gridAdapter.activity.unregisterReceiver(gridAdapter.downloadReceiver);
        }
    }

    /**
     * Compresses the bitmap into memory, then writes it under external storage + SDCardPath +
     * background + CategoryName. It returns that file's path, or "" if a NullPointerException is
     * caught first. IOExceptions are only printed, so the path is still returned after a failed
     * write.
     */
    public String saveImageToSD(final Bitmap bmp, final String filename, final Bitmap.CompressFormat format, final String CategoryName){
        String stored="";
        try{
        String extr = Environment.getExternalStorageDirectory().toString();
        FileOutputStream fos = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality; formats such as PNG ignore the value.
        bmp.compress(format, 100, bytes);
        File mFolder = new File(extr+AppUtils.SDCardPath+AppUtils.background+CategoryName+"/");
        if (!mFolder.exists())  {
            mFolder.mkdirs();
        }
        File f = new File(mFolder, filename);
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            fos.write(bytes.toByteArray());
            Log.e("Success","Final Image Saved - "+filename);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        stored= f.getPath().toString();
        }catch (NullPointerException e){
            Log.e("error","SAve to disk");
        }
        catch (ParseException e){
            e.printStackTrace();
        }
        return stored;
    }


    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder>
    {
        private ArrayList<BackgroundImage> arrayList;
        private Activity activity;
        private Context mContext;
        /**
         * Root of external storage, used as the prefix for every local path check in this adapter.
         */
        private String path = Environment.getExternalStorageDirectory().toString();
        String CategoryName;
        Display display;
        int w;
        int height,width ;
        @SuppressWarnings("deprecation")
        public GridAdapter(Context con, ArrayList<BackgroundImage> _arrayList)
        {
            mContext = con;
            arrayList = _arrayList;
            activity = (Activity) con;

            display = activity.getWindowManager().getDefaultDisplay();

            height = display.getHeight();

            width = display.getWidth();
            // Width scaled to 28 percent, e.g. a 1080-pixel screen gives 1080*28/100 = 302.
            w=(width*28)/100;

        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports its own view type, so a recycled holder is only reused for
            // the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            try{
                final String CategoryName = arrayList.get(position).getCategoryName().trim();
                // Name of the companion file that marks a cell as downloaded. The regular
                // expression turns "sea.jpg" into "sea.txt".
                final String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                final String FileName1 = arrayList.get(position).getImageName().trim();
                holder.download_icon.setVisibility(View.VISIBLE);

                String path = this.path+ AppUtils.SDCardPath +AppUtils.background+CategoryName+"/"+FileName;
                // The presence of the .txt file decides the cell's state. If it is found, the .jpg
                // saved earlier by the Picasso callback is shown from disk and the download icon
                // is hidden.
                if (AppUtils.isFileFoundpath(path)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path1 = Environment.getExternalStorageDirectory().toString();
                    File imgFile = new  File(path1+ AppUtils.SDCardPath+AppUtils.background + CategoryName+"/"+FileName1);
                    Uri bmpUriFrame = Uri.fromFile(imgFile);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {
                    // Remote image URL is DataURL + CategoryBackgrounds + category with spaces
                    // encoded, then "/" + image name. For example, "Sky Blue" becomes
                    // "Sky%20Blue". On success the drawn bitmap is saved as JPEG into the category
                    // folder, and any exception from saving is ignored.
                    Picasso.with(mContext).load(AppUtils.DataURL + AppUtils.CategoryBackgrounds+arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") +"/"+ arrayList.get(position).getImageName()).into(holder.imageView,
                        new Callback() {
                            @Override
                            public void onSuccess() {

                                Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                                try {
                                saveImageToSD(bitmap, arrayList.get(position).getImageName(),Bitmap.CompressFormat.JPEG,arrayList.get(position).getCategoryName());
                                }catch (Exception f){ }


                            }
                            @Override
                            public void onError()
                            {
                            }
                        });

                }

                // The progress overlay shows for every position in the queue, both the one
                // downloading and those waiting.
                if (stack.contains(position)){
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                }else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The tag carries the position as text. onClick parses it, and a non-numeric tag
                // throws into the catch below before anything else runs.
                holder.imageView.setTag(position+"");
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try{
                        Integer.parseInt(v.getTag().toString());
                        String CategoryName = arrayList.get(position).getCategoryName().trim();
                        String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");

                        String path = GridAdapter.this.path+ AppUtils.SDCardPath +AppUtils.background+CategoryName+"/"+FileName;
                        if (AppUtils.isFileFoundpath(path)) {

                        // The chosen names are stored in preferences before starting Amstelveen,
                        // which reads them from there rather than from the intent.
                        appPrefs.setImageName(FileName);
                        appPrefs.setCategoryName(CategoryName);
                        Intent homeIntent = new Intent(getActivity(), Amstelveen.class);
                        startActivity(homeIntent);

                         }else {
                            // With no download running, the flag is set and this position becomes
                            // the queue head and starts at once. Otherwise it is only appended,
                            // and the receiver starts it when it reaches index 0. For example,
                            // tapping 2 and then 5 gives [2,5]; when 2 finishes the queue becomes
                            // [5] and Download(5) runs. notifyDataSetChanged rebinds cells so the
                            // overlay appears.
                            if (!currentDownloadingFlag){
                                currentDownloadingFlag=true;
                                stack.add(position);
                                Download(position);
                                gridAdapter.notifyDataSetChanged();
                                Log.e("New Download Start",""+position);
                            }else {
                                gridAdapter.notifyDataSetChanged();
                                stack.add(position);
                                Log.e("Queue",""+position);
                            }
                        }

                    }catch (Exception e){
                            e.printStackTrace();
                    }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }


		}

        /**
         * True from the first queued tap until the receiver empties the queue. onDestroy reads it
         * to decide whether the receiver is still registered.
         */
        boolean currentDownloadingFlag=false;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView,download_icon;
            FrameLayout LL_Progress;
            public ViewHolder(View itemView)
            {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon=(ImageView)itemView.findViewById(R.id.download_icon);
                LL_Progress=(FrameLayout)itemView.findViewById(R.id.LL_Progress);
            }
        }


        /**
         * Id of the current enqueue. The receiver queries only this id, so a completion broadcast
         * for some other download finds this one still pending, matches neither status case, and
         * changes nothing.
         */
        long downloadvalue;
        DownloadManager.Request request;
        DownloadManager downloadManager;
        /**
         * Handles ACTION_DOWNLOAD_COMPLETE for the queue. Success and failure both advance the
         * queue the same way, so one bad file does not stall later positions.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                // An empty cursor, such as when the id is no longer known to DownloadManager,
                // skips the status check and only closes the cursor.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {

                        case DownloadManager.STATUS_SUCCESSFUL:
                            try {
                                String statusText = "Please Wait ...";
                                request.setDescription(statusText);
                                statusText = "Download Complete";
                                request.setDescription(statusText);
                                 try {
                                     // With the int literal 0 this calls remove by index, dropping
                                     // the head that just finished, not an entry whose value is 0.
                                     stack.remove(0);
                                     // The new head is started while the receiver stays
                                     // registered. Only an empty queue clears the flag and
                                     // unregisters it.
                                     if (stack.size() != 0) {
                                         Download(stack.get(0));
                                     } else {
                                         currentDownloadingFlag=false;
                                         activity.unregisterReceiver(downloadReceiver);
                                     }
                                 }catch (Exception f){}finally {
                                     Log.e("Finally","Called");
                                     gridAdapter.notifyDataSetChanged();
                                 }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            String statusText = "Download failed";
                            request.setDescription(statusText);
                            // A failed download leaves the queue too, so the next one starts.
                            stack.remove(0);
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            } else {
                                currentDownloadingFlag=false;
                                activity.unregisterReceiver(downloadReceiver);
                            }
                            gridAdapter.notifyDataSetChanged();
                            break;
                    }
                }
                cursor.close();
            }
        };


        String pipname;

        /**
         * Starts the download for one position and registers the completion receiver. Callers must
         * set currentDownloadingFlag and keep the position at stack index 0 so the receiver
         * removes the right entry.
         */
        private void Download(int position ) {
            pipname=arrayList.get(position).getCategoryName();
            pipname=pipname.trim();
            // Creates the category folder so the destination below exists before DownloadManager
            // writes into it.
            File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath+AppUtils.background+pipname);
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Fetches the .txt from the category's "/Base64/" folder. Here the name uses literal
            // replace instead of the regular expression used in onBindViewHolder.
            final Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryBackgrounds+arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20")+"/Base64/" + arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            request = new DownloadManager.Request(downloadUri);
            // Allows Wi-Fi or mobile data but not roaming. The .txt is saved to the same folder
            // and name that onBindViewHolder and onClick check.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(pipname).setDescription("Something useful. No, really.").setDestinationInExternalPublicDir(AppUtils.SDCardPath+AppUtils.background+pipname+"/", arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites the id of any earlier download, so the receiver only tracks the latest
            // enqueue.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View	v1	= LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Replaces the context given to the constructor with the parent's context, which
            // Picasso then uses in onBindViewHolder.
            mContext = parent.getContext();
            return new ViewHolder(v1);
        }


    } // END OF GRID ADAPTER
}
