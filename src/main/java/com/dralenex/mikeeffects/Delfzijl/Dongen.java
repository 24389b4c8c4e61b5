/*
 * A fragment that shows a three-column grid of background images for one category, read from the
 * database by the "Title" argument. A cell shows its local JPEG when a matching .txt marker file
 * exists in the category folder on external storage. Otherwise the JPEG is loaded from the server
 * with Picasso and saved to that folder. Tapping a cell that has the marker stores its names in
 * preferences and opens Alkmaar. Tapping one without it queues its position in stack, and the .txt
 * file is fetched with DownloadManager one at a time. A completion receiver on Alkmaar.activity
 * pops the queue, starts the next item and refreshes the grid.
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

import com.dralenex.mikeeffects.AaenHunze.Alkmaar;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.BackgroundImage;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static com.dralenex.mikeeffects.Drimmelen.AppUtils.CategoryBackgrounds;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.DataURL;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.SDCardPath;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.background;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.isFileFoundpath;

public class Dongen extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment and is overwritten by each
     * onCreateView.
     */
    private static String name;
    public GridAdapter gridAdapter;
    ArrayList<BackgroundImage> arrayList;
    DatabaseAdapter databaseAdapter;
    AppPreferences appPrefs;
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;

    // positions queued for download; the first entry is the one currently downloading
    ArrayList<Integer> stack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.pip_fragment_pip, container, false);
        mainPip = rootView.findViewById(R.id.mainPip);
        // Three cells per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        // The fragment requires a "Title" argument: if getArguments() is null, or the key is
        // absent so getString returns null, this line throws NullPointerException.
        name = getArguments().getString("Title").toString();

        Log.e("Title", name);

        // The category name filters the database rows, and the adapter below keeps this same list
        // as its data.
        arrayList.addAll(databaseAdapter.getAllDataByCategory(name));

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        stack = new ArrayList<>();
        return rootView;
    }

    /**
     * Compresses bmp in memory at quality 100, writes it to external storage + SDCardPath +
     * background + CategoryName + "/" + filename, and returns that path. It returns "" when a
     * NullPointerException or ParseException is caught. Example: filename "sky.jpg" in category
     * "Sea" gives ".../Sea/sky.jpg".
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        String path = "";

        FileOutputStream fos;
        ByteArrayOutputStream bytes;
        File file;
        File dir;

        try {
            path = Environment.getExternalStorageDirectory().toString();

            fos = null;
            bytes = new ByteArrayOutputStream();

            // Compression runs before any folder is made, so a null bmp ends in the first catch
            // with no directory created.
            bmp.compress(format, 100, bytes);

            dir = new File(path + SDCardPath + background + CategoryName + "/");
            if (!dir.exists())
                dir.mkdirs();
            file = new File(dir, filename);

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }


        try {

            try {
                // An IOException here is only logged, and the code still tries to open and write
                // the file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // If opening fails, fos stays null, so fos.write throws NullPointerException and
                // the outer catch returns "".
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

            // The path is also returned when the write or close failed with IOException, because
            // that catch only logs.
            return file.getPath().toString();

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Binds each BackgroundImage to a cell and runs the download queue, using the fragment's stack
     * as the queue.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        /**
         * True while a download is in flight; it decides whether a tap starts a download or only
         * joins the queue.
         */
        boolean currentDownloadingFlag = false;
        DownloadManager.Request request;
        DownloadManager downloadManager;
        String pipname;
        /**
         * Holds the id of the most recent enqueue only, and the receiver filters on it.
         */
        long downloadvalue;
        int w, height, width;
        Display display;
        private Context mContext;
        private Activity activity;
        private ArrayList<BackgroundImage> arrayList;
        private String path = Environment.getExternalStorageDirectory().toString();
        String CategoryName;

        /**
         * ACTION_DOWNLOAD_COMPLETE is delivered for any finished download, so the receiver looks
         * up the row for downloadvalue and acts only when that row is successful or failed. Other
         * statuses fall through to closing the cursor.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //check status of the download
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                // downloadManager is assigned in Download(), which is also where this receiver is
                // registered, so it is set before any callback.
                Cursor cursor = downloadManager.query(q);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    //switch on status and notify user as appropriate
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        //download complete
                        try {
                            String message = "Please Wait ...";
                            request.setDescription(message);
                            message = "Download Complete";
                            request.setDescription(message);
                            try {
                                // Drops the finished head, then starts the new head. Example:
                                // stack [4, 7] becomes [7] and Download(7) runs.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    // The receiver stays registered across queued items and is
                                    // removed only when the queue empties.
                                    Alkmaar.activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {

                            } finally {
                                Log.e("Finally", "Called");
                                // Refreshes every cell so the finished one loses its progress
                                // overlay and, now that its marker exists, its download icon.
                                gridAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        //download failed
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
                // Runs for every broadcast, whether or not a row was found.
                cursor.close();
            }
        };

        /**
         * mContext must be an Activity, or the cast throws ClassCastException.
         */
        public GridAdapter(Context mContext, ArrayList<BackgroundImage> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // w is 28 percent of the raw display width, for example 1080 px gives 302.
            w = (width * 28) / 100;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // Replaces the constructor's context with the parent's, which Picasso then uses.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {

                String CategoryName = arrayList.get(position).getCategoryName().trim();
                // The marker name is the image name with .jpg replaced by .txt, for example
                // "sky.jpg" gives "sky.txt". The marker's presence means the download finished.
                String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                final String FileName1 = arrayList.get(position).getImageName().trim();
                holder.download_icon.setVisibility(View.VISIBLE);
                final String path1 = path + SDCardPath + background + CategoryName + "/" + FileName;
                if (isFileFoundpath(path1)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();


                    // Shows the JPEG that an earlier Picasso load saved beside the marker.
                    File file = new File(path + SDCardPath + background + CategoryName + "/" + FileName1);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {
                    // Spaces in the category become %20 in the URL, for example "Sea Side" gives
                    // "Sea%20Side/sky.jpg".
                    Picasso.with(mContext).load(DataURL + CategoryBackgrounds + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getImageName()).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The loaded bitmap is read back from the view and saved as JPEG into
                            // the category folder, ready for when the marker arrives.
                            Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            try {
                                // Save failures are swallowed, so the cell just keeps loading from
                                // the network.
                                saveImageToSD(bitmap, arrayList.get(position).getImageName(), Bitmap.CompressFormat.JPEG, arrayList.get(position).getCategoryName());

                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }

                // The overlay shows for every queued position, not only the one currently
                // downloading.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The click handler parses this tag, so a non-numeric tag would throw
                // NumberFormatException, which the catch below logs. The handler itself uses the
                // captured position.
                holder.imageView.setTag(position + "");

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Integer.parseInt(v.getTag().toString());

                            String CategoryName = arrayList.get(position).getCategoryName().trim();
                            String FileName = arrayList.get(position).getImageName().trim().replaceAll(".jpg", ".txt");
                            final String path1 = path + SDCardPath + background + CategoryName + "/" + FileName;
                            // The marker is checked again on tap, since a download may have
                            // finished after this cell was bound.
                            if (isFileFoundpath(path1)) {
                                // The name stored in preferences is the .txt marker name.
                                appPrefs.setImageName(FileName);
                                appPrefs.setCategoryName(CategoryName);
                                Intent intent = new Intent(getActivity(), Alkmaar.class);
                                intent.putExtra("FragmentName", "ABCFragment");
                                getActivity().startActivity(intent);
                            } else {
                                // The queue does not check for duplicates, so tapping a pending
                                // cell again appends its position a second time.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    stack.add(position);
                                    Download(position);
                                    gridAdapter.notifyDataSetChanged();
                                    Log.e("New Download Start", "" + position);
                                } else {
                                    gridAdapter.notifyDataSetChanged();
                                    stack.add(position);
                                    Log.e("Queue", "" + position);
                                }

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
         * Each position gets its own view type, so a holder is reused only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Makes the category folder, then enqueues the marker from the server's Base64 subfolder
         * into the same relative public path. It records the id and registers the receiver.
         * Example: "sky.jpg" in "Sea Side" fetches "Sea%20Side/Base64/sky.txt" and saves it as
         * SDCardPath + background + "Sea Side/sky.txt".
         */
        private void Download(int position) {
            pipname = arrayList.get(position).getCategoryName();
            pipname = pipname.trim();
            File direct = new File(Environment.getExternalStorageDirectory()
                    + SDCardPath + background + pipname);

            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) Alkmaar.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(DataURL + CategoryBackgrounds + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            request = new DownloadManager.Request(downloadUri);
            // Allowed over Wi-Fi or mobile data, but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir(SDCardPath + background + pipname + "/", arrayList.get(position).getImageName().replace(".jpg", ".txt"));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // This runs on every call, including each queued item that the receiver starts.
            Alkmaar.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * Holds the preview image, the download icon and the progress overlay of one cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                imageView = itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = itemView.findViewById(R.id.download_icon);
                LL_Progress = itemView.findViewById(R.id.LL_Progress);
            }
        }

    }
}
