/*
 * Screen to add a new stored item or edit an existing one, chosen by the "type" extra: "add" or
 * any other value for edit. It takes a photo with the system camera into a file in the external
 * cache, lets the user pick a time, validates the form and writes the record to Realm through
 * ItemStorageDataDB. Each save posts MessageEvent(4) so that ItemStorageActivity refreshes its
 * list. In edit mode an unchanged form returns result 0, while a changed one deletes the old
 * record by its original path, saves a new one and returns result 1 with the new values. Opening
 * the camera depends on the static permissionRequester being set beforehand; while it is null,
 * photo requests do nothing.
 */
package com.raldator.itemstorage.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.raldator.itemstorage.R;
import com.raldator.itemstorage.bean.ItemStorageDataDB;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import g.app.storage.util.AppUtils;
import g.app.storage.util.MessageEvent;
import g.app.storage.util.PermissionRequester;
import g.app.storage.util.TimePickerUtils;
import com.bumptech.glide.Glide;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ItemEditActivity extends BFYBaseActivity {

    private ImageView screenView;
    private TextView backButton, editButton;
    /**
     * Path of the photo currently shown. It comes from the "path" extra in edit mode or from
     * photoPath after a successful capture, and it is stored as the record's path.
     */
    private String path;
    private EditText nameEdit, addressEdit, remarksEdit;
    private ConstraintLayout addPhotoLayout;//拍照
    private ImageView photoImage, remakeButton;
    private TextView timeText;
    /**
     * Month is 1-based (see the Calendar setup below), and year is only set by the time picker.
     */
    private int year, month, day, hour, minute;
    /**
     * Static and shared by all instances; ItemStorageActivity.startActivity assigns it before this
     * screen can open.
     */
    public static PermissionRequester permissionRequester; //动态权限请求器

    private String type;
    /**
     * Values received in edit mode, used to detect whether anything changed and which old record
     * to delete.
     */
    private String originalName, originalTime, originalAddress, originalRemarks, originalPath;
    private Realm localDatabase;
    /**
     * Set by takePhoto just before the camera launches and read back in onActivityResult.
     */
    private Uri photoUri;
    private String photoPath;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_edit_item_storage;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Keeps the display awake while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        // Default Realm instance used for every save and delete made from this screen.
        localDatabase = Realm.getDefaultInstance();

        screenView = findViewById(R.id.iv_screen);
        AppUtils.initScreenView(ItemEditActivity.this, screenView);
        remakeButton = findViewById(R.id.iv_remake);
        remakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemakeClick(ItemEditActivity.this);
            }
        });

        backButton = findViewById(R.id.iv_back);
        editButton = findViewById(R.id.tv_edit);
        AppUtils.initButton(backButton);
        AppUtils.initButton(editButton);


        nameEdit = findViewById(R.id.tv_name);
        addressEdit = findViewById(R.id.et_address);
        remarksEdit = findViewById(R.id.et_remarks);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that follow too quickly after the previous one, so one press cannot
                // save twice.
                if (AppUtils.isFastClick()) return;
                String name = nameEdit.getText().toString();
                String time = timeText.getText().toString();
                String address = addressEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();

                // A record needs a photo; the check relies on photoImage having a drawable only
                // once an image has been loaded into it.
                if (photoImage.getDrawable() == null) {
                    AppUtils.showToast(ItemEditActivity.this, "你还没有拍照哦");
                    return;
                }

                if (name.equals("")) {
                    AppUtils.showToast(ItemEditActivity.this, "你还没有填写物品名称哦");
                    return;
                }

                if (timeText.getText().equals("")) {
                    AppUtils.showToast(ItemEditActivity.this, "你还没有填写收纳时间哦");
                    return;
                }

                // Add mode saves and closes without setting a result.
                if (type.equals("add")) {
                    saveItemFor(ItemEditActivity.this);
                    finish();
                } else {
                    // All five fields are compared, including the path, so retaking the photo
                    // alone also counts as a change.
                    if (originalName.equals(name) && originalTime.equals(time) && originalAddress.equals(address) &&
                            originalRemarks.equals(remarks) && originalPath.equals(path)) {
                        setResult(0);
                    } else {
                        // The old record is removed by its original path before the save, and
                        // saveItemFor stamps a new creation time, which moves the edited item to
                        // the top of the newest-first list.
                        ItemStorageDataDB.delete(localDatabase, originalPath);
                        saveItemFor(ItemEditActivity.this);

                        // The new values go back to whichever screen started this one for a
                        // result.
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("time", time);
                        intent.putExtra("address", address);
                        intent.putExtra("remarks", remarks);
                        intent.putExtra("path", path);
                        setResult(1, intent);
                    }
                    finish();
                }
            }
        });


        addPhotoLayout = findViewById(R.id.cl_add_photo);
        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isFastClick()) return;
                // With no photo yet, a tap starts the camera flow; once a photo is shown, a tap
                // opens it full-size through BigPictureActivity.
                if (photoImage.getDrawable() == null) {
                    requestCameraPermission();
                } else {
                    Intent intent = new Intent(ItemEditActivity.this, BigPictureActivity.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
            }
        });

        photoImage = findViewById(R.id.iv_photo);


        timeText = findViewById(R.id.tv_time);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                TimePickerUtils.showTimePicker(ItemEditActivity.this, new TimePickerUtils.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(int year1, int month1, int day1, int hour1, int minute1) {
                        year = year1;
                        month = month1;
                        day = day1;
                        hour = hour1;
                        minute = minute1;
                        // The month and day are not padded but the hour and minute are; for
                        // example, month 3, day 7, 9:05 gives "3月7日 09:05".
                        timeText.setText(month + "月" + day + "日 " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
                    }
                });

            }
        });

        // Defaults come from the current time. Calendar.MONTH is 0-based, so January gives 0 + 1 =
        // 1.
        Calendar calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);


        // Add mode shows the current time. Edit mode hides the title, renames the button and
        // prefills every field from the extras.
        if (type.equals("add")) {
            timeText.setText(month + "月" + day + "日 " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
        } else {
            findViewById(R.id.tv_title).setVisibility(View.GONE);
            editButton.setText("完成");
            originalName = intent.getStringExtra("name");
            originalTime = intent.getStringExtra("time");
            originalAddress = intent.getStringExtra("address");
            // Starting path equal to originalPath means an untouched photo compares as unchanged
            // in the save check.
            originalPath = path = intent.getStringExtra("path");
            originalRemarks = intent.getStringExtra("remarks");

            nameEdit.setText(originalName);
            timeText.setText(originalTime);
            Glide.with(ItemEditActivity.this).load(path).into(photoImage);
            addressEdit.setText(originalAddress);
            remarksEdit.setText(originalRemarks);

            remakeButton.setVisibility(View.VISIBLE);
        }

        setBarForWhite();
    }


    /**
     * Reads the current form values and saves them with the current time as the creation time,
     * which the list sorts by. It then posts event code 4, which ItemStorageActivity.handleMessage
     * handles by re-querying.
     */
    static void saveItemFor(ItemEditActivity activity) {
        String name = activity.nameEdit.getText().toString();
        String time = activity.timeText.getText().toString();
        String address = activity.addressEdit.getText().toString();
        String remarks = activity.remarksEdit.getText().toString();

        ItemStorageDataDB.saveRecord(activity.localDatabase, name, time, activity.path,
                address, remarks, new Date().getTime());
        //通知主页刷新
        EventBus.getDefault().post(new MessageEvent(4));
    }

    /**
     * Retaking a photo goes through the same permission request as the first capture.
     */
    static void onRemakeClick(ItemEditActivity activity) {
        activity.requestCameraPermission();
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Uri uri;
        // Returns early if initBaseView has not yet set up the views.
        if (screenView == null) return;

        // 102 is the request code passed by takePhoto. On RESULT_OK the camera has written into
        // the file at photoPath, and that file then becomes the record's path.
        if (requestCode == 102) {//跳转系统相机后返回
            uri = photoUri;
            if (resultCode != RESULT_OK)
                return;
            if (uri != null) {
                Log.e("12311", photoPath);
                path = photoPath;
                Glide.with(ItemEditActivity.this).load(path).into(photoImage);
                remakeButton.setVisibility(View.VISIBLE);
            } else {
                AppUtils.showToast(ItemEditActivity.this, "获取图片错误,请重试");
            }
        }
    }

    /**
     * Creates an empty target file named with the current milliseconds, so each shot gets its own
     * file, and hands its Uri to the camera app. An IOException is only logged, and the camera is
     * still launched.
     */
    private void takePhoto() {
        //创建File对象，用于存储拍照后的图片
        File outputImageFile = new File(getExternalCacheDir(), "output_photo" +
                System.currentTimeMillis() + ".jpg");//本地路径
        photoPath = outputImageFile.getPath();//获取图片本地路径
        try {
            if (outputImageFile.exists()) {
                outputImageFile.delete();//如果该文件已经存在，则删除它
            }
            outputImageFile.createNewFile();//创建新的文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//将File对象转换为Uri并启动照相程序


            photoUri = FileProvider.getUriForFile(ItemEditActivity.this,
                    getPackageName() + ".fileprovider", outputImageFile);//获取图片的uri需要用到fileProvider

        } else {

            photoUri = Uri.fromFile(outputImageFile);
        }

        // Stores the "banAd" preference as true before leaving for the camera app.
        PreferenceUtil.put("banAd", true);
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // If no app can handle the capture intent, the exception is only logged and no photo is
        // taken.
        try {
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InputMethodManager inputMethodManager;

    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view it does
     * nothing. The InputMethodManager is fetched on first use and cached.
     */
    public void hideKeyboard() {

        View view = getCurrentFocus();
        //获取InputMethodManager
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        //隐藏
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Asks for CAMERA through the shared requester, with a key and a rationale text, and passes
     * takePhoto as the action to run once the permission is granted.
     */
    private void requestCameraPermission() {
        if (permissionRequester == null) {
            return;
        }
        permissionRequester.requestPermission(ItemEditActivity.this,
                "camera_item_storage",
                "相机权限:用于打开系统相机拍摄照片",
                new String[]{Manifest.permission.CAMERA}, () -> takePhoto());
    }


}
