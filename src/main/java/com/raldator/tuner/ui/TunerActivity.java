/*
 * Hosts the tuner screen. It checks the passed security code, places a TunerFragment into the
 * layout, and offers reset and background-update methods that forward to that fragment.
 */
package com.raldator.tuner.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldator.security.SecurityVerify;
import com.raldator.tuner.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.modules.tuner.support.TunerFragment;
import app.modules.tuner.support.TunerPreferences;

public class TunerActivity extends BFYBaseActivity {

    public TunerFragment tunerFragment = new TunerFragment();
    public TextView securityView;
    public FragmentManager fragmentManager;
    public ConstraintLayout bgLayout;

    public static void startActivity(Context mContext, String security) {
        // Until the tunerGuideOver preference is true, callers are sent to the guide screen
        // instead; the security extra is passed on either way.
        boolean tunerGuideOver = TunerPreferences.getBoolean("tunerGuideOver", false);
        Intent intent = tunerGuideOver ? new Intent(mContext, TunerActivity.class) : new Intent(mContext,
                TunerGuideActivity.class);
        intent.putExtra("security", security);
        mContext.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_tuner;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        securityView = findViewById(R.id.tvSecurity);

        String packageName = this.getPackageName();
        String securityCode = getIntent().getStringExtra("security");
        // A failed check only makes the notice view visible; the fragment is still set up.
        boolean securityPackageName = SecurityVerify.securityPackageName(packageName, securityCode);
        if (!securityPackageName) {
            securityView.setVisibility(View.VISIBLE);
        }
        setBarForWhite();
        setupFragment();
    }

    @Override
    public void initAnylayerShow() {

    }

    public void resetTuner() {
        tunerFragment.reset();
    }

    public void updateBackground(int oct, double cent) {
        // bgLayout is assigned in setupFragment, so earlier calls are ignored entirely, including
        // the setDeviation forward.
        if (bgLayout == null) {
            return;
        }
        tunerFragment.setDeviation(oct);
        // Background choice works as follows. oct 0 with cent 0 gives the normal background, and
        // oct 0 with any other cent gives the nice one. Any oct up to 10, including negatives such
        // as -3, gives nice. An oct above 10, such as 12, gives tall.
        if (oct == 0) {
            if (cent != 0) {
                bgLayout.setBackgroundResource(R.drawable.bg_home_nice_tuner);
            } else {
                bgLayout.setBackgroundResource(R.drawable.bg_home_normal_tuner);
            }
        } else if (oct <= 10) {
            bgLayout.setBackgroundResource(R.drawable.bg_home_nice_tuner);
        } else {
            bgLayout.setBackgroundResource(R.drawable.bg_home_tall_tuner);
        }
    }

    public final void setupFragment() {
        bgLayout = findViewById(R.id.cl_bg);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commit only schedules the transaction, so the fragment is attached after initBaseView
        // returns.
        transaction.replace(R.id.tb, tunerFragment);
        transaction.commit();
    }

}
