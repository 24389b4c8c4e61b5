/*
 * Shows one category's images in a three-column grid and downloads each image's Base64 text file
 * on demand, one at a time. The category comes from the "Title" argument, and its rows come from
 * DatabaseAdapter. When a cell is bound and its .txt file is already on external storage, the cell
 * shows the PNG from disk. Otherwise Picasso loads the PNG from the server and saveImageToSD
 * writes it to disk. Tapping a cell whose .txt exists saves the choice in AppPreferences and opens
 * Almere. Tapping any other cell adds it to the stack queue, and the adapter's DownloadManager
 * receiver works through that queue in order.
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

import com.dralenex.mikeeffects.AaenHunze.Alkmaar;
import com.dralenex.mikeeffects.AaenHunze.Almere;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.AbcImage;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static com.dralenex.mikeeffects.Drimmelen.AppUtils.CategoryABC;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.DataURL;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.SDCardPath;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.abc;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.isFileFoundpath;

/**
 * A simple {@link Fragment} subclass.
 */
public class AbcTabFragment extends Fragment {
    /**
     * Root of external storage, used as the prefix of every local path built below.
     */
    private String path = Environment.getExternalStorageDirectory().toString();

    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    ArrayList<AbcImage> arrayList;
    public AbcTabFragment.GridAdapter gridAdapter;
    DownloadManager downloadManager;
    /**
     * Id of the most recently enqueued download; the receiver queries only this id.
     */
    long downloadvalue;

    DownloadManager.Request request;
    String CategoryName;
    /**
     * Category title read from the fragment arguments and used to pick the database rows.
     */
    private static String name;
    /**
     * Adapter positions waiting for their .txt download, in tap order; the head is the one
     * currently downloading.
     */
    ArrayList<Integer> stack;
    DatabaseAdapter databaseAdapter;
    AppPreferences appPrefs;

