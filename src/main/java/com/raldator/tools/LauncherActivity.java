/*
 * Wires each launcher button to a tool's static startActivity with a null key; the item storage
 * and photo tools also receive this activity as their permission requester. Both requester
 * interfaces lead to request, and requestPermission only forwards to it.
 */
package com.raldator.tools;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.activity.result.contract.ActivityResultContracts;

import com.raldator.itemstorage.ui.ItemStorageActivity;
import com.raldator.photo_inch.ui.PhotoInchActivity;
import com.raldator.song_english.ui.SongEnglishActivity;
import com.raldator.tuner.ui.TunerActivity;

import g.app.storage.util.PermissionRequester;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The example host: one button per tool, each calling the tool's entry. It has no key to pass,
 * and it asks for the permissions that the tools need.
 */
public class LauncherActivity extends Activity
        implements PermissionRequester, com.raldator.photo_inch.util.PermissionRequester {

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
     * Asks for the permissions under the key, on the calling screen's result registry, and runs
     * onGranted once every one of them is granted (at once when they already are); a refusal runs
     * nothing.
     */
    @Override
    public void request(Activity activity, String key, String text, String[] permissions, Runnable onGranted) {
        // The callback needs the launcher that register returns, so it reaches it through a holder
        // filled right after registering.
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        // Registering on the registry directly, without a lifecycle owner, allows it after the
        // calling screen has started. The cast requires that screen to be an
        // ActivityResultRegistryOwner, such as a ComponentActivity.
        launcher.set(((ActivityResultRegistryOwner) activity).getActivityResultRegistry()
                .register(key, new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                    // A registration made without a lifecycle owner is not removed automatically,
                    // so the callback unregisters it before anything else.
                    launcher.get().unregister();
                    for (String permission : permissions) {
                        // A permission missing from the result map counts as refused.
                        if (!Boolean.TRUE.equals(granted.get(permission))) return;
                    }
                    onGranted.run();
                }));
        launcher.get().launch(permissions);
    }

    @Override
    public void requestPermission(Activity activity, String key, String text, String[] permissions, Runnable onGranted) {
        request(activity, key, text, permissions, onGranted);
    }
}
