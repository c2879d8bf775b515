package com.raldator.tools;

import android.app.Activity;
import android.os.Bundle;

import com.raldator.song_english.ui.SongEnglishActivity;

/**
 * The example host: one button per tool, each calling the tool's entry. It has no key to pass.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.btn_song_english).setOnClickListener(v -> SongEnglishActivity.startActivity(this, null));
    }
}
