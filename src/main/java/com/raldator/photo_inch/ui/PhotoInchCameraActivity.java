/*
 * Takes a portrait photo from the camera view or the album, asks a remote face-detection request
 * whether it holds exactly one face, and then moves on to the crop screen. A shot arrives in
 * CameraEventListener.onPictureTaken and an album pick in onActivityResult. Each path decodes the
 * image on a new thread, bounded by half the screen size, stores the encoded bytes in
 * PhotoCache.photoBytes, Base64-encodes them and calls detectFace on that same thread. detectFace
 * posts its outcome back to the UI thread, where a single face starts PhotoInchCropActivity with
 * the extras this activity received. The camera view is closed while a shot is processed and
 * reopened when detectFace reports a failure for it.
 */
package com.raldator.photo_inch.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldator.photo_inch.R;
import com.raldator.photo_inch.bean.FaceResult;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.google.gson.Gson;
import com.blankj.utilcode.util.UriUtils;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import app.photo.inch.util.AlbumClickListener;
import app.photo.inch.util.Base64Encoder;
import app.photo.inch.util.DetectErrorRunnable;
import app.photo.inch.util.FlashClickListener;
import app.photo.inch.util.FlipCameraClickListener;
import app.photo.inch.util.JsonProvider;
import app.photo.inch.util.PhotoCache;
import app.photo.inch.util.PhotoInchUtils;
import app.photo.inch.util.PrefsUtils;
import app.photo.inch.util.TakePictureClickListener;
import app.photo.inch.util.TutorialClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhotoInchCameraActivity extends BFYBaseActivity {


    public ImageView takeButton;
    public TextView albumButton;
    public TextView flipButton;
    public ImageView tutorialButton;
    public ImageView flashButton;
    public ImageView templateButton;

    public CameraView cameraView;
    // 1 mirrors the captured picture horizontally
    public int cameraFacing = 0;

    /**
     * Title, background and size values come from the launching intent and are passed on unchanged
     * to the crop screen.
     */
    public String title;
    public String background;
    public int pixelWidth, pixelHeight, printWidth, printHeight, printStandard;
    /**
     * Written by the worker thread that onPictureTaken starts.
     */
    public Bitmap capturedBitmap = null;
    /**
     * Half the display size in pixels, set at the end of initBaseView and used as the bounds for
     * every decode and scale; a 1080x2340 display gives 540x1170.
     */
    public int halfScreenWidth;
    public int halfScreenHeight;


    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_inch_camera;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Keeps the display awake while the camera preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);

        View layoutContent = findViewById(R.id.iv_screen);
        PhotoInchUtils.adaptScreen(this, layoutContent);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        setBarForBlack();

        takeButton = findViewById(R.id.iv_camera_take);
        albumButton = findViewById(R.id.tv_camera_album);
        flipButton = findViewById(R.id.tv_camera_flip);
        flashButton = findViewById(R.id.iv_camera_flash);
        tutorialButton = findViewById(R.id.iv_camera_tutorial);
        templateButton = findViewById(R.id.iv_camera_template);

        cameraView = findViewById(R.id.camera);

        PhotoInchUtils.applyClickEffect(takeButton);
        PhotoInchUtils.applyClickEffect(albumButton);
        PhotoInchUtils.applyClickEffect(flipButton);
        PhotoInchUtils.applyClickEffect(flashButton);

        takeButton.setOnClickListener(new TakePictureClickListener(this));
        flipButton.setOnClickListener(new FlipCameraClickListener(this));
        albumButton.setOnClickListener(new AlbumClickListener(this));
        flashButton.setOnClickListener(new FlashClickListener(this));
        tutorialButton.setOnClickListener(new TutorialClickListener(this));


        // A launch without a title extra closes at once; the other extras fall back to 0 or null
        // when absent.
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

            // Binding the camera view to this activity's lifecycle opens and closes it with the
            // screen, and the listener is added once per creation.
            cameraView.setLifecycleOwner(this);
            cameraView.addCameraListener(new CameraEventListener());
            Toast.makeText(this, "请尽量选择白色作为背景", Toast.LENGTH_LONG).show();

            // 第一次进入
            if (PrefsUtils.getBoolean("firstIntoCameraPhotoInch", true)) {
                PhotoInchUtils.showGuide(this);
                // The flag is written right after the guide is shown, so the guide appears only on
                // the first entry.
                PrefsUtils.putBoolean("firstIntoCameraPhotoInch", false);
            }

        }

        // This runs even when the activity is already finishing because the title was missing.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        halfScreenWidth = dm.widthPixels / 2;
        halfScreenHeight = dm.heightPixels / 2;
    }

    @Override
    public void initAnylayerShow() {

    }


    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Static entry point that delegates to openAlbum; request code 101 must match the check in
     * onActivityResult.
     */
    public static void launchAlbum(PhotoInchCameraActivity activity) {
        activity.openAlbum();
    }

    public final void openAlbum() {
        PhotoInchUtils.openAlbum(this, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives while the screen is closing is ignored.
        if (isFinishing()) return;
        // Only an accepted album pick that carries data is handled; a cancelled pick does nothing.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            final Uri uri = data.getData();
            PhotoInchUtils.showLoading(this, "人像识别中");
            // Resolving the file, decoding it and the network call all run off the UI thread,
            // while the loading indicator stays up until detectFace dismisses it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = UriUtils.uri2File(uri);
                    // A pick that can't be read as a file fails like a detection that can't run.
                    if (file == null) {
                        runOnUiThread(new DetectErrorRunnable(PhotoInchCameraActivity.this));
                        return;
                    }
                    String path = file.getAbsolutePath();
                    // The decode is bounded by half the screen, the image is re-encoded, and the
                    // bytes are left in PhotoCache for the crop screen to take.
                    PhotoCache.photoBytes = PhotoInchUtils.bitmapToBytes(PhotoInchUtils.decodeBitmap(path, halfScreenWidth, halfScreenHeight));
                    String content = Base64Encoder.encode(PhotoCache.photoBytes);
                    // false because the album path never closed the camera view, so nothing needs
                    // reopening.
                    detectFace(content, false);

                }
            }).start();
        }
    }


    /**
     * Waits for the post's answer, so it must run on a worker thread; every outcome is posted back
     * with runOnUiThread. isReOpen true means the caller closed the camera view, and each failing
     * branch then reopens it.
     */
    public final void detectFace(String image, boolean isReOpen) {
        String url = "https://aip.baidubce.com/rest/2.0/face/v3/detect";

        try {
            // The JSON body carries the Base64 image, the requested face fields and the image
            // type.
            Map<String, String> map = new HashMap<>();
            map.put("image", image);
            map.put("face_field", "faceshape,facetype");
            map.put("image_type", "BASE64");
            String param = JsonProvider.gson.toJson(map);

            String accessToken = PhotoInchUtils.getAccessToken();

            // The usage counter goes up before the request is sent, so failed requests are counted
            // too.
            int faceTimes = PrefsUtils.getInt("photoInchTimes", 0);
            faceTimes++;
            PrefsUtils.putInt("photoInchTimes", faceTimes);

            String result = PhotoInchUtils.post(url, accessToken, "application/json", param);
            // Parsed here, so that a body that is no JSON goes to the catch below.
            FaceResult faceResult = new Gson().fromJson(result, FaceResult.class);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Gson returns null for an empty body; in that case the loading is dismissed
                    // and no dialog is shown.
                    if (faceResult != null) {
                        if (faceResult.getError_code() == 0) {
                            // Only a count of exactly one face proceeds; 0 or 2 or more faces fall
                            // to the default branch.
                            switch (faceResult.getResult().getFace_num()) {
                                case 1:
                                    PhotoInchUtils.dismissLoading();
                                    Intent intent = new Intent(PhotoInchCameraActivity.this, PhotoInchCropActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("pixelWidth", pixelWidth);
                                    intent.putExtra("pixelHeight", pixelHeight);
                                    intent.putExtra("printWidth", printWidth);
                                    intent.putExtra("printHeight", printHeight);
                                    intent.putExtra("background", background);
                                    intent.putExtra("printStandard", printStandard);
                                    startActivity(intent);
                                    // Finishing here means that going back from the crop screen
                                    // does not return to this camera screen.
                                    finish();
                                    break;
                                default:
                                    PhotoInchUtils.dismissLoading();
                                    // Dialog kind 1 is used for a wrong face count, and kind 0
                                    // below for a non-zero error code from the service.
                                    PhotoInchUtils.showDetectFailDialog(PhotoInchCameraActivity.this, 1, isReOpen);
                                    if (cameraView != null && isReOpen) {
                                        cameraView.open();
                                    }
                                    break;
                            }
                        } else {
                            PhotoInchUtils.dismissLoading();
                            PhotoInchUtils.showDetectFailDialog(PhotoInchCameraActivity.this, 0, isReOpen);
                            if (cameraView != null && isReOpen) {
                                cameraView.open();
                            }
                        }
                    } else {
                        PhotoInchUtils.dismissLoading();
                        if (cameraView != null && isReOpen) {
                            cameraView.open();
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // The error runnable and the reopen runnable are posted in that order and run one
            // after the other on the UI thread.
            runOnUiThread(new DetectErrorRunnable(this));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cameraView != null && isReOpen) {
                        cameraView.open();
                    }
                }
            });
        }
    }

    /**
     * Only error logging and picture handling do any work here; the other callbacks just pass
     * through to super.
     */
    public class CameraEventListener extends CameraListener {

        public CameraEventListener() {
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            Log.e("2004", "Got CameraException #" + exception.getReason());
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
        }

        @Override
        public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }

        @Override
        public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onPictureTaken(@NonNull PictureResult result) {
            super.onPictureTaken(result);
            // Closing stops the preview while the shot is processed; detectFace reopens it on
            // failure.
            cameraView.close();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getData() holds the encoded image bytes. A positive getRotation() is
                        // passed to rotateBitmap before scaling.
                        if (result.getRotation() > 0) {
                            capturedBitmap = PhotoInchUtils.rotateBitmap(result.getRotation(), BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length));
                            capturedBitmap = PhotoInchUtils.scaleBitmap(capturedBitmap, halfScreenWidth, halfScreenHeight);
                        } else {
                            capturedBitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
                            capturedBitmap = PhotoInchUtils.scaleBitmap(capturedBitmap, halfScreenWidth, halfScreenHeight);
                        }

                        // postScale(-1, 1) reflects the x axis, so a pixel at the left edge ends
                        // up at the right edge; createBitmap applies the matrix with filtering.
                        if (cameraFacing == 1) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);
                            capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true);
                        }

                        if (capturedBitmap != null) {

                            // The bitmap is scaled again to the same half-screen bounds before it
                            // is encoded and cached for the crop screen.
                            PhotoCache.photoBytes = PhotoInchUtils.bitmapToBytes(PhotoInchUtils.scaleBitmap(capturedBitmap, halfScreenWidth, halfScreenHeight));

                            String content = Base64Encoder.encode(PhotoCache.photoBytes);
                            // true so that a failed detection reopens the closed camera view.
                            detectFace(content, true);

                        }
                    }
                }).start();

            } catch (UnsupportedOperationException e) {
                e.printStackTrace();

            }

        }

        @Override
        public void onVideoTaken(@NonNull VideoResult data) {
            super.onVideoTaken(data);
        }

        /**
         * Opening the camera needs no action here.
         */
        @Override
        public void onCameraOpened(@NonNull CameraOptions event) {

        }
    }
}
