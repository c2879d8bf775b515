/*
 * Home screen for making an ID photo in one fixed default size. On creation it resets a daily
 * request counter when the date changes and flags a failed security-key check. It then records
 * half the screen size, fills the default ItemsBean, binds the buttons and starts a four-page
 * banner. The gallery path runs from the album pick to a background decode, a base64
 * face-detection request, and, on exactly one face, the crop screen. The camera button opens the
 * camera screen with the same size extras. The static permissionHelper, set by startActivity, is
 * shared by every instance.
 */
package com.raldator.photo_inch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.raldator.photo_inch.R;
import com.raldator.photo_inch.bean.FaceResult;
import com.raldator.photo_inch.bean.ItemsBean;
import com.raldator.photo_inch.util.BannerHolder;
import com.raldator.photo_inch.util.PermissionRequester;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.ms.banner.Banner;

import app.photo.inch.util.Base64Encoder;
import app.photo.inch.util.JsonProvider;
import app.photo.inch.util.PhotoCache;
import app.photo.inch.util.PhotoInchUtils;
import app.photo.inch.util.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PhotoInchActivity extends BFYBaseActivity {
    public TextView securityText;
    public TextView uploadPhotoText;
    public TextView takeSoonText;
    public ImageView homeTipsImage;
    public TextView sizeDialogTitle;
    public TextView printSizeText;
    public TextView pixelSizeText;
    public TextView fileSizeText;
    public TextView backgroundText;
    public Banner homeBanner;
    public LinearLayout pointGroup;
    /**
     * Half the display width in whole pixels, used as the decode bound for a picked image. A
     * 1081-pixel-wide display gives 540.
     */
    public int halfScreenWidth;
    public int halfScreenHeight;
    public ItemsBean itemsBean;

    /**
     * Static, so it keeps the last helper passed to startActivity across instances. When it is
     * null, the buttons proceed only if the permission is already granted and ask for nothing.
     */
    public static PermissionRequester permissionHelper;

    /**
     * The key travels in the "security" extra, which initBaseView checks against the package name.
     * The helper is stored before the screen starts so that the click handlers can use it.
     */
    public static void startActivity(Context context, String key, PermissionRequester permissionHelper) {
        PhotoInchActivity.permissionHelper = permissionHelper;
        Intent intent = new Intent(context, PhotoInchActivity.class);
        intent.putExtra("security", key);
        context.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_photo_inch;
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // 检查日期并重置每日计数
        resetDailyCountIfNewDay();
        setSwipeBackEnable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        securityText = findViewById(R.id.tvSecurity);
        // A failed check only makes the warning text visible. The rest of the screen still works.
        if (!SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security"))) {
            securityText.setVisibility(View.VISIBLE);
        }
        PhotoInchUtils.adaptScreen(this, findViewById(R.id.iv_screen));
        findViewById(R.id.iv_close).setOnClickListener(this::closeActivity);
        setBarForBlack();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        halfScreenWidth = displayMetrics.widthPixels / 2;
        halfScreenHeight = displayMetrics.heightPixels / 2;
        // Order matters here. updateItemInfo reads itemsBean, which setDefaultItem creates.
        // initBanner uses homeBanner and pointGroup, which bindViews assigns. Reordering these
        // calls causes a NullPointerException.
        setDefaultItem();
        bindViews();
        initBanner();
        updateItemInfo();
    }

    /**
     * Builds the date as year.month.day without zero padding. Month gets +1 because Calendar.MONTH
     * starts at 0, so the third month and fifth day end in ".3.5". Any difference from the stored
     * text resets photoInchTimes to 0. requestFaceDetection increments that counter.
     */
    public final void resetDailyCountIfNewDay() {
        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        
        // 检查上次记录的日期
        SharedPreferences sp = BFYConfig.getApp().getSharedPreferences("photo_inch", Context.MODE_PRIVATE);
        // The empty default never equals a built date, so on the first run the counter is reset
        // and the date is stored.
        String lastDate = sp.getString("photoInchDate", "");
        String todayDate = year + "." + month + "." + dayOfMonth;
        
        // 如果日期不同，表示进入了新的一天，重置计数
        if (!lastDate.equals(todayDate)) {
            // The date lives in the photo_inch preferences and the counter goes through PrefsUtils;
            // the two writes are separate.
            SharedPreferences.Editor editor = BFYConfig.getApp().getSharedPreferences("photo_inch", Context.MODE_PRIVATE).edit();
            editor.putString("photoInchDate", todayDate);
            editor.apply();
            
            // 重置计数器
            PrefsUtils.putInt("photoInchTimes", 0);
        }
    }

    /**
     * Shows four fixed images and adds one indicator dot per image. The page listener enables dots
     * 0 to 3 by index, so adding or removing a page requires changing the list, setPageCount and
     * that listener together.
     */
    public final void initBanner() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.bg_home_dialog_1_photo_inch);
        list.add(R.mipmap.bg_home_dialog_2_photo_inch);
        list.add(R.mipmap.bg_home_dialog_3_photo_inch);
        list.add(R.mipmap.bg_home_dialog_4_photo_inch);

        BannerHolder adapter = new BannerHolder();
        homeBanner.setPages(list, adapter);
        homeBanner.setPageCount(4);
        homeBanner.setCurrentPage(0);
        homeBanner.start();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.point_download_selector2_photo_inch);
            // Sizes are raw pixels, not dp. Every dot except the first gets a 10 px left gap, so
            // the dots have gaps only between them.
            LinearLayout.LayoutParams pointParam = new LinearLayout.LayoutParams(15, 15);
            if (i == 0) {
                // Only the first dot starts enabled, which matches setCurrentPage(0).
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
                pointParam.leftMargin = 10;
            }
            pointParam.bottomMargin = 10;
            imageView.setLayoutParams(pointParam);
            pointGroup.addView(imageView);
        }
        this.homeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pointGroup != null) {
                    pointGroup.getChildAt(0).setEnabled(position == 0);
                    pointGroup.getChildAt(1).setEnabled(position == 1);
                    pointGroup.getChildAt(2).setEnabled(position == 2);
                    pointGroup.getChildAt(3).setEnabled(position == 3);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) return;
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            PhotoInchUtils.showLoading(this, "人像识别中");
            // Decode, compression, encoding and upload all run off the UI thread. The compressed
            // bytes are kept in PhotoCache.photoBytes, which the crop screen reads, and the crop
            // screen is started without passing the image in the intent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("sfasaf", "11");
                    File file = UriUtils.uri2File(uri);
                    // A pick that can't be read as a file only hides the loading view.
                    if (file == null) {
                        hideProgress();
                        return;
                    }
                    // Decodes within the half-screen bounds to limit memory, then compresses.
                    // These same bytes are both base64-encoded for detection and read later by the
                    // crop screen.
                    PhotoCache.photoBytes = PhotoInchUtils.bitmapToBytes(PhotoInchUtils.decodeBitmap(
                            file.getAbsolutePath(), halfScreenWidth, halfScreenHeight));
                    Log.e("sfasaf", "22");
                    // Runs on this worker thread, so the network post inside stays off the UI
                    // thread.
                    detectFace(PhotoInchActivity.this, Base64Encoder.encode(PhotoCache.photoBytes));
                    Log.e("sfasaf", "33");
                }
            }).start();
        }
    }

    /**
     * The default one-inch size: 25 by 35 mm, 295 by 413 px, with a file-size text and no
     * background label. updateItemInfo and both next screens read these values.
     */
    public final void setDefaultItem() {
        itemsBean = new ItemsBean();
        itemsBean.setItemTitle("一寸");
        itemsBean.setPrintWidth(25);
        itemsBean.setPrintHeight(35);
        itemsBean.setPixelWidth(295);
        itemsBean.setPixelHeight(413);
        itemsBean.setFileSize("60KB-200KB");
        itemsBean.setBackground("无");
        itemsBean.setPrintStandard(8);
    }

    /**
     * Produces texts such as "25x35mm" and "295x413px" from the current item.
     */
    public final void updateItemInfo() {
        sizeDialogTitle.setText(itemsBean.getItemTitle());
        printSizeText.setText(itemsBean.getPrintWidth() + "x" + itemsBean.getPrintHeight() + "mm");
        pixelSizeText.setText(itemsBean.getPixelWidth() + "x" + itemsBean.getPixelHeight() + "px");
        fileSizeText.setText(itemsBean.getFileSize());
        backgroundText.setText(itemsBean.getBackground());
    }

    public final void bindViews() {
        uploadPhotoText = findViewById(R.id.tv_upload_photo);
        takeSoonText = findViewById(R.id.tv_take_soon);
        homeTipsImage = findViewById(R.id.iv_home_tips);
        sizeDialogTitle = findViewById(R.id.tv_size_dialog_title);
        printSizeText = findViewById(R.id.tv_print_size);
        pixelSizeText = findViewById(R.id.tv_pixed_size);
        fileSizeText = findViewById(R.id.tv_file_size);
        backgroundText = findViewById(R.id.tv_size_background);
        homeBanner = findViewById(R.id.banner_home);
        pointGroup = findViewById(R.id.ll_point_group);
        PhotoInchUtils.applyClickEffect(uploadPhotoText);
        PhotoInchUtils.applyClickEffect(takeSoonText);
        PhotoInchUtils.applyClickEffect(homeTipsImage);

        // Each button first drops rapid repeat taps. It then checks isUsable and shows the
        // unusable tip instead of continuing when that check fails.
        uploadPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoInchUtils.isFastClick()) return;
                if (PhotoInchUtils.isUsable()) {
                    // Without a helper, the gallery opens only if read access is already granted.
                    // Otherwise the tap does nothing.
                    if (permissionHelper == null) {
                        if (ContextCompat.checkSelfPermission(PhotoInchActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            launchGallery(PhotoInchActivity.this);
                        }
                        return;
                    }
                    // Asks for both storage permissions with an explanation text. The callback
                    // opens the gallery once they are granted.
                    permissionHelper.request(PhotoInchActivity.this, "photo_inch_storage", "存储权限:用于打开系统相册进行证件照制作", new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> onPermissionGranted());
                } else {
                    PhotoInchUtils.showUnusableTip(PhotoInchActivity.this);
                }
            }

            private void onPermissionGranted() {
                launchGallery(PhotoInchActivity.this);
            }
        });

        takeSoonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoInchUtils.isFastClick()) return;
                if (PhotoInchUtils.isUsable()) {
                    if (permissionHelper == null) {
                        if (ContextCompat.checkSelfPermission(PhotoInchActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            openCamera(PhotoInchActivity.this);
                        }
                        return;
                    }
                    // Same pattern as the upload button, but for the camera permission, and it
                    // opens the camera screen.
                    permissionHelper.request(PhotoInchActivity.this, "photo_inch_camera", "相机权限:用于拍摄图片进行证件照制作", new String[]{android.Manifest.permission.CAMERA}, () -> onPermissionGranted());
                } else {
                    PhotoInchUtils.showUnusableTip(PhotoInchActivity.this);
                }
            }

            private void onPermissionGranted() {
                openCamera(PhotoInchActivity.this);
            }
        });

        homeTipsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoInchUtils.isFastClick()) return;
                PhotoInchUtils.showTipsDialog(PhotoInchActivity.this);
            }
        });

        // The flag is cleared before the dialog is shown, so the tips appear automatically only on
        // the first visit, even if the dialog is never closed.
        if (PrefsUtils.getBoolean("isFirstIntoPhotoInch", true)) {
            PrefsUtils.putBoolean("isFirstIntoPhotoInch", false);
            PhotoInchUtils.showTipsDialog(this);
        }
    }

    /**
     * Static entry point used by the permission callbacks. It only delegates to the instance
     * method.
     */
    public static void launchGallery(PhotoInchActivity activity) {
        activity.openGallery();
    }

    public final void openGallery() {
        PhotoInchUtils.openAlbum(this, 101);
    }

    public static void openCamera(PhotoInchActivity activity) {
        activity.startCameraActivity();
    }

    /**
     * Sends the same extra keys that the crop intent in requestFaceDetection uses. Both screens
     * must keep these key names in sync.
     */
    public final void startCameraActivity() {
        Intent intent = new Intent(this, PhotoInchCameraActivity.class);
        intent.putExtra("title", itemsBean.getItemTitle());
        intent.putExtra("pixelWidth", itemsBean.getPixelWidth());
        intent.putExtra("pixelHeight", itemsBean.getPixelHeight());
        intent.putExtra("printWidth", itemsBean.getPrintWidth());
        intent.putExtra("printHeight", itemsBean.getPrintHeight());
        intent.putExtra("background", itemsBean.getBackground());
        intent.putExtra("printStandard", itemsBean.getPrintStandard());
        startActivity(intent);
    }

    public static void detectFace(PhotoInchActivity activity, String base64) {
        activity.requestFaceDetection(base64);
    }

    /**
     * Runs on the calling worker thread. It posts a JSON body with the base64 image, the requested
     * fields and the image type, and it parses the reply before switching to the UI thread. Any
     * exception from the token, post or parse only hides the loading view.
     */
    public final void requestFaceDetection(String base64) {
        try {
            String param;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("image", base64);
            paramMap.put("face_field", "faceshape,facetype");
            paramMap.put("image_type", "BASE64");
            param = JsonProvider.gson.toJson(paramMap);
            String token = PhotoInchUtils.getAccessToken();
            String url = "https://aip.baidubce.com/rest/2.0/face/v3/detect";
            {
                // The counter increments before the post, so a request that then fails still
                // counts toward today's total.
                PrefsUtils.putInt("photoInchTimes", PrefsUtils.getInt("photoInchTimes", 0) + 1);
                String result = PhotoInchUtils.post(url, token, "application/json", param);
                // Parsed here, so that a body that is no JSON goes to the catch below.
                FaceResult faceResult = new Gson().fromJson(result, FaceResult.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result, which Gson returns for an empty body, only dismisses the
                        // loading view. Error code 0 with one face opens the crop screen. Error
                        // code 0 with any other face count shows failure kind 1, and a non-zero
                        // code shows kind 0.
                        if (faceResult != null) {
                            Log.e("xxxaasf", "result=" + result);
                            if (faceResult.getError_code() == 0) {
                                if (faceResult.getResult().getFace_num() == 1) {
                                    PhotoInchUtils.dismissLoading();
                                    Intent intent = new Intent(PhotoInchActivity.this, PhotoInchCropActivity.class);
                                    intent.putExtra("title", itemsBean.getItemTitle());
                                    intent.putExtra("pixelWidth", itemsBean.getPixelWidth());
                                    intent.putExtra("pixelHeight", itemsBean.getPixelHeight());
                                    intent.putExtra("printWidth", itemsBean.getPrintWidth());
                                    intent.putExtra("printHeight", itemsBean.getPrintHeight());
                                    intent.putExtra("background", itemsBean.getBackground());
                                    intent.putExtra("printStandard", itemsBean.getPrintStandard());
                                    startActivity(intent);
                                } else {
                                    PhotoInchUtils.dismissLoading();
                                    PhotoInchUtils.showDetectFailDialog(PhotoInchActivity.this, 1, false);
                                }
                            } else {
                                PhotoInchUtils.dismissLoading();
                                PhotoInchUtils.showDetectFailDialog(PhotoInchActivity.this, 0, false);
                            }
                        } else {
                            PhotoInchUtils.dismissLoading();
                        }
                    }
                });
            }
        } catch (Exception iox) {
            iox.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Callers run on worker threads, so the dismissal is posted to the UI thread.
     */
    public final void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PhotoInchUtils.dismissLoading();
            }
        });
    }

    /**
     * Used as a method reference for the close button's click listener, so it has to take the
     * clicked View even though it never uses it.
     */
    private void closeActivity(View view){
        finish();
    }

    @Override
    public void onPrepareCreate() {

    }
}
