/*
 * Runs the editor: a FrameLayout holding the background image, the text-art image and a
 * StickerView, with panels below that swap in one at a time. onCreateView binds views into static
 * fields, fills the three category lists from the database and sets up the font and frame choices,
 * the blur slider and one click dispatcher. It then shows the images named in AppPreferences. The
 * category adapters call the static bind methods to fill the matching second list. Done renders
 * the FrameLayout to a bitmap, saves it and swaps in the save screen. The static state means only
 * the latest editor's views are live.
 */
package com.dralenex.mikeeffects.Delfzijl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralenex.mikeeffects.AaenHunze.Alblasserdam;
import com.dralenex.mikeeffects.AaenHunze.Amstelveen;
import com.dralenex.mikeeffects.Baarn.AbcCategoryAdapter;
import com.dralenex.mikeeffects.Baarn.AbcImageAdapter;
import com.dralenex.mikeeffects.Baarn.BackgroundCategoryAdapter;
import com.dralenex.mikeeffects.Baarn.BackgroundImageAdapter;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Baarn.StickerCategoryAdapter;
import com.dralenex.mikeeffects.Baarn.StickerAdapter;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The editor: the chosen background with the chosen text-art over it, stickers and typed text on
 * top, and a frame round it. The panel row below opens one panel at a time; the static counters
 * tell the host activities how deep each panel is open, so their Back can step it down.
 */
public class Castricum extends Fragment {
    /**
     * Zero means closed. Counter, abccounter, stickercounter and framecounter are set to 1 when
     * their panel opens. textcounter is 1 for the text panel, 2 for blur and 3 for font.
     */
    public static int Counter, abccounter, stickercounter, textcounter, framecounter;
    /** Which picture the last decode changed: set by BackgroundImageAdapter (background) and AbcImageAdapter (ABC). */
    public static int backCounter, AbcCounter;

    /**
     * Static so the adapters and the host activities can swap these panels; they are valid only
     * after onCreateView.
     */
    public static View LL_MainMenu, LL_TextMainLayout, fragment_Blur;
    /**
     * Each content type has a category row and a …1 list for the images of the picked category.
     */
    public static RecyclerView Background_RecyclerView, Background_RecyclerView1, ABC_RecyclerView,
            ABC_RecyclerView1, Sticker_RecyclerView, Sticker_RecyclerView1, recycler_textfont, recycler_frame;
    public static ImageView imgTextClose;
    public static BackgroundImageAdapter backgroundAdaptersubcategory;
    public static AbcImageAdapter abCcategoryadapter;
    public static StickerView stickerView;
    /** The paint that Add draws typed text with; the font and blur panels set it. */
    public static Paint textPaint;

