/*
 * Backs a grid of at most nine image tiles, each labelled with its item's category. For each tile,
 * getView first looks for a Base64 text copy of the image under external storage in
 * SDCardPath/Ready/<category>/. If that copy exists, decode turns it into the bitmap. Otherwise
 * Picasso fetches the image from the remote data URL, and onSuccess passes the shown bitmap to
 * saveImageToSD. saveImageToSD writes it under the category folder once isInBaseFolder confirms
 * the target stays inside Ready. The item list and context are static, so the most recently
 * constructed adapter sets what every instance and decode read.
 */
package com.dralenex.mikeeffects.Baarn;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.os.Environment;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenex.mikeeffects.Best.ReadyImage;
import com.dralenex.mikeeffects.Delfzijl.HomeDetailFragment;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class HomeDetailGridAdapter extends ArrayAdapter<ReadyImage> {

    private String path = Environment.getExternalStorageDirectory().toString();

    Activity activity;
    /**
     * Static so that the static decode can reach resources for its fallback icon; each constructor
     * call overwrites it.
     */
    public static  Context mContext;
    private int layoutResourceId;
    /**
     * Static and reassigned by each constructor and by setGridData; getView and its Picasso
     * callbacks read items from whatever list it holds at that moment.
     */
    public static ArrayList<ReadyImage> filesModelsArrayList;
    public static Context context;
    AppPreferences appPrefs;
    DownloadManager downloadManager;
    long downloadvalue;
    String pipname;
    DownloadManager.Request request;
    /**
     * Screen width in pixels, read once in the constructor and used to size the square tiles.
     */
    int DisplayWidth;
    String Images;

    /**
     * The context must be an Activity: it is cast here for the window manager and in getView for
     * the layout inflater, and any other context throws ClassCastException.
     */
    public HomeDetailGridAdapter(Context mContext, int layoutResourceId, ArrayList<ReadyImage> filesModelsArrayList) {
        super(mContext, layoutResourceId, filesModelsArrayList);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.filesModelsArrayList = filesModelsArrayList;
        appPrefs = new AppPreferences(mContext);
        activity = ((Activity) mContext);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();


    }

    /**
     * Replaces the list and redraws; ArrayAdapter keeps the list given to super, but getCount and
     * getView read this field.
     */
    public void setGridData(ArrayList<ReadyImage> mGridData) {
        this.filesModelsArrayList = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // Child views are looked up only for a freshly inflated row; a recycled row carries its
        // ViewHolder in its tag, so scrolling repeats no lookups.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) row.findViewById(R.id.grid_item_image);
            // Each tile is a square a third of the screen wide, e.g. a 1080 px display gives 360
            // by 360 tiles.
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth / 3, DisplayWidth / 3));
            holder.imgname = (TextView) row.findViewById(R.id.imgname);
            holder.LL_progress = (FrameLayout) row.findViewById(R.id.LL_Progress);
            holder.download_icon = (ImageView) row.findViewById(R.id.download_icon);

            row.setTag(holder);
        } else {

            holder = (ViewHolder) row.getTag();

        }

        ReadyImage item = filesModelsArrayList.get(position);
        holder.imgname.setText(item.getCategoryReady());

        pipname = filesModelsArrayList.get(position).getCategoryReady();
        pipname = pipname.trim();
        // The cached copy has the image's name with .jpg swapped for .txt, e.g. a1.jpg is looked
        // for as a1.txt.
        Images = filesModelsArrayList.get(position).getImages().replaceAll(".jpg", ".txt");

        //For Download ICon
        String FolderPath =Environment.getExternalStorageDirectory().toString();
        String pathfilse = FolderPath+AppUtils.SDCardPath+ AppUtils.Ready+pipname+"/"+Images;
        // Reset on every bind because a recycled row keeps whatever state its previous item left.
        holder.download_icon.setVisibility(View.VISIBLE);
        // A cached text file means the image is already on the device, so the download icon is
        // hidden and the bitmap is decoded locally instead of fetched.
        if(AppUtils.isFileFoundpath(pathfilse)) {
              holder.download_icon.setVisibility(View.GONE);
            String Path =Environment.getExternalStorageDirectory().toString();

            String textpath = Path+AppUtils.SDCardPath+ AppUtils.Ready+pipname+"/"+Images;
            holder.imageView.setImageBitmap(decode(textpath));
        }else {

            // Final copy of the holder for the anonymous callback, which cannot capture the
            // reassigned local.
            final ViewHolder holder1 = holder;
            // Spaces in the trimmed category become %20, so Summer Fun becomes Summer%20Fun in the
            // URL; the image name is appended unchanged.
            Picasso.with(mContext)
                    .load( appPrefs.getALLDataURL() + AppUtils.ReadyURL + filesModelsArrayList.get(position).getCategoryReady().trim().replaceAll(" ", "%20") + "/" + filesModelsArrayList.get(position).getImages())
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The bitmap is read back from the ImageView Picasso has just filled,
                            // so the saved image is exactly the one on screen.
                            Bitmap bitmap = ((BitmapDrawable) holder1.imageView.getDrawable()).getBitmap();
                            try {
                                saveImageToSD(bitmap, filesModelsArrayList.get(position).getImages(), Bitmap.CompressFormat.JPEG, filesModelsArrayList.get(position).getCategoryReady());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

        }
        // Positions listed in the fragment's stack show the progress overlay; the check runs on
        // every bind so a recycled row loses it when its new position is not listed.
        if (HomeDetailFragment.stack.contains(position)) {
            holder.LL_progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_progress.setVisibility(View.GONE);
        }

        return row;
    }



    public int getItemCount() {
        // At most 9 tiles, fewer when the list is shorter.
        return Math.min(9, filesModelsArrayList.size());
    }

    public long getItemId(int position) {
        return position;
    }


    public int getItemViewType(int position) {
        return position;
    }



    public int getCount() {
        // At most 9 tiles, fewer when the list is shorter.
        return Math.min(9, filesModelsArrayList.size());
    }

    public static class ViewHolder {
        TextView imgname;
        ImageView imageView;
        ProgressBar progressBar;
        FrameLayout LL_progress;
        ImageView download_icon;
    }

    // Reads a Base64-encoded image from a text file; falls back to the launcher icon
    public static Bitmap decode(String Path) {

        String path=  Environment.getExternalStorageDirectory().toString();
        StringBuilder text = new StringBuilder();
        Bitmap b = null;
        try {
            File f = new File(Path);
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            // Any failure on the way, such as a missing file or text that is not valid Base64, is
            // swallowed and leaves b null.
            byte[] decodedString = Base64.decode(text.toString(), Base64.DEFAULT);
            b= BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            br.close();

        } catch (Exception e) {
        }
        // BitmapFactory also returns null for bytes that are not a decodable image, so this
        // fallback covers both cases; it reads the static mContext, so an adapter must have been
        // constructed first.
        if (b == null) {

            b = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

        }

        return b;

    }
    /**
     * Returns the written file's path, or an empty string when the name is rejected or the stream
     * cannot be opened; the bitmap is compressed into memory before any file is touched.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format, String CategoryName) {
        String stored = "";
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().toString();

            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // 100 is the top of the 0 to 100 quality range.
            bmp.compress(format, 100, bytes);



            File folder = new File(path + AppUtils.SDCardPath + AppUtils.Ready + CategoryName + "/");

            File newFile = new File(folder, filename);
            // Same canonical-path check as in ReadyImageAdapter: names that resolve outside SDCardPath/Ready
            // return "" before any folders are created.
            if (!isInBaseFolder(new File(path + AppUtils.SDCardPath + AppUtils.Ready), newFile)) {
                return "";
            }

            if (!folder.exists()) {
                folder.mkdirs();
            }

            try {
                // createNewFile returns false for an existing file and the stream below truncates
                // it, so saving again overwrites the earlier copy.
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
                // If the stream failed to open, fos is null here; the NullPointerException from
                // write, raised again by close in finally, reaches the outer catch and yields an
                // empty string.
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
     * The appended separator stops a sibling sharing the prefix, such as ReadyOld beside Ready,
     * from passing, and a name like ../x.jpg resolves outside the base and is rejected; if a
     * canonical path cannot be computed the answer is false.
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
