/*
 * Shows one image full screen. It reads the image location from the intent's "path" extra and
 * loads it with Glide into the iv_img view, and its back button closes the activity.
 */
package com.raldator.itemstorage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raldator.itemstorage.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import g.app.storage.util.AppUtils;

import com.bumptech.glide.Glide;

public class BigPictureActivity extends BFYBaseActivity {

    public ImageView imageView;
    public ImageView backButton;

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Keeps the display awake while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View iv_screen = findViewById(R.id.iv_screen);
        AppUtils.initScreenView(this, iv_screen);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The image source comes only from the "path" extra read here. Glide.with(this) ties the
        // load to this activity's lifecycle.
        String path = getIntent().getStringExtra("path");
        imageView = findViewById(R.id.iv_img);
        Glide.with(this).load(path).into(imageView);

        setBarForWhite();
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_big_picture_item_storage;
    }
}
