/*
 * Reads the target size from the intent extras and the cut-out from PhotoCache.bodyBytes, builds
 * three colour swatches, and redraws the preview whenever a swatch is chosen. compose draws a
 * fresh bitmap each time, so the preview and the saved file are made the same way. save finds the
 * chosen swatch by its select flag and writes a JPEG through the content resolver. The backgrounds
 * list and the group's child views must stay in the same order, because select reaches views by
 * list index.
 */
package com.raldator.photo_inch.ui;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raldator.photo_inch.R;
import com.raldator.photo_inch.bean.BackgroundBean;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.photo.inch.util.PhotoCache;
import app.photo.inch.util.PhotoInchUtils;

/**
 * Puts the cut-out person on a chosen background colour and saves the pixelWidth x pixelHeight
 * ID photo into the album (the images collection); then returns 123, which closes the crop
 * screen too.
 */
public class PhotoInchEditActivity extends BFYBaseActivity {

    public ImageView photoView;
    public LinearLayout backgroundGroup;
    public List<BackgroundBean> backgrounds = new ArrayList<>();
    public Bitmap body;
    public int pixelWidth;
    public int pixelHeight;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_inch_edit;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        PhotoInchUtils.adaptScreen(this, findViewById(R.id.iv_screen));
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
        setBarForBlack();
        // Without extras the photo is 295 x 413 pixels.
        pixelWidth = getIntent().getIntExtra("pixelWidth", 295);
        pixelHeight = getIntent().getIntExtra("pixelHeight", 413);
        // With no cached bytes, body stays null and compose draws only the colour.
        if (PhotoCache.bodyBytes != null) {
            body = BitmapFactory.decodeByteArray(PhotoCache.bodyBytes, 0, PhotoCache.bodyBytes.length);
        }
        photoView = findViewById(R.id.iv_photo_edit);
        backgroundGroup = findViewById(R.id.ll_background_group);
        // Order matters: the first swatch added is the default selection and the fallback used by
        // save.
        addBackground("白色", Color.WHITE);
        addBackground("蓝色", 0xFF438EDB);
        addBackground("红色", 0xFFD9001B);
        // Sets one flag to 1, labels the swatches and draws the first preview before the user taps
        // anything.
        select(backgrounds.get(0));
        findViewById(R.id.tv_save).setOnClickListener(view -> save());
    }

    @Override
    public void initAnylayerShow() {

    }

    private void addBackground(String title, int color) {
        BackgroundBean bean = new BackgroundBean();
        bean.setTitle(title);
        bean.setColor(color);
        backgrounds.add(bean);
        TextView swatch = new TextView(this);
        swatch.setBackgroundColor(color);
        // Label text is black only on the white swatch, so it stays readable; the label words
        // themselves are set later by select.
        swatch.setTextColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
        swatch.setPadding(32, 24, 32, 24);
        // The lambda captures this bean, so a tap selects exactly the swatch's own entry.
        swatch.setOnClickListener(view -> select(bean));
        // The view's index in backgroundGroup equals the bean's index in backgrounds only while
        // the group holds no other children, and select depends on that.
        backgroundGroup.addView(swatch);
    }

    /** Marks the chosen colour and shows the photo on it. */
    public void select(BackgroundBean chosen) {
        for (int i = 0; i < backgrounds.size(); i++) {
            BackgroundBean bean = backgrounds.get(i);
            // Every flag is rewritten on each call, so afterwards exactly one bean holds 1,
            // provided chosen is in the list.
            bean.setSelect(bean == chosen ? 1 : 0);
            ((TextView) backgroundGroup.getChildAt(i)).setText(bean.getTitle() + (bean == chosen ? " ✓" : ""));
        }
        // Each selection allocates a new pixelWidth x pixelHeight bitmap for the preview.
        photoView.setImageBitmap(compose(chosen.getColor()));
    }

    /** The ID photo: the body stretched over the whole photo, on the colour. */
    public Bitmap compose(int color) {
        Bitmap photo = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(color);
        if (body != null) {
            // A null source rect takes the whole body, and the destination fills the photo, so
            // other aspect ratios are stretched: a 600 x 800 body drawn into 295 x 413 scales x by
            // about 0.49 and y by about 0.52.
            canvas.drawBitmap(body, null, new Rect(0, 0, pixelWidth, pixelHeight), null);
        }
        return photo;
    }

    private void save() {
        // Starts from the first swatch, so a list with no flag set still saves on white; the loop
        // keeps the last bean flagged 1.
        BackgroundBean chosen = backgrounds.get(0);
        for (BackgroundBean bean : backgrounds) {
            if (bean.getSelect() == 1) chosen = bean;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each save its own display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_inch_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10 (Q); older versions use the store's default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri becomes an IOException, so it reaches the same failure toast.
            if (uri == null) throw new IOException("the album took no new image");
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // The photo is composed again from the chosen colour rather than taken from the
                // preview, then compressed at JPEG quality 95.
                compose(chosen.getColor()).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (IOException | SecurityException e) {
            ToastUtils.showShort("保存失败");
            return;
        }
        ToastUtils.showShort("已保存到相册");
        // Result 123 is set only after the write succeeds.
        setResult(123);
        finish();
    }
}
