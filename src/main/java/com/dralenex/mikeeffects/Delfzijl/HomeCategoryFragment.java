/*
 * Shows a three-column grid of the images stored for one category, which it reads from the local
 * database by the name passed in the fragment arguments. Each cell shows a local copy if its
 * ".txt" marker file exists. Otherwise it loads the image from the server with Picasso and writes
 * the fetched bitmap to external storage. Tapping a downloaded cell stores its category and file
 * in preferences and replaces the container with HomeDetailFragment. Tapping any other cell queues
 * its position in the fragment's shared stack list, and DownloadManager fetches the markers one at
 * a time. A BroadcastReceiver pops the head of that list on each completion or failure, starts the
 * next download, and unregisters once the list is empty.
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
import android.support.v4.app.FragmentManager;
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
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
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

public class HomeCategoryFragment extends Fragment {
    public GridAdapter gridAdapter;
    AppPreferences appPrefs;
    /**
     * Static, so every instance of this fragment shares one value, and the most recently created
     * view overwrites it.
     */
    private static String name;
    RecyclerView mainPip;
    /**
     * Used as a FIFO queue of adapter positions: index 0 is the download in progress and later
     * entries wait. The adapter reads it both to show progress overlays and to chain downloads.
     */
    ArrayList<Integer> stack;
    ArrayList<ReadyImage> arrayList;
    DatabaseAdapter databaseAdapter;
    GridLayoutManager gridLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        try {
            mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
            // The second argument sets the span count, giving three columns per row.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            mainPip.setLayoutManager(gridLayoutManager);
            arrayList = new ArrayList<ReadyImage>();
            appPrefs = new AppPreferences(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());

            // If the arguments or the "CategoryName" key are missing, the exception is caught
            // below, and the view is returned with no adapter and with stack still null.
            name = getArguments().getString("CategoryName").toString();
            Log.e("Title", name);

            arrayList.addAll(databaseAdapter.getAllReadyDataByCategory(name));
            gridAdapter = new GridAdapter(getActivity(), arrayList);
            mainPip.setAdapter(gridAdapter);
            // Created only after the adapter is set, so any code that reads stack relies on this
            // block having run to here.
            stack = new ArrayList<>();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Compresses bmp into memory, makes sure the folder <external>/SDCardPath+Ready+CategoryName/
     * exists, and writes the bytes to filename in it. For example, category "Love" and file
     * "a.jpg" give <external>/<SDCardPath><Ready>Love/a.jpg. The method returns that path, or ""
     * when a NullPointerException is raised, for example by a null bmp.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        String path1;
        File file;
        FileOutputStream fos = null;
        ByteArrayOutputStream bytes;
        try {
            path1 = Environment.getExternalStorageDirectory().toString();
            bytes = new ByteArrayOutputStream();
            // A quality of 100 is passed, and the format is chosen by the caller (JPEG from the
            // Picasso callback).
            bmp.compress(format, 100, bytes);
            File file1 = new File(path1 + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/");
            if (!file1.exists()) {
                file1.mkdirs();
            }
            file = new File(file1, filename);
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        try {
            try {
                // A failure here is only printed; the FileOutputStream below still tries to create
                // the file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // If opening fails, fos stays null, so fos.write throws a NullPointerException,
                // and the outer catch returns "".
                fos = new FileOutputStream(file);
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

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // Reached even when the write raised an IOException, so a returned path does not prove the
        // file was written.
        return file.getPath().toString();
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        /**
         * The same list object the fragment filled from the database, passed in at construction.
         */
        private ArrayList<ReadyImage> arrayList;
        private Context mContext;
        private String path = Environment.getExternalStorageDirectory().toString();
        private Activity activity;
        DownloadManager.Request request;
        DownloadManager downloadManager;
        long downloadvalue;
        boolean currentDownloadingFlag = false;
        String pipname, Images;
        Display display;
        int width, height, w;

        public GridAdapter(Context mContext, ArrayList<ReadyImage> _arrayList) {
            this.mContext = mContext;
            arrayList = _arrayList;

            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();

            // 28 percent of the screen width, e.g. 1080 px gives 302.
            w = width * 28 / 100;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            // create a new view
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Replaces the constructor's context with the parent's; Picasso in onBindViewHolder
            // uses this one.
            mContext = parent.getContext();

            ViewHolder vh = new ViewHolder(rowView);
            return vh;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                String CategoryName = arrayList.get(position).getCategoryReady().trim();
                // The ".txt" name is the marker that DownloadManager saves; its presence decides
                // whether the item counts as downloaded. FileName1 keeps the original image name
                // for the local preview.
                final String FileName = arrayList.get(position).getImages().trim().replaceAll(".jpg", ".txt");
                final String FileName1 = arrayList.get(position).getImages().trim();
                holder.download_icon.setVisibility(View.VISIBLE);

                String path1 = path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName;
                // When the marker exists, the download icon is hidden and the image is read from
                // the same category folder, where saveImageToSD wrote it on an earlier Picasso
                // load.
                if (AppUtils.isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {

                    // The URL is DataURL + CatergoryReady + the category with spaces turned into
                    // %20 + "/" + the image name, so "My Cat" becomes "My%20Cat". On success the
                    // bitmap now in the ImageView is saved locally; errors are ignored.
                    Picasso.with(mContext).load(AppUtils.DataURL + AppUtils.CatergoryReady + arrayList.get(position).getCategoryReady().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getImages()).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                            // The cast assumes Picasso set a BitmapDrawable; any exception while
                            // saving is swallowed, so the grid still shows the image.
                            Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            try {
                                saveImageToSD(bitmap, arrayList.get(position).getImages(), Bitmap.CompressFormat.JPEG, arrayList.get(position).getCategoryReady());
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });


                }

                // Rows are bound again on every notifyDataSetChanged, so the overlay follows queue
                // membership rather than being left from an earlier bind.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }


                // The position is stored as a string and parsed back in onClick to choose the
                // queue entry.
                holder.imageView.setTag(position + "");
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            int pos = Integer.parseInt(v.getTag().toString());
                            String CategoryName = arrayList.get(position).getCategoryReady().trim();
                            String FileName = arrayList.get(position).getImages().trim().replaceAll(".jpg", ".txt");
                            String path1 = path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/" + FileName;


                            // The same marker check as in binding: a downloaded item opens the
                            // detail view, and any other item is queued.
                            if (AppUtils.isFileFoundpath(path1)) {
                                appPrefs.setCategoryReady(CategoryName);
                                appPrefs.setReadyImages(FileName);

                                FragmentManager fragmentManager = getFragmentManager();
                                HomeDetailFragment homedetailfragment = new HomeDetailFragment();
                                fragmentManager.beginTransaction().replace(R.id.container, homedetailfragment).commit();

                            } else {
                                // Queue the item; only one download runs at a time
                                if (!stack.contains(pos))
                                    stack.add(pos);

                                // Starts a download only when none is running. Otherwise the
                                // position waits in stack, and the receiver starts it when the one
                                // ahead of it finishes.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }

                                // Shown at once, so the tapped cell shows progress before the next
                                // rebind.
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
            return arrayList.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Returning the position makes each row its own view type, so RecyclerView reuses a holder
         * only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Fetches the ".txt" marker for one position. It sets pipname, Images, request and
         * downloadvalue, and the receiver reads these fields.
         */
        private void Download(final int position) {

            pipname = arrayList.get(position).getCategoryReady();
            Images = arrayList.get(position).getImages();
            pipname = pipname.trim();
            // Creates the category folder before the download is enqueued.
            File direct = new File(Environment.getExternalStorageDirectory() + AppUtils.SDCardPath + AppUtils.Ready + pipname + "/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            // The system service and the receiver registration both go through Alkmaar.activity
            // rather than this adapter's context.
            downloadManager = (DownloadManager) Alkmaar.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // The URL is the image URL with "/Base64/" before the name and ".jpg" replaced by
            // ".txt", e.g. ".../Love/Base64/a.txt".
            Uri downloadUri = Uri.parse(AppUtils.DataURL + AppUtils.CatergoryReady + arrayList.get(position).getCategoryReady().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).getImages().replace(".jpg", ".txt"));

            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(AppUtils.SDCardPath + AppUtils.Ready + pipname + "/", arrayList.get(position).getImages().replace(".jpg", ".txt"));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // Only the latest id is kept, so the receiver can check just this one download.
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on each call, including calls the receiver makes to chain the next item.
            Alkmaar.activity.registerReceiver(downloadReceiver, intentFilter);

        }


        /**
         * Runs for every download-complete broadcast, but it queries only the id in downloadvalue,
         * so a broadcast for another download looks up the current one instead.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                // If this id has no row, moveToFirst fails and nothing changes apart from closing
                // the cursor.
                query.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int columnindex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnindex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {

                            request.setDescription("Please Wait ...");
                            request.setDescription("Download Complete");
                            notifyDataSetChanged();

                            try {

                                // Drops the finished head and then either starts the next queued
                                // position or clears the flag and unregisters. That keeps exactly
                                // one download running while the queue is non-empty.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    Alkmaar.activity.unregisterReceiver(downloadReceiver);
                                }

                            } catch (Exception e) {

                            } finally {
                                Log.e("Finally", "Called");
                                // Always runs, so rows redraw and their overlays and icons follow
                                // the updated queue and marker files.
                                gridAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        request.setDescription("Download failed");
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
                // Closed on every path that reaches here, including when no row matched.
                cursor.close();
            }
        };
    }

}