    /**
     * Used by the static bind and decode methods, so those must not run before onCreateView.
     */
    static Activity activity;
    static DatabaseAdapter databaseAdapter;
    /**
     * imgAbc is the text-art layer drawn over imgBackground.
     */
    static ImageView imgBackground, imgAbc;
    /**
     * The view whose drawing becomes the saved picture; the frame panel colours it and pads it.
     */
    static FrameLayout picture;
    EditText edtText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_castricum, container, false);
        setHasOptionsMenu(true);
        activity = getActivity();
        databaseAdapter = new DatabaseAdapter(activity);
        // A new editor starts with every panel closed, whatever an earlier one left behind.
        Counter = abccounter = stickercounter = textcounter = framecounter = 0;

        picture = (FrameLayout) rootView.findViewById(R.id.picture);
        imgBackground = (ImageView) rootView.findViewById(R.id.imgBackground);
        imgAbc = (ImageView) rootView.findViewById(R.id.imgAbc);
        stickerView = (StickerView) rootView.findViewById(R.id.stickerView);
        LL_MainMenu = rootView.findViewById(R.id.LL_MainMenu);
        LL_TextMainLayout = rootView.findViewById(R.id.LL_TextMainLayout);
        fragment_Blur = rootView.findViewById(R.id.fragment_Blur);
        imgTextClose = (ImageView) rootView.findViewById(R.id.imgTextClose);
        edtText = (EditText) rootView.findViewById(R.id.edtText);
        Background_RecyclerView = list(rootView, R.id.Background_RecyclerView);
        Background_RecyclerView1 = list(rootView, R.id.Background_RecyclerView1);
        ABC_RecyclerView = list(rootView, R.id.ABC_RecyclerView);
        ABC_RecyclerView1 = list(rootView, R.id.ABC_RecyclerView1);
        Sticker_RecyclerView = list(rootView, R.id.Sticker_RecyclerView);
        Sticker_RecyclerView1 = list(rootView, R.id.Sticker_RecyclerView1);
        recycler_textfont = list(rootView, R.id.recycler_textfont);
        recycler_frame = list(rootView, R.id.recycler_frame);

        // Each category list shows the first stored row of every category, read once here.
        Background_RecyclerView.setAdapter(new BackgroundCategoryAdapter(databaseAdapter.getAllBackgroungData(), activity));
        ABC_RecyclerView.setAdapter(new AbcCategoryAdapter(databaseAdapter.getAllABCdata(), activity));
        Sticker_RecyclerView.setAdapter(new StickerCategoryAdapter(databaseAdapter.getAllStickerCategory(), activity));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // 32 sp in pixels: a scaledDensity of 3 gives 96 px.
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 32);
        final String[] fonts = getResources().getStringArray(R.array.editor_fonts);
        // Choices uses fonts.length as its count and indexes this array by the same position, so
        // R.array.editor_fonts must have no more than four entries.
        final Typeface[] typefaces = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
        recycler_textfont.setAdapter(new Choices(fonts.length) {
            @Override
            void show(TextView item, int position) {
                item.setText(fonts[position]);
                item.setTypeface(typefaces[position]);
            }

            @Override
            void pick(int position) {
                // Sets the paint used for new stickers and the EditText, so the typed text
                // previews the font.
                textPaint.setTypeface(typefaces[position]);
                edtText.setTypeface(typefaces[position]);
            }
        });
        // Colours are copied into an int array so the TypedArray can be recycled at once; an entry
        // that isn't a colour becomes white.
        TypedArray array = getResources().obtainTypedArray(R.array.editor_frame_colors);
        final int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, Color.WHITE);
        }
        array.recycle();
        recycler_frame.setAdapter(new Choices(colors.length) {
            @Override
            void show(TextView item, int position) {
                item.setBackgroundColor(colors[position]);
            }

            @Override
            void pick(int position) {
                // An 8 dp border, for example 22 px at density 2.75. The padding shrinks the
                // children so the background colour shows round them as the frame.
                int border = (int) (getResources().getDisplayMetrics().density * 8);
                picture.setBackgroundColor(colors[position]);
                picture.setPadding(border, border, border, border);
            }
        });
        ((SeekBar) rootView.findViewById(R.id.seekBlur)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // BlurMaskFilter needs a radius above 0, so progress 0 clears the filter instead.
                // Only text added afterwards is blurred, because addText bakes the paint into a
                // bitmap.
                textPaint.setMaskFilter(progress == 0 ? null : new BlurMaskFilter(progress, BlurMaskFilter.Blur.NORMAL));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // One listener serves every button below and branches on the view's id.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btnBackground) {
                    // The counter is set before the swap so the host's Back knows which panel to
                    // step down.
                    Counter = 1;
                    flyout(LL_MainMenu, Background_RecyclerView);
                } else if (id == R.id.btnAbc) {
                    abccounter = 1;
                    flyout(LL_MainMenu, ABC_RecyclerView);
                } else if (id == R.id.btnSticker) {
                    stickercounter = 1;
                    flyout(LL_MainMenu, Sticker_RecyclerView);
                } else if (id == R.id.btnText) {
                    textcounter = 1;
                    flyout(LL_MainMenu, LL_TextMainLayout);
                    // The close button appears only for the text and frame panels, which have no
                    // other way back.
                    imgTextClose.setVisibility(View.VISIBLE);
                } else if (id == R.id.btnFrame) {
                    framecounter = 1;
                    flyout(LL_MainMenu, recycler_frame);
                    imgTextClose.setVisibility(View.VISIBLE);
                } else if (id == R.id.btnFont) {
                    // Font and blur open inside the text panel and replace its main layout.
                    textcounter = 3;
                    flyout(LL_TextMainLayout, recycler_textfont);
                } else if (id == R.id.btnBlur) {
                    textcounter = 2;
                    flyout(LL_TextMainLayout, fragment_Blur);
                } else if (id == R.id.btnAddText) {
                    // Adds the text as a sticker, then clears the field for the next one.
                    addText(edtText.getText().toString());
                    edtText.setText("");
                } else if (id == R.id.imgTextClose) {
                    // Picks the panel now showing: frame first, then blur, then font, else the
                    // text main layout. With textcounter 3 the font list slides out and the main
                    // menu slides in.
                    View open = framecounter != 0 ? recycler_frame
                            : textcounter == 2 ? fragment_Blur : textcounter == 3 ? recycler_textfont : LL_TextMainLayout;
                    // Both counters go back to zero so the host sees every panel closed.
                    textcounter = framecounter = 0;
                    flyout(open, LL_MainMenu);
                    imgTextClose.setVisibility(View.GONE);
                }
            }
        };
        // Every id listed here must exist in fragment_castricum, or findViewById returns null and
        // setting the listener throws.
        for (int id : new int[]{R.id.btnBackground, R.id.btnAbc, R.id.btnSticker, R.id.btnText, R.id.btnFrame,
                R.id.btnFont, R.id.btnBlur, R.id.btnAddText, R.id.imgTextClose}) {
            rootView.findViewById(id).setOnClickListener(clicks);
        }

        AppPreferences appPrefs = new AppPreferences(activity);
        // Shows the background and text-art whose names the earlier picks stored in preferences.
        decode(appPrefs.getCategoryName(), appPrefs.getImageName(), appPrefs.getCategoryAbc(), appPrefs.getImagesABC());
        return rootView;
    }

    /**
     * Every panel list scrolls horizontally.
     */
    private static RecyclerView list(View rootView, int id) {
        RecyclerView list = (RecyclerView) rootView.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    /** Hides one panel and slides the other in. */
    public static void flyout(View from, View to) {
        from.startAnimation(AnimationUtils.loadAnimation(from.getContext(), R.anim.left_out));
        from.setVisibility(View.GONE);
        // The target is made visible before its animation starts, so right_in plays on a shown
        // view.
        to.setVisibility(View.VISIBLE);
        to.startAnimation(AnimationUtils.loadAnimation(to.getContext(), R.anim.right_in));
    }

    /** Shows the background and the text-art read from their downloaded Base64 .txt files. */
    public static void decode(String bgCategory, String bgTxt, String abcCategory, String abcTxt) {
        // Each file lies under the storage root, then SDCardPath, then the type's folder, then the
        // category folder.
        String root = Environment.getExternalStorageDirectory() + AppUtils.SDCardPath;
        Bitmap background = readBase64(root + AppUtils.background + bgCategory + "/" + bgTxt);
        Bitmap abc = readBase64(root + AppUtils.abc + abcCategory + "/" + abcTxt);
        // A failed read leaves the image already shown; for example, a missing background file
        // keeps the current background.
        if (background != null) {
            imgBackground.setImageBitmap(background);
        }
        if (abc != null) {
            imgAbc.setImageBitmap(abc);
        }
    }

    /** The picture a Base64 .txt file holds, or null when it is missing or holds none. */
    static Bitmap readBase64(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the whole file in 8 KB chunks; read returns -1 at the end, which ends the
            // loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // Base64.decode throws IllegalArgumentException on malformed text, caught below;
            // decodeByteArray returns null when the bytes are not an image.
            byte[] bytes = Base64.decode(text.toByteArray(), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Rebuilds the background image list for the picked category and keeps its adapter in a static
     * field.
     */
    public static void bindBackgroundsubCategory(String category) {
        backgroundAdaptersubcategory = new BackgroundImageAdapter(databaseAdapter.getAllDataByCategory(category), activity);
        Background_RecyclerView1.setAdapter(backgroundAdaptersubcategory);
    }

    public static void bindabcCategory(String category) {
        abCcategoryadapter = new AbcImageAdapter(databaseAdapter.getAllABCdatabycategory(category), activity);
        ABC_RecyclerView1.setAdapter(abCcategoryadapter);
    }

    /**
     * Same for stickers, but this adapter is not kept in a field.
     */
    public static void bindstickercategorydata(String category) {
        Sticker_RecyclerView1.setAdapter(new StickerAdapter(databaseAdapter.getAllStickersByCategory(category), activity));
    }

    /** Puts the text on the picture as a sticker, drawn with the chosen font and blur. */
    void addText(String text) {
        // Text of only spaces adds nothing.
        if (text.trim().length() == 0) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // A margin of half the text size leaves room on every side for the blur. At size 96 the
        // margin is 48, so text 100 px wide gives a width of 196. With ascent -89 and descent 23
        // the height is 112 + 96 = 208.
        int margin = (int) textPaint.getTextSize() / 2;
        int width = (int) textPaint.measureText(text) + 2 * margin;
        int height = (int) (metrics.descent - metrics.ascent) + 2 * margin;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ascent is negative, so the baseline at margin - ascent (48 + 89 = 137 above) puts the
        // tops of the glyphs at the margin.
        new Canvas(bitmap).drawText(text, margin, margin - metrics.ascent, textPaint);
        // The font and blur are fixed in this bitmap now; later changes to textPaint leave added
        // stickers as they are.
        stickerView.addSticker(bitmap);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the save menu, whose done item is handled below.
        inflater.inflate(R.menu.save, menu);
    }

    /** Done: draws the picture with its stickers, text and frame, saves it to MY WORK, shows it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_menu_done1) {
            return super.onOptionsItemSelected(item);
        }
        // The picture must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the frame colour and padding, both images and every sticker, as they appear on
        // screen.
        picture.draw(new Canvas(bitmap));
        // Kept in the static AppUtils.FinalBitmap for use after this screen is replaced.
        AppUtils.FinalBitmap = bitmap;
        // Writes the same bitmap into MY WORK before the screen changes.
        Alblasserdam.save(bitmap);
        // The host's type chooses the flow: Amstelveen gets the text flow's save screen, and any
        // other host gets the pictures one.
        Fragment saved = getActivity() instanceof Amstelveen ? new AbcProgressFragment() : new BackgroundProgressFragment();
        getFragmentManager().beginTransaction().replace(R.id.container, saved).commit();
        return true;
    }

    /** A list of plain choices, one TextView each. */
    abstract static class Choices extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The number of choices is fixed when the list is built.
         */
        final int count;

        Choices(int count) {
            this.count = count;
        }

        abstract void show(TextView item, int position);

        abstract void pick(int position);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            // Each choice is a 64 dp square, for example 176 px at density 2.75.
            int size = (int) (parent.getResources().getDisplayMetrics().density * 64);
            item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            item.setGravity(android.view.Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            show((TextView) holder.itemView, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder reports the item it
                    // shows now rather than the one it was bound to first.
                    pick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /** The stickers over the picture: draws each added bitmap, fitted and fanned round the middle. */
    public static class StickerView extends View {
        /**
         * Stickers are drawn in the order added, so a later sticker covers an earlier one.
         */
        public final ArrayList<Bitmap> stickers = new ArrayList<>();

        public StickerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void addSticker(Bitmap bitmap) {
            stickers.add(bitmap);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < stickers.size(); i++) {
                Bitmap sticker = stickers.get(i);
                // Shrinks a sticker to fit in 60% of the view and never enlarges it. For a
                // 1000×800 view and a 2000×200 sticker, min(0.5, 4) × 0.6 = 0.3, which draws it at
                // 600×60.
                float scale = Math.min(1f, 0.6f * Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
                float w = sticker.getWidth() * scale, h = sticker.getHeight() * scale;
                // i % 5 - 2 cycles through -2…2, moving stickers diagonally by up to a sixth of
                // the width. At width 1200, stickers 0 and 5 shift -200 and sticker 2 sits
                // centred.
                float shift = (i % 5 - 2) * getWidth() / 12f;
                float left = (getWidth() - w) / 2 + shift, top = (getHeight() - h) / 2 + shift;
                // A null source rectangle draws the whole bitmap, scaled into the destination
                // rectangle.
                canvas.drawBitmap(sticker, null, new RectF(left, top, left + w, top + h), null);
            }
        }
    }
}
