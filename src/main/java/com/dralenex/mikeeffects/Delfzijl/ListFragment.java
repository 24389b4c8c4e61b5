/*
 * Shows the images of one category in a three-column grid, with rows read from the local database
 * by the category name passed in the fragment arguments. Each cell shows a local copy when the
 * item's .txt file exists on external storage. Otherwise Picasso loads the remote image, and the
 * decoded bitmap is written into the category folder 200 ms later. Tapping a cell whose .txt file
 * exists stores the category and file name in preferences and opens Almere. Tapping any other cell
 * queues its position in stack, which DownloadManager works through one item at a time: the
 * completion receiver drops the head of the queue and starts the next download, and cells still
 * queued show a progress overlay.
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
import android.os.Handler;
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

import com.dralenex.mikeeffects.AaenHunze.Almere;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.AbcImage;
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

public class ListFragment extends Fragment {

    RecyclerView mainPip;
    ArrayList<AbcImage> arrayList;
    public GridAdapter gridAdapter;
    /**
     * Static, so every instance of this fragment shares it; it holds the category of the most
     * recently created view.
     */
    private static String name;
    GridLayoutManager gridLayoutManager;
    /**
     * External storage root, read once when the fragment is constructed; the existence checks in
     * binding and clicking are built on it.
     */
    private String path = Environment.getExternalStorageDirectory().toString();
    String pipname,CategoryName;
    DownloadManager downloadManager;
    /**
     * Id of the most recently enqueued download; the receiver queries only this id.
     */
    long downloadvalue;
    /**
     * Last request built by Download; the receiver sets descriptions on it.
     */
    DownloadManager.Request request;
    DatabaseAdapter databaseAdapter;
    /**
     * Adapter positions waiting to download, in tap order; index 0 is the one currently in
     * progress.
     */
    ArrayList<Integer> stack;
    AppPreferences appPrefs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        mainPip = rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        // A missing arguments bundle or "CategoryName" key makes this line throw
        // NullPointerException.
        name = getArguments().getString("CategoryName").toString();
        Log.e("Title", name);

        // The adapter keeps this same list reference, so it and the fragment see the same rows.
        this.arrayList.addAll(this.databaseAdapter.getAllABCdatabycategory(name));
        gridAdapter = new GridAdapter(getActivity(), this.arrayList);
        mainPip.setAdapter(gridAdapter);
        // Binding reads stack, but RecyclerView binds during layout, which happens after
        // onCreateView returns, so creating it here is in time.
        stack=new ArrayList<>();
        return rootView;
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        int w;
        private Context mContext;
        private Activity activity;
        private ArrayList<AbcImage> arrayList = new ArrayList<>();
        Display display;
        int width, height;

        public GridAdapter(Context mContext, ArrayList<AbcImage> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            this.activity = ((Activity) mContext);
            this.display = this.activity.getWindowManager().getDefaultDisplay();
            this.height = this.display.getHeight();
            this.width = this.display.getWidth();
            // 28 percent of the display width in integer arithmetic, e.g. 1080 px gives 30240 /
            // 100 = 302.
            this.w = ((this.width * 28) / 100);
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout1, parent, false);
            // Replaced with the parent's context, which Picasso uses when binding.
            this.mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                final String CategoryName = this.arrayList.get(position).getCategoryName().trim();
                // Name of the downloaded data file: the image name with .png swapped for .txt,
                // e.g. "cat.png" becomes "cat.txt".
                final String FileName = this.arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");
                final String FileName1 = this.arrayList.get(position).getImages().trim();
                // Reset to visible on every bind because holders are recycled; it is hidden again
                // below when the local file exists.
                holder.download_icon.setVisibility(View.VISIBLE);
                Uri bmpUriFrame;
                // Storage root + SDCardPath + abc + category + "/" + the .txt name; this is the
                // folder Download writes into.
                final String path1 = path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName;
                if (AppUtils.isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String ExtPath = Environment.getExternalStorageDirectory().toString();
                    // Shows the image file saved beside the .txt, using the original image name
                    // that saveImageToSD used.
                    File filename = new File(ExtPath + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName1);
                    Log.e("savetext", path1);
                    bmpUriFrame = Uri.fromFile(filename);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Spaces in the category are encoded for the URL, e.g. "My Cat" becomes
                    // "My%20Cat".
                    Picasso.with(mContext).load(AppUtils.DataURL + AppUtils.CategoryABC + this.arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + this.arrayList.get(position).getImages()).into(holder.imageView
                            , new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Relies on Picasso having set a BitmapDrawable on the view
                                    // when it reports success.
                                    final Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();

                                    try {
                                        // The Handler uses this thread's looper, so the save runs
                                        // on the same thread 200 ms later. The bytes are
                                        // JPEG-compressed but stored under the image's own file
                                        // name.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                saveImageToSD(bitmap, GridAdapter.this.arrayList.get(position).getImages(), Bitmap.CompressFormat.JPEG, GridAdapter.this.arrayList.get(position).getCategoryName());
                                            }
                                        }, 200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError() {
                                    Log.e("Picasso Error", "Error Catch");
                                }
                            });
                }

                // Set in both branches because a recycled holder may still show the previous row's
                // overlay.
                if (stack.contains(position))
                {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.LL_Progress.setVisibility(View.GONE);
                }
                // The position is stored as text and read back as pos when the cell is tapped.
                holder.imageView.setTag(position + "");
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        try {

                            final int pos=Integer.parseInt(v.getTag().toString());

                            String CategoryName = GridAdapter.this.arrayList.get(position).getCategoryName().trim();
                            String FileName = GridAdapter.this.arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");
                            String AndroidFullPathFile = path + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/" + FileName;
                            // An existing .txt file means the item is downloaded. The preferences
                            // pass the category and the .txt name to the next screen, and the
                            // current activity finishes, so Back does not return to this list.
                            if (AppUtils.isFileFoundpath(AndroidFullPathFile)) {
                                appPrefs.setCategoryAbc(CategoryName);
                                appPrefs.setImagesABC(FileName);
                                Intent i = new Intent(getActivity(), Almere.class);
                                i.putExtra("FragmentName", "EditMain");
                                startActivity(i);
                                getActivity().finish();
                            } else {
                                // Repeated taps on a queued cell do not add it twice.
                                if (!stack.contains(pos))
                                {
                                    stack.add(pos);
                                }

                                // Only one download runs at a time. Later taps only join stack,
                                // and the receiver starts them in order.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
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
            return this.arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Creates the category folder, enqueues the item's .txt file from the remote category's
         * Base64 folder, registers the completion receiver and refreshes the grid.
         */
        private void Download(final int position) {
            pipname = arrayList.get(position).getCategoryName();
            pipname = pipname.trim();
            // The category folder that the download goes into.
            File direct = new File(Environment.getExternalStorageDirectory()
                    + AppUtils.SDCardPath + AppUtils.abc
                    + pipname
            );
            // mkdirs creates any missing parent folders too, so the download's destination exists.
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // For example: DataURL + CategoryABC + "My%20Cat" + "/Base64/" + "a.txt".
            Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CategoryABC + this.arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + this.arrayList.get(position).getImages().replace(".png", ".txt"));
            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.abc + pipname + "/",
                            this.arrayList.get(position).getImages().replace(".png", ".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites the previous id; the receiver looks up only this newest download.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Listens for the system's completion broadcast; it is unregistered once the queue is
            // empty.
            activity.registerReceiver(downloadReceiver, intentFilter);
            // Rebinds the cells so the progress overlays match stack.
            notifyDataSetChanged();
        }


        /**
         * Set to true by the first tap that starts a download; the receiver sets it back to false
         * when stack empties, so the next tap starts a new chain.
         */
        boolean currentDownloadingFlag = false;
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                String message = null;
                DownloadManager.Query query = new DownloadManager.Query();
                // Looks up the download whose id is in downloadvalue, whatever download the
                // broadcast reports.
                query.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(query);
                // If the query finds no row, the queue and the flag stay unchanged.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Pending, running and paused statuses match no case and change nothing.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            try {
                                message = "Please Wait ...";
                                request.setDescription(message);
                                message = "Download Complete";
                                request.setDescription(message);
                                // Finished item leaves the queue; start the next one or stop listening
                                try {
                                    // remove(0) with an int literal removes by index, so the head
                                    // of the queue is dropped, not the value 0.
                                    stack.remove(0);
                                    if (stack.size()!=0)
                                    {
                                        // Chains straight into the next queued position; Download
                                        // enqueues it and registers the receiver.
                                        Download(stack.get(0));
                                    }
                                    else
                                    {
                                        currentDownloadingFlag=false;
                                        activity.unregisterReceiver(downloadReceiver);
                                    }
                                } catch (Exception e) {
                                } finally {
                                    // Runs whether or not the queue step threw, so the overlays
                                    // are refreshed.
                                    notifyDataSetChanged();
                                }
                                break;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                break;
                            }
                        // A failed item is dropped from the queue in the same way, so the queue
                        // keeps moving.
                        case DownloadManager.STATUS_FAILED:
                            message = "Download failed";
                            request.setDescription(message);
                            // A failed download leaves the queue too, so the next one starts.
                            stack.remove(0);
                            if (stack.size()!=0)
                            {
                                Download(stack.get(0));
                            }
                            else
                            {
                                currentDownloadingFlag=false;
                                activity.unregisterReceiver(downloadReceiver);
                            }
                            notifyDataSetChanged();
                            break;
                    }
                }
                // Reached on every path through onReceive that does not throw, including an empty
                // result.
                cursor.close();
            }
        };

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            /**
             * Overlay shown while the cell's position is in stack.
             */
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) view.findViewById(R.id.download_icon);
                LL_Progress = view.findViewById(R.id.LL_Progress);
            }
        }
    }

    /**
     * Compresses the bitmap at quality 100 into memory, creates the category folder if needed,
     * writes the bytes to filename inside it and returns the file path. It returns "" on
     * NullPointerException or ParseException, e.g. when bmp is null.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        try {
            String AndriodExternalpath
                    = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The quality value only affects lossy formats; the caller here always passes JPEG.
            bmp.compress(format, 100, bytes);
            File direct = new File(AndriodExternalpath + AppUtils.SDCardPath + AppUtils.abc + CategoryName + "/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            File destination1 = new File(direct, filename);
            try {
                // createNewFile returns false if the file already exists; the FileOutputStream
                // below then truncates it.
                destination1.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(destination1);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            // Returned once the File object exists, even if writing failed, because the
            // IOExceptions above are only printed.
            return destination1.getPath().toString();
        } catch (NullPointerException e4) {
            return "";
        } catch (ParseException e) {

            e.printStackTrace();
            return "";
        }
    }

}
