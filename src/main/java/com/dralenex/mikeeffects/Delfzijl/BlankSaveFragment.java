/*
 * Displays the bitmap held in AppUtils.FinalBitmap and offers two actions: share it, or open
 * Alblasserdam. Sharing writes the image view's current bitmap to a new PNG under external storage
 * through getLocalBitmapUri, then sends that file's Uri in an ACTION_SEND chooser. Alongside, a
 * background thread counts the static progressStatus from 0 to 100 in 100 ms steps. It posts each
 * step to the main thread for the progress bar and its label. The options menu inflates
 * R.menu.save and passes every item selection on to the superclass.
 */
package com.dralenex.mikeeffects.Delfzijl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenex.mikeeffects.AaenHunze.Alblasserdam;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the final edited bitmap from AppUtils.FinalBitmap with a share action and a short fake
 * progress animation.
 */
public class BlankSaveFragment extends Fragment {

    /**
     * button is looked up by the same view id as sharebutton below, so the share listener is
     * attached to that one view.
     */
    TextView button,mywork;
    TextView sharebutton;

    ImageView imageid;


    /**
     * Static, so the hosts can read it to tell whether the save screen has finished. It is reset
     * to 0 each time the screen opens.
     */
    public static int progressStatus = 0;

    /**
     * Created with the fragment, this handler is bound to the looper of the thread that constructs
     * it; the counter thread posts its UI updates through it.
     */
    private Handler handler = new Handler();

    private TextView textView;

    private ProgressBar progressBar;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.app_name);
        // The reset makes the counter thread started below count a full 100 steps again on every
        // creation of the view.
        progressStatus = 0;

        View rootView = inflater.inflate(R.layout.fragment_blanksave,
                container, false);

        imageid = (ImageView) rootView.findViewById(R.id.imageid);

        mywork=(TextView)rootView.findViewById(R.id.mywork);

        sharebutton = (TextView) rootView.findViewById(R.id.sharebutton);

        button=(TextView)rootView.findViewById(R.id.sharebutton);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap writes a fresh file; a null result means the view held no
                // BitmapDrawable or the write threw an IOException.
                Uri bmpUri = getLocalBitmapUri(imageid);

                if (bmpUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    "Download App From here : https://play.google.com/store/apps/details?id="
                                            + getActivity().getPackageName());
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent,
                            "Share Image"));
                } else {

                    Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();
                }

            }
        });

        mywork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Alblasserdam.class);
                startActivity(i);

            }
        });

        try {
            imageid.setImageBitmap(AppUtils.FinalBitmap);
        } catch (Exception e) {

        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textView = (TextView) rootView.findViewById(R.id.textView);

        // 100 increments with a 100 ms sleep after each give roughly ten seconds before
        // progressStatus reaches 100 and the loop ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressStatus < 100) {

                    // Update the progress status
                    progressStatus += 1;

                    // The posted runnable reads progressStatus when it runs, not when it is
                    // posted, so it can show a later value than the step that queued it.
                    handler.post(new Runnable() {
                        public void run() {


                            progressBar.setProgress(progressStatus);
                            // Show the progress on TextView
                            textView.setText(progressStatus + "/" + progressBar.getMax());
                            // If task execution completed

                            // No toast once the user has left the screen: the fragment has no
                            // activity then.
                            if (progressStatus == 100 && getActivity() != null) {
                                Toast.makeText(getActivity(), "Image Saved", Toast.LENGTH_SHORT).show();
                            }
                        } // end of run()
                    }); // end of handler.post()


                    // Sleep the thread for 100 milliseconds between steps

                    try {
                        // An interrupt only prints a stack trace; the loop keeps counting.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } // end of while()
            }// end of run()
        }).start();
        return rootView;
    }

    /**
     * Writes the image view's bitmap to a PNG file and returns its file Uri. It returns null when
     * the drawable is not a BitmapDrawable or the write fails.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView
                    .getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();
            // The result of mkdirs is not checked; if the folder is missing, opening the stream
            // throws an IOException that leaves bmpUri null.
            File myDir = new File(Environment.getExternalStorageDirectory()
                    + "/DailyImage/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // Store image to default external storage directory
            try {
                // The millisecond timestamp gives each share its own file name, e.g.
                // share1700000000000.png; earlier files are kept.
                File file = new File(Environment
                        .getExternalStorageDirectory()
                        + "/DailyImage/"
                        + "share" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value 90 here.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    MenuItem doneItem;

    static RelativeLayout MainImageContainer;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save, menu);
        doneItem = menu.findItem(R.id.action_menu_done1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // With only a default branch, every item goes to the superclass handler.
        switch (item.getItemId()) {

        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }


}
