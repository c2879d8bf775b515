package com.raldator.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raldator.itemstorage.ui.ItemStorageActivity;
import com.raldator.photo_inch.ui.PhotoInchActivity;
import com.raldator.song_english.ui.SongEnglishActivity;
import com.raldator.tuner.ui.TunerActivity;

import g.app.storage.util.PermissionRequester;

/**
 * The example host: one button per tool, each calling the tool's entry. It has no key to pass,
 * and it asks for the permissions that the tools need.
 */
public class LauncherActivity extends Activity
        implements PermissionRequester, com.raldator.photo_inch.util.PermissionRequester {

    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.btn_song_english).setOnClickListener(v -> SongEnglishActivity.startActivity(this, null));
        findViewById(R.id.btn_item_storage).setOnClickListener(v -> ItemStorageActivity.startActivity(this, null, this));
        findViewById(R.id.btn_tuner).setOnClickListener(v -> TunerActivity.startActivity(this, null));
        findViewById(R.id.btn_photo_inch).setOnClickListener(v -> PhotoInchActivity.startActivity(this, null, this));
    }

    /**
     * Runs onGranted at once when every permission is granted; otherwise asks the system for them.
     */
    @Override
    public void request(Activity activity, String key, String text, String[] permissions, Runnable onGranted) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST);
                return;
            }
        }
        onGranted.run();
    }

    @Override
    public void requestPermission(Activity activity, String key, String text, String[] permissions, Runnable onGranted) {
        request(activity, key, text, permissions, onGranted);
    }
}