    String pipname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);// Inflating the layout
        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);            // Defining the recycler view
        // Now defining the layout manager
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);                                        // Now setting the layout manager

        arrayList = new ArrayList<AbcImage>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        // Requires a "Title" argument; the rows for that category fill the adapter's list before
        // it is attached.
        name = getArguments().getString("Title").toString();
        arrayList.addAll(databaseAdapter.getAllABCdatabycategory(name));

        gridAdapter = new AbcTabFragment.GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        // Created after the adapter is set, but before any binding or click can read it.
        stack = new ArrayList<>();

        return rootView;
    }

    public class GridAdapter extends RecyclerView.Adapter<AbcTabFragment.GridAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<AbcImage> arrayList;
        private Activity activity;
        Display display;
        int width, height, thumbWidth;
        boolean currentDownloadingFlag = false;

        public GridAdapter(Context mContext, ArrayList<AbcImage> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            activity = (Activity) mContext;
            // Screen size is read once, when the adapter is built.
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // About 28% of screen width; for example, a width of 1080 gives 30240 / 100 = 302.
            thumbWidth = (width * 28) / 100;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            public ViewHolder(View view) {
                super(view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, viewGroup, false);
            // The parent's context replaces the constructor context and is the one Picasso uses.
            mContext = viewGroup.getContext();
            ViewHolder viewHolder = new ViewHolder(rowView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                String CategoryName = arrayList.get(position).getCategoryName().trim();

                // The .txt name marks a finished download, while FileName1 keeps the .png name of
                // the picture on disk; for example, "lion.png" gives "lion.txt".
                String FileName = arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");
                final String FileName1 = arrayList.get(position).getImages().trim();

                holder.download_icon.setVisibility(View.VISIBLE);
                String path1 = path + SDCardPath + abc + CategoryName + "/" + FileName;
                // The .txt file's presence decides the cell's state: if found, the icon is hidden
                // and the PNG saved beside it is shown from disk.
                if (isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File dir = new File(path + SDCardPath + abc + CategoryName + "/" + FileName1);
                    Log.e("savetext", path1);
                    Uri bmpUriFrame = Uri.fromFile(dir);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {

                    // Remote URL is DataURL + CategoryABC + category with spaces written as %20 +
                    // "/" + image name; only the category part is encoded.
                    Picasso.with(mContext).load(DataURL + CategoryABC + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getImages()).into(holder.imageView, new Callback() {

                        @Override
                        public void onSuccess() {
                            // The drawable Picasso placed in the view is cast to BitmapDrawable to
                            // get the bitmap to save.
                            Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            try {
                                Handler handler1 = new Handler();
                                // The save runs 200 ms later on the current thread's looper and
                                // stores the PNG in the category folder, where later binds read
                                // it.
                                handler1.postDelayed(new Runnable() {

                                    public void run() {
                                        saveImageToSD(bitmap, arrayList.get(position).getImages(), Bitmap.CompressFormat.PNG, arrayList.get(position).getCategoryName());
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

                // Cells waiting in the queue keep their progress overlay when they are bound again
                // after notifyDataSetChanged.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }


                // The position is stored as text on the view, and the click handler parses it back
                // into pos.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String CategoryName = arrayList.get(position).getCategoryName().trim();
                            String FileName = arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");
                            String path1 = path + SDCardPath + abc + CategoryName + "/" + FileName;

                            // An existing .txt file means the item is ready: the category and the
                            // .txt name go to preferences, Almere starts and the host activity
                            // finishes.
                            if (isFileFoundpath(path1)) {
                                appPrefs.setCategoryAbc(CategoryName);
                                appPrefs.setImagesABC(FileName);
                                Intent intent = new Intent(getActivity(), Almere.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                // Each position is queued once, however often it is tapped.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // Only one download runs at a time; later taps just wait in the
                                // stack, and the receiver starts them.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                // The overlay is shown at once, without waiting for the next bind.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (final ParseException e) {
                e.printStackTrace();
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
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Starts the DownloadManager request for one queued position and registers the completion
         * receiver.
         */
        private void Download(final int position) {
            pipname = arrayList.get(position).getCategoryName();
            pipname = pipname.trim();

            // The category folder is created before the request, which writes into it.
            File direct = new File(Environment.getExternalStorageDirectory()
                    + SDCardPath + abc + pipname);

            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) Alkmaar.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // For example, category "Big Cats" and image "lion.png" give a URL ending in
            // "Big%20Cats/Base64/lion.txt"; the file lands as "lion.txt" under SDCardPath + abc +
            // "Big Cats/".
            Uri downloadUri = Uri.parse(DataURL + CategoryABC + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).getImages().replace(".png", ".txt"));

            request = new DownloadManager.Request(downloadUri);
            // Allowed over Wi-Fi or mobile data but not while roaming; the notification stays
            // after completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(SDCardPath + abc + pipname + "/", arrayList.get(position).getImages().replace(".png", ".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The new id replaces downloadvalue, so the receiver only tracks this latest request.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Alkmaar.activity.registerReceiver(downloadReceiver, intentFilter);
            // Rebinding shows the progress overlay on every queued cell.
            notifyDataSetChanged();
        }

        /**
         * Handles each finished download: it removes the queue head, starts the next queued
         * position, or clears the busy flag and unregisters when the queue is empty.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                // The broadcast's own extras are not read; the status comes from querying the
                // tracked id.
                query.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(query);
                // If the id is unknown to DownloadManager the cursor is empty and nothing changes.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            String message = "Please Wait ...";
                            request.setDescription(message);
                            request.setDescription("Download Complete");
                            try {
                                // The head is the position whose download just completed.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    Alkmaar.activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {
                            } finally {
                                // Runs on every success path, so the finished cell rebinds, finds
                                // its .txt file and hides the icon.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // A failed download leaves nothing on disk, so that cell keeps its
                        // download icon after the redraw.
                        String message = "Download failed";
                        request.setDescription(message);
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            Alkmaar.activity.unregisterReceiver(downloadReceiver);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed whatever the status was.
                cursor.close();
            }
        };
    }

    /**
     * Compresses the bitmap at quality 100 into memory, creates the category folder if needed,
     * writes the bytes to a file named filename and returns its path.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        try {
            // Local variable that hides the field of the same name; both hold the external storage
            // root.
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG output is lossless, so the quality value of 100 has no effect for that format.
            bmp.compress(format, 100, bytes);

            String dirName = path + SDCardPath + abc + CategoryName + "/";
            File dir1 = new File(dirName);
            if (!dir1.exists())
                dir1.mkdirs();

            File file = new File(dir1, filename);
            try {
                // createNewFile failing is only logged; the FileOutputStream below still tries to
                // open the file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(file);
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
            // The path is returned even if the write failed.
            return file.getPath().toString();

        } catch (final ParseException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
        }
        // An empty string is returned only when a ParseException or NullPointerException skipped
        // the normal return.
        return "";
    }
}
