/*
 * Shows a three-column grid of background images for one category, read from the local database,
 * and lets the user download or open each one. Each cell checks external storage for a downloaded
 * .txt copy of its image. If that copy exists, the cell shows the saved .jpg from disk; if not,
 * Picasso loads a preview from the remote URL and the preview is saved as a JPEG. Tapping a
 * downloaded cell stores its names in preferences and starts Amstelveen. Tapping any other cell
 * adds its position to the shared list stack, and DownloadManager fetches the queued files one at
 * a time, with the completion receiver starting the next.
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

public class AbcBackgroundFragment extends Fragment {
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    ArrayList<BackgroundImage> arrayList;
    AppPreferences appPrefs;
    DatabaseAdapter databaseAdapter;
    /**
     * Static, so every instance of this fragment shares one value, and the most recent
     * onCreateView sets it.
     */
    private static String name;
    public GridAdapter gridAdapter;
    /**
     * Grid positions waiting for download, in tap order; index 0 is the one in progress. A
     * position tapped twice while queued is added twice.
     */
    ArrayList<Integer> stack;

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container,
                false);
        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList =new ArrayList<BackgroundImage>();
        appPrefs =new AppPreferences(getActivity());
        databaseAdapter=new DatabaseAdapter(getActivity());
        // The fragment needs a "CategoryName" argument; without arguments, or without that key,
        // this line throws a NullPointerException and the view is not built.
        name = getArguments().getString("CategoryName").toString();

        Log.e("Title",name);


        // The database rows for the category become the grid's data, in the order the adapter
        // returns them.
        arrayList.addAll(databaseAdapter.getAllDataByCategory(name));


        gridAdapter = new GridAdapter(getActivity(),arrayList);
        mainPip.setAdapter(gridAdapter);
        // The adapter reaches this list through the enclosing fragment, not through a copy.
        stack=new ArrayList<Integer>();
        return rootView;
    }

    /**
     * Compresses the bitmap in memory and writes it to path + SDCardPath + background +
     * CategoryName + "/" + filename. It returns that file path, or "" if a NullPointerException or
     * ParseException escapes. IOExceptions from creating or writing the file are only printed, and
     * the path is still returned.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format,String CategoryName){
        String stored = "";
        try {

            String path= Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();


            // Quality 100 is the highest setting for JPEG; the PNG format ignores the quality
            // value.
            bmp.compress(format, 100, bytes);
            File file = new File(path + AppUtils.SDCardPath + AppUtils.background +CategoryName +"/");
            if(!file.exists())
            {
                // mkdirs also creates any missing parent folders of the category folder.
                file.mkdirs();

            }
            File fileSave = new File(file, filename);

            try {
                // createNewFile returns false when the file already exists; the FileOutputStream
                // below then truncates and overwrites it.
                fileSave.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(fileSave);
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
            stored = fileSave.getPath().toString();
        }
        catch (NullPointerException e)
        {
            Log.e("error","SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stored;
    }


    /**
     * As an inner class, it reads the fragment's stack, appPrefs and gridAdapter and calls
     * saveImageToSD directly.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder>{

        private String path= Environment.getExternalStorageDirectory().toString();
        private Activity activity;
        private ArrayList<BackgroundImage> arrayList;
        private Context mContext;
        String CategoryName,pipname;
        int height,width;
        Display display;
        DownloadManager downloadManager;
        /**
         * Holds only the ID of the latest enqueued request; the receiver checks the status of that
         * ID alone.
         */
        long downloadvalue;
        DownloadManager.Request request;
        int w;
        /**
         * True while a DownloadManager request is active, so only one file downloads at a time.
         */
        boolean currentDownloadingFlag=false;

        public GridAdapter(Context mContext, ArrayList<BackgroundImage> _arrayList){
            this.mContext = mContext;
            this.arrayList = _arrayList;
            this.activity =(Activity)mContext;
            this.display=activity.getWindowManager().getDefaultDisplay();
            this.height=display.getHeight();
            this.width=display.getWidth();
            // Gives 28 percent of the screen width; for example, 1080 pixels wide gives 30240 /
            // 100 = 302.
            this.w=(width*28)/100;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initializers run after super(view), so itemView is already set when these
             * lookups run.
             */
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            FrameLayout LL_Progress=(FrameLayout)itemView.findViewById(R.id.LL_Progress);

            public ViewHolder(View view) {
                super(view);

            }
        }
        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.pip_home_sub_adapter_layout, parent,false);
            this.mContext = parent.getContext();
            ViewHolder holder = new ViewHolder(rowView);
            return holder;
        }

        @Override
        public void onBindViewHolder(GridAdapter.ViewHolder holder, final int position) {
            try
               {
                   final String CategoryName = arrayList.get(position).getCategoryName().trim();
                   // Marker name for the downloaded copy, e.g. "sky.jpg" becomes "sky.txt";
                   // Download saves its file under this name in the same folder.
                   final String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg",".txt");
                   final String FileName1 = arrayList.get(position).getImageName().trim();
                   holder.download_icon.setVisibility(View.VISIBLE);
                   String path1 = this.path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/"+FileName;
                   // The presence of the .txt file, not the .jpg, decides whether the item counts
                   // as downloaded.
                   if(AppUtils.isFileFoundpath(path1))
                   {
                       holder.download_icon.setVisibility(View.GONE);

                       String path= Environment.getExternalStorageDirectory().toString();
                       File file = new File(path + AppUtils.SDCardPath + AppUtils.background +CategoryName +"/"+ FileName1);

                       Uri bmpUriFrame = Uri.fromFile(file);

                       holder.imageView.setImageURI(bmpUriFrame);
                   }

                   else {
                       // The remote URL is DataURL + CategoryBackgrounds + the category with
                       // spaces as %20 + "/" + the image name; for example, "Night Sky" becomes
                       // "Night%20Sky/".
                       Picasso.with(mContext)
                               .load(AppUtils.DataURL + AppUtils.CategoryBackgrounds +arrayList.get(position).getCategoryName().trim().replaceAll(" ","%20")+"/"+ arrayList.get(position).getImageName()).into(holder.imageView, new Callback() {
                           @Override
                           public void onSuccess() {
                               // After Picasso has filled the ImageView, its drawable holds the
                               // loaded bitmap, which is saved to disk under the original .jpg
                               // name.
                               Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                               try {

                                   // Any failure while saving is swallowed, so the shown preview
                                   // is not affected.
                                   saveImageToSD(bitmap,arrayList.get(position).getImageName(), Bitmap.CompressFormat.JPEG,arrayList.get(position).getCategoryName());
                               } catch (Exception e) {



                               }
                           }
                           @Override
                           public void onError() {

                           }
                       });
                   }
                   // The progress overlay shows for every queued position, including the one now
                   // downloading.
                   if(stack.contains(position))
                   {
                       holder.LL_Progress.setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       holder.LL_Progress.setVisibility(View.GONE);
                   }

                   // The click handler parses this tag, but it takes its list entry from the
                   // captured position.
                   holder.imageView.setTag(""+position);

                   holder.imageView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           try
                           {

                               Integer.parseInt(v.getTag().toString());
                               String CategoryName = arrayList.get(position).getCategoryName().trim();
                               final String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg",".txt");
                               String path1 = GridAdapter.this.path + AppUtils.SDCardPath + AppUtils.background + CategoryName + "/"+FileName;

                               if(AppUtils.isFileFoundpath(path1))
                               {


                                   // Amstelveen receives the .txt name and category through
                                   // preferences; finish() removes this screen from the back
                                   // stack.
                                   appPrefs.setImageName(FileName);
                                   appPrefs.setCategoryName(CategoryName);
                                   Intent intent = new Intent(getActivity(), Amstelveen.class);
                                   startActivity(intent);
                                   getActivity().finish();
                               }
                               else
                               {
                                   // The first tap starts a download at once. Taps made while a
                                   // download is running only join the queue, and the receiver
                                   // starts them in order.
                                   if(!currentDownloadingFlag) {
                                       currentDownloadingFlag=true;
                                       stack.add(position);
                                       Download(position);
                                       // Rebinding makes the newly queued cell show its progress
                                       // overlay.
                                       gridAdapter.notifyDataSetChanged();
                                       Log.e("New Download Start",""+position);
                                   }
                                   else
                                   {
                                       gridAdapter.notifyDataSetChanged();
                                       stack.add(position);
                                       Log.e("Queue",""+position);
                                   }
                               }

                           }
                           catch (Exception ex){ex.printStackTrace();}
                       }
                   });

               }
            catch (Exception ex){ex.printStackTrace();}


        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }
        @Override
        public long getItemId(int position) {
            // Item IDs equal positions, e.g. the fourth cell has ID 3.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only reused for the same
            // position.
            return position;
        }
        /**
         * Creates the category folder, enqueues the Base64 .txt file for one position, and
         * registers the completion receiver. The URL matches the preview URL, with "/Base64/"
         * before the file name and .txt in place of .jpg.
         */
        private void Download(final int position){
            pipname = arrayList.get(position).getCategoryName();
            //Creating folder
            pipname = pipname.trim();
            File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.background+pipname);
            if (!direct.exists()) {
                direct.mkdirs();
            }
            //Download directly using downloadmanager
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Url of the single file
            Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryBackgrounds +arrayList.get(position).getCategoryName().trim().replaceAll(" ","%20")+"/Base64/"+ arrayList.get(position).getImageName().replace(".jpg",".txt"));
            // Single download request
            request = new DownloadManager.Request(downloadUri);
            // Allows Wi-Fi or mobile data but not roaming. The destination is the same relative
            // path that onBindViewHolder checks, so a finished download makes that cell count as
            // downloaded.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath +AppUtils.background+ pipname + "/", arrayList.get(position).getImageName().replace(".jpg",".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);
        }
        /**
         * Runs for ACTION_DOWNLOAD_COMPLETE broadcasts and looks up the status of downloadvalue.
         * Success and failure both take the head off the queue and either start the next download
         * or stop.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                // If no row matches the ID, the queue and flag stay unchanged and only the cursor
                // is closed.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // process download

                        String message = "Download Complete";
                        try {
                            String currentDownloadingString = "Please Wait ...";
                            request.setDescription(currentDownloadingString);


                            request.setDescription(message);
                            try
                            {
                                // This is ArrayList.remove(int index), so it drops the finished
                                // head entry, not an element equal to 0.
                                stack.remove(0);
                            if(stack.size()!=0)
                            {
                                // The flag stays true because another request is now active.
                                Download(stack.get(0));
                            }
                            else
                            {
                                currentDownloadingFlag=false;
                                // Once the queue is empty, the flag clears, so the next tap starts
                                // a download at once, and the receiver stops listening.
                                activity.unregisterReceiver(downloadReceiver);
                            }
                            }
                            catch (Exception ex)
                            {}
                            finally {
                                Log.e("Finally","Called");
                                // Runs whether or not the queue step threw, so finished cells lose
                                // their overlay and rebind from disk.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // process failed download
                        String message = "Download failed";
                        request.setDescription(message);
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if(stack.size()!=0)
                        {
                            Download(stack.get(0));
                        }
                        else
                        {
                            currentDownloadingFlag=false;
                            activity.unregisterReceiver(downloadReceiver);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed on every path through onReceive that reaches this line.
                cursor.close();

            }
        };
    }
}
