/*
 * Lets the user frame the face-checked photo to the target aspect ratio, sends the framed crop to
 * a remote body-segmentation request and opens PhotoInchEditActivity with the returned cutout. The
 * photo is taken from PhotoCache.photoBytes once at creation, and the slot is then cleared; the
 * cutout goes into PhotoCache.bodyBytes for the edit screen. startMaking shows a loading state
 * capped by an 11-second timer, crops on a worker thread and calls requestSegment there, which
 * posts its outcome to the UI thread. The resumed flag is set in onResume and cleared when the
 * edit screen starts, so each resume opens the edit screen at most once.
 */
package com.raldator.photo_inch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldator.photo_inch.R;
import com.raldator.photo_inch.bean.TestBean;
import com.raldator.photo_inch.view.ClipViewLayout;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;

import app.photo.inch.util.Base64Encoder;
import app.photo.inch.util.GuideConfirmClickListener;
import app.photo.inch.util.MakePhotoClickListener;
import app.photo.inch.util.PhotoCache;
import app.photo.inch.util.PhotoInchUtils;
import app.photo.inch.util.PrefsUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhotoInchCropActivity extends BFYBaseActivity {

    public ImageView resultView;
    public ImageView cropModelView;
    public ClipViewLayout clipLayout;
    public ConstraintLayout guideLayout;
    public TextView knowButton;

    public CountDownTimer countDownTimer;

    public String title;
    public String background;
    public int pixelWidth, pixelHeight, printWidth, printHeight, printStandard;
    public Bitmap sourceBitmap;
    /**
     * False until the first cutout succeeds; after that, each segmentation request raises the
     * usage counter.
     */
    public boolean resultReady;

    public boolean resumed;

    /**
     * Stores the value on the activity and returns it, so a caller can use it inside an
     * expression.
     */
    public static boolean setResultReady(PhotoInchCropActivity activity, boolean resultReady) {
        activity.resultReady = resultReady;
        return resultReady;
    }

    public static boolean setResumed(PhotoInchCropActivity activity, boolean resumed) {
        activity.resumed = resumed;
        return resumed;
    }

    /**
     * Can be called from a worker thread, because dismissLoading posts to the UI thread.
     */
    public static void hideLoading(PhotoInchCropActivity activity) {
        activity.dismissLoading();
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_inch_crop;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);

        View layoutContent = findViewById(R.id.iv_screen);
        PhotoInchUtils.adaptScreen(this, layoutContent);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        setBarForBlack();


        resultView = findViewById(R.id.iv_result_make);
        cropModelView = findViewById(R.id.iv_crop_model);
        clipLayout = findViewById(R.id.iv_dialog_result_photo);
        guideLayout = findViewById(R.id.csl_crop_guide);
        knowButton = findViewById(R.id.tv_i_know);

        PhotoInchUtils.applyClickEffect(resultView);
        PhotoInchUtils.applyClickEffect(knowButton);

        knowButton.setOnClickListener(new GuideConfirmClickListener(this));
        resultView.setOnClickListener(new MakePhotoClickListener(this));

        if (getIntent() == null || getIntent().getStringExtra("title") == null) {
            finish();
        } else {
            title = getIntent().getStringExtra("title");
            background = getIntent().getStringExtra("background");
            pixelWidth = getIntent().getIntExtra("pixelWidth", 0);
            pixelHeight = getIntent().getIntExtra("pixelHeight", 0);
            printWidth = getIntent().getIntExtra("printWidth", 0);
            printHeight = getIntent().getIntExtra("printHeight", 0);
            printStandard = getIntent().getIntExtra("printStandard", 0);

            // The cached bytes are used once and cleared; without them sourceBitmap stays null and
            // the clip view is never set up.
            if (PhotoCache.photoBytes != null) {
                sourceBitmap = BitmapFactory.decodeByteArray(PhotoCache.photoBytes, 0, PhotoCache.photoBytes.length);
                PhotoCache.photoBytes = null;
            }

            if (sourceBitmap != null) {
                // Height over width, so a 295x413 pixel target gives about 1.4.
                float viewRatio = (float) pixelHeight / pixelWidth;
                clipLayout.setmDimenRatio(viewRatio);

                // A size of 0 lets the constraints, the 50dp side margins and the dimension ratio
                // decide the overlay's size.
                ConstraintLayout.LayoutParams params =  new ConstraintLayout.LayoutParams(0, 0);
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                params.leftMargin = SizeUtils.dp2px(50.0F);
                params.rightMargin = SizeUtils.dp2px(50.0F);
                // The ratio string is width to height, so 1.4 gives "1:1.4", a frame 1.4 times
                // taller than it is wide.
                params.dimensionRatio = "1:" + viewRatio;
                cropModelView.setLayoutParams(params);
                clipLayout.setImageSrc(sourceBitmap);

                // 第一次进入
                if (PrefsUtils.getBoolean("firstIntoCropPhotoInch", true)) {
                    // The first-entry flag is not cleared here, so the guide shows on every entry
                    // until it is cleared elsewhere.
                    guideLayout.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    @Override
    public void initAnylayerShow() {

    }

    private void onCloseClick(View view) {
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) return;

        // 4545 is the request code used to start the edit screen; result code 123 from it closes
        // this screen as well.
        if (requestCode == 4545 && resultCode == 123) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from dismissing the loading indicator after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Allows the next segmentation result to open the edit screen.
        resumed = true;
    }


    public final void dismissLoading() {
        runOnUiThread(new DismissRunnable(this));
    }

    public final void startMaking() {
        // A rapid repeat click returns before any loading indicator, timer or thread is started.
        if (PhotoInchUtils.isFastClick()) {
            return;
        }
        PhotoInchUtils.showLoading(this, "证件照制作中");
        // 11000 ms in total with 1000 ms ticks that do nothing; the loading is dismissed after 11
        // seconds even if the request is still pending, and its result is still handled when it
        // arrives.
        countDownTimer = new CountDownTimer(11000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        };
        countDownTimer.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clipping, encoding and the network call all run on this worker thread.
                Bitmap bitmap = clipLayout.clip();
                byte[] cropBytes = PhotoInchUtils.bitmapToBytes(bitmap);
                String content = Base64Encoder.encode(cropBytes);
                requestSegment(content);
            }
        }).start();
    }

    /**
     * Called on the worker thread from startMaking; every result or error is shown on the UI
     * thread.
     */
    public final void requestSegment(String imageBase64) {
        String url = "https://api-cn.faceplusplus.com/humanbodypp/v2/segment";

        try {
            // LinkedHashMap keeps the form fields in insertion order.
            Map<String, String> map = new LinkedHashMap<>();
            map.put("api_key", "YOUR_API_KEY");
            map.put("api_secret", "YOUR_API_SECRET");
            map.put("image_base64", imageBase64);
            map.put("return_grayscale", "0");
            Map<String, String> headerMap = new LinkedHashMap<>();
            headerMap.put("image_base64", imageBase64);

            // The first request is not counted; later ones are, once resultReady is true.
            if (resultReady) {
                int faceTimes = PrefsUtils.getInt("photoInchTimes", 0);
                faceTimes++;
                PrefsUtils.putInt("photoInchTimes", faceTimes);
            }

            String result = PhotoInchUtils.postForm(url, map);
            // Parsed here, so that a body that is no JSON goes to the catch below.
            TestBean testBean = new Gson().fromJson(result, TestBean.class);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading is dismissed first in every branch; a null response shows
                    // nothing further.
                    PhotoInchUtils.dismissLoading();
                    if (result != null) {
                        // An error answer holds no cutout.
                        if (testBean != null && testBean.getBody_image() != null) {
                            // A result that arrives while the screen is not resumed is dropped
                            // without a message.
                            if (!resumed) {
                                return;
                            }
                            // Clearing the flag stops a second result from opening another edit
                            // screen before the next onResume.
                            resumed = false;
                            resultReady = true;

                            // The cutout arrives Base64-encoded and is decoded to raw bytes for
                            // the edit screen.
                            PhotoCache.bodyBytes = Base64.decode(testBean.getBody_image(), Base64.DEFAULT);

                            Intent intent = new Intent(PhotoInchCropActivity.this, PhotoInchEditActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("pixelWidth", pixelWidth);
                            intent.putExtra("pixelHeight", pixelHeight);
                            intent.putExtra("printWidth", printWidth);
                            intent.putExtra("printHeight", printHeight);
                            intent.putExtra("background", background);
                            intent.putExtra("printStandard", printStandard);
                            startActivityForResult(intent, 4545);

                        } else {
                            ToastUtils.showShort("出错了...");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // The error path dismisses the loading through the UI thread and shows the error
            // toast.
            runOnUiThread(new DismissRunnable(this));
            ToastUtils.showShort("出错了...");
        }
    }
}
