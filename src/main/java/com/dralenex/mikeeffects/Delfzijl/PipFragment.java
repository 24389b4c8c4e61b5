/*
 * Shows a three-column grid of AbcImage entries from one randomly chosen category. Each tile is
 * loaded from local storage when its base64 .txt file exists; otherwise Picasso fetches it from
 * DataURL and the result is saved back to storage. Tapping a downloaded tile stores its category
 * and file name in AppPreferences and opens AlphenChaam. Tapping any other tile appends its
 * position to stack, which acts as a first-in, first-out queue of DownloadManager downloads. Only
 * the head of stack downloads at a time: currentDownloadingFlag marks that a download is running,
 * and downloadReceiver drops the head when it finishes or fails and then starts the next one.
 */
package com.dralenex.mikeeffects.Delfzijl;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralenex.mikeeffects.AaenHunze.AlphenChaam;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Best.AbcImage;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static com.dralenex.mikeeffects.Drimmelen.AppUtils.CategoryABC;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.DataURL;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.SDCardPath;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.abc;
import static com.dralenex.mikeeffects.Drimmelen.AppUtils.isFileFoundpath;

public class PipFragment extends Fragment {


    /**
     * External storage root; file paths are built as path + SDCardPath + abc + category + "/" +
     * name.
     */
    private String path =
            Environment.getExternalStorageDirectory().toString();
    RecyclerView mainPip;
    public GridAdapter gridAdapter;
    String CategoryName;
    DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue; downloadReceiver queries only this id.
     */
    long downloadvalue;
    DatabaseAdapter databaseAdapter;
    AppPreferences appPrefs;
    /**
     * Trimmed category of the item most recently passed to Download, used as the download title
     * and folder.
     */
    String pipname;
    ArrayList<AbcImage> arrayList = null;
    ArrayList<AbcImage> arrayListcategory = null;
    /**
     * The latest enqueued request; later setDescription calls change only this object.
     */
    Request request;
    /**
     * Adapter positions waiting to download; index 0 is the one running. A tile tapped again
     * before its file exists is appended again.
     */
    ArrayList<Integer> stack;
    GridLayoutManager gridLayoutManager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container,
                false);
        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        // Three columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<AbcImage>();
        appPrefs = new AppPreferences(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayListcategory = new ArrayList<AbcImage>();
        arrayListcategory.addAll(databaseAdapter.getAllABCdata());
        // Shuffling and then taking element 0 picks a random category each time the view is
        // created; an empty table makes get(0) throw IndexOutOfBoundsException.
        Collections.shuffle(arrayListcategory);
        arrayList.addAll(databaseAdapter.getAllABCdatabycategory(arrayListcategory.get(0).getCategoryName()));

        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        // stack must exist before any item is bound, because onBindViewHolder and the click
        // handler read it.
        stack = new ArrayList<>();

        return rootView;
    }




    /**
     * Compresses bmp at quality 100 into memory and writes the bytes to path + SDCardPath + abc +
     * CategoryName + "/" + filename. It returns that file path. CategoryName is used untrimmed. If
     * opening the stream fails, fOut stays null; the write then throws a NullPointerException,
     * which the outer catch turns into "".
     */
    public String saveImageToSD(Bitmap bmp, String filename,
                                CompressFormat format, String CategoryName) {
        try {

            String path =
                    Environment.getExternalStorageDirectory().toString();
            OutputStream fOut = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(format, 100, bytes);
            File file = new File(path + SDCardPath + abc + CategoryName
                    + "/");


            if (!file.exists()) {
                file.mkdirs();
            }


            File file1 = new File(file, filename);
            try {

                // createNewFile keeps an existing file, and the stream opened next then overwrites
                // it.
                file1.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
            try {

                fOut = new FileOutputStream(file1);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
            try {

                fOut.write(bytes.toByteArray());
                fOut.close();
            } catch (IOException e) {

                e.printStackTrace();
            }


            return file1.getPath().toString();

        } catch (NullPointerException e) {

            return "";
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return "";

    }

    /**
     * Binds each AbcImage to a tile and owns the download queue logic: Download enqueues the stack
     * head, and downloadReceiver advances the queue.
     */
    public class GridAdapter extends
            RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        private ArrayList<AbcImage> arrayList;
        boolean currentDownloadingFlag = false;

        Display display;
        int height;
        int width;
        int w;

        public GridAdapter(Context c, ArrayList<AbcImage> _arrayList) {


            mContext = c;
            arrayList = _arrayList;
            activity = (Activity) c;

            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pip_home_sub_adapter_layout1, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(rowView);
            // Replaces the constructor's context with the parent's; Picasso loads with this
            // context.
            mContext = viewGroup.getContext();
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            try {
                final String CategoryName = arrayList.get(position).getCategoryName().trim();
                // The local .txt name marks a downloaded item, e.g. "rose.png" becomes "rose.txt",
                // while FileName1 keeps the image file name that is shown.
                final String FileName = arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");
                final String FileName1 = arrayList.get(position).getImages().trim();
                holder.download_icon.setVisibility(View.VISIBLE);

                final String path2 = path + SDCardPath + abc + CategoryName + "/" +
                        FileName;
                // If the .txt exists, the download icon is hidden and the .png saved beside it is
                // shown from disk.
                if (isFileFoundpath(path2)) {
                    holder.download_icon.setVisibility(View.GONE);
                    final String path = Environment.getExternalStorageDirectory().toString();
                    File saveImage = new File(path + SDCardPath + abc + CategoryName + "/" +
                            FileName1);

                    Log.e("savetext", path2);
                    Uri bmpUriFrame = Uri.fromFile(saveImage);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Spaces in the category become %20 in the URL; the image name is appended
                    // unchanged.
                    Picasso.with(mContext).load(DataURL + CategoryABC + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getImages()).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            final Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();


                            try {

                                Handler handler = new Handler();
                                // After 200 ms the loaded bitmap is saved as JPEG under the item's
                                // original image name, in the category folder.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveImageToSD(bitmap, arrayList.get(position).getImages(), Bitmap.CompressFormat.JPEG, arrayList.get(position).getCategoryName());

                                    }
                                }, 200);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError() {
                            Log.e("Picasso Error","Error Catch");
                        }
                    });
                }
                // Queued positions, including the one downloading, show the progress overlay.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The tag holds the position as text; the click handler parses it, and a
                // non-numeric tag throws into its catch.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        try {
                            Integer.parseInt(view.getTag().toString());
                            final String CategoryName = arrayList.get(position).getCategoryName().trim();
                            String FileName = arrayList.get(position).getImages().trim().replaceAll(".png", ".txt");

                            String path2 = path + SDCardPath + abc + CategoryName + "/" + FileName;


                            // The same .txt check as in binding decides between opening the editor
                            // and queueing a download.
                            if (isFileFoundpath(path2)) {
                                appPrefs.setCategoryAbc(CategoryName);
                                appPrefs.setImagesABC(FileName);

                                Intent intent = new Intent(getActivity(), AlphenChaam.class);
                                intent.putExtra("FragmentName", "MainABCDJHHGF");
                                startActivity(intent);

                            } else {

                                // Only the first tap while the queue is idle calls Download; later
                                // taps only join stack, and the receiver starts them in order.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    stack.add(position);
                                    Download(position);
                                    // Rebinding shows the progress overlay for the newly queued
                                    // position.
                                    gridAdapter.notifyDataSetChanged();
                                    Log.e("New Download Start", position + "");
                                } else {
                                    gridAdapter.notifyDataSetChanged();
                                    stack.add(position);
                                    Log.e("Queue", position + "");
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

        @Override
        public int getItemViewType(int position) {

            // Each position is its own view type, so a holder is only reused for the same
            // position.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView) {

                super(itemView);

                imageView = (ImageView) itemView
                        .findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView
                        .findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView
                        .findViewById(R.id.LL_Progress);
            }


        }

        /**
         * Runs for every ACTION_DOWNLOAD_COMPLETE broadcast, but only looks at the latest enqueued
         * id (downloadvalue). A finished or failed download leaves the queue, and the next one
         * starts.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {

                DownloadManager.Query query = new DownloadManager.Query();
                // Broadcasts for other download ids still run this code, but the query only looks
                // at downloadvalue.
                query.setFilterById(downloadvalue);
                Cursor c =
                        downloadManager.query(query);
                // If the id has no row, the queue is left as it is.
                if (c.moveToFirst()) {
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {

                        try {

                            String msg = "Please Wait ...";
                            request.setDescription(msg);
                            msg = "Download Complete";
                            request.setDescription(msg);
                            try {
                                // Start the next queued download, or stop listening once the queue is empty
                                stack.remove(0);


                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    // The receiver stays registered while items remain; Download
                                    // registers it again for each next item.
                                    activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {

                            } finally {
                                Log.e("Finally", "Called");

                                // Runs even if advancing the queue threw, so the overlays always
                                // match stack.
                                gridAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                        String msg = "Download failed";
                        request.setDescription(msg);
                        // A failed download leaves the queue too, so the next one starts.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                            activity.unregisterReceiver(downloadReceiver);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }


                }
                // The cursor is closed on every path, including when no row matched.
                c.close();
            }
        };


        /**
         * Creates the category folder and enqueues the base64 .txt for the item at Position. The
         * URL is DataURL + CategoryABC + category (spaces as %20) + "/Base64/" + name with .png
         * replaced by .txt. The destination is the same SDCardPath + abc + category folder that
         * the bind and click checks test.
         */
        private void Download(final int Position) {
            pipname = arrayList.get(Position).getCategoryName();
            pipname = pipname.trim();
            File direct = new File(Environment.getExternalStorageDirectory()
                    + SDCardPath + abc + pipname);
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) activity
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(DataURL + CategoryABC + arrayList.get(Position).getCategoryName().trim().replaceAll(" ", "%20") + "/Base64/" + arrayList.get(Position).getImages().replace(".png", ".txt"));

            request = new Request(downloadUri);

            request.setAllowedNetworkTypes(
                    Request.NETWORK_MOBILE | Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false).setTitle(pipname)
                    .setDescription(
                            "Something useful. No, really.")
                    .setDestinationInExternalPublicDir(
                            SDCardPath + abc + pipname + "/",
                            arrayList.get(Position).getImages().replace(".png", ".txt"));
            request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // enqueue returns a new id, which overwrites downloadvalue, so the receiver tracks
            // only this download.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered with the activity, not the fragment.
            activity.registerReceiver(downloadReceiver, intentFilter);
            notifyDataSetChanged();

        }
    }

}
