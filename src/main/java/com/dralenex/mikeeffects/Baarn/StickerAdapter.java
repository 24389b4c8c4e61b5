/*
 * Binds a list of sticker entries to grid rows, each showing an image file from external storage
 * under a folder named by the entry's trimmed sticker name. On each bind the row image is loaded
 * from that file. A tap asks AppUtils whether the file exists, decodes it into a Bitmap through
 * MediaStore and passes it to Castricum.stickerView.addSticker. The adapter keeps the list it was
 * given and reads it again at bind and tap time.
 */
package com.dralenex.mikeeffects.Baarn;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralenex.mikeeffects.Best.StickerImage;
import com.dralenex.mikeeffects.Delfzijl.Castricum;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
    /**
     * Row count and row content come straight from this list, so changes made elsewhere appear
     * only after the RecyclerView is notified.
     */
    public  ArrayList<StickerImage> dataSet;
    private Context mContext;

    /**
     * Caches the three views of the shared row layout; this adapter hides download_icon and never
     * changes LL_Progress.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

        }
    }

    public StickerAdapter(ArrayList<StickerImage> data, Context context) {
        this.dataSet = data;
        this.mContext=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.imageViewIcon.setTag(""+listPosition);
        String StickerCName =dataSet.get(listPosition).getSticker();
        // Trimmed so the folder matches the one a download creates from the trimmed category, e.g.
        // " Love " becomes "Love".
        StickerCName=StickerCName.trim();
        // Rows here always point at local files, so the download badge from the shared layout
        // stays hidden.
        holder.download_icon.setVisibility(View.GONE);

        String path = Environment.getExternalStorageDirectory().toString();
        // Example: sticker "Love" and image "a.png" give storage root + SDCardPath + Sticker +
        // "Love/a.png".
        File f=new File(path + AppUtils.SDCardPath + AppUtils.Sticker +  StickerCName+"/" + dataSet.get(listPosition).getImages());
        Uri bmpUriFrame =  Uri.fromFile(f);
        holder.imageViewIcon.setImageURI(bmpUriFrame);

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The listener captures the position from bind time and reads the entry again
                    // when tapped.
                    String StickerCName = dataSet.get(listPosition).getSticker();
                    String Filename = dataSet.get(listPosition).getImages();
                    StickerCName = StickerCName.trim();
                    // A missing file adds nothing, because the decode below is skipped.
                    if(AppUtils.isStickersFileFound(StickerCName,Filename) == true) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File f = new File(path + AppUtils.SDCardPath + AppUtils.Sticker + StickerCName + "/" + dataSet.get(listPosition).getImages());
                        Uri bmpUriFrame = Uri.fromFile(f);
                        // Decodes the whole file into a Bitmap; an IOException or other failure
                        // goes to the catch below.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        Castricum.stickerView.addSticker(bitmap);
                    }
                }catch (Exception e)
                {
                    // Any failure is only printed, and the tap then has no visible effect.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
