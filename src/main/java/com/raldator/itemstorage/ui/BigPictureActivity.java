package com.raldator.itemstorage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.itemstorage.common.util.AppUtils;

import g.c.a.b;

public class BigPictureActivity extends BFYBaseActivity {

    public ImageView imageView;
    public ImageView backButton;

    @Override
    public void onPrepareCreate() {

    }

    /**
     * Shows the image for the "path" extra. FLAG_KEEP_SCREEN_ON keeps the display awake only while
     * this window is visible.
     */
    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View iv_screen = findViewById(R.id.iv_screen);
        AppUtils.setupScreen(this, iv_screen);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getStringExtra gives null when the caller supplied no "path" extra.
        String path = getIntent().getStringExtra("path");
        imageView = findViewById(R.id.iv_img);
        b.a(this).a(path).a(imageView);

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
