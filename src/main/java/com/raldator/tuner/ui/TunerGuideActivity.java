/*
 * Intro screen that shows the supported instrument tuners as swipeable banner pages, with an open
 * button whose click handler receives this activity. It checks the passed security code, shows a
 * notice on failure and keeps the code in securityCode. It then builds one GuideItem per icon and
 * hands the list to the banner. Page changes go to a listener that also receives this activity.
 */
package com.raldator.tuner.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldator.security.SecurityVerify;
import com.raldator.tuner.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.ms.banner.Banner;
import com.ms.banner.transformer.DefaultTransformer;

import app.modules.tuner.support.GuideHolderCreator;
import app.modules.tuner.support.GuideItem;
import app.modules.tuner.support.GuidePageChangeListener;
import app.modules.tuner.support.OpenClickListener;
import app.modules.tuner.support.TunerUtil;

import java.util.ArrayList;
import java.util.List;

public class TunerGuideActivity extends BFYBaseActivity {
    public TextView openView;
    public TextView securityView;
    public Banner bannerView;
    /**
     * Overwritten in initBaseView with the intent extra, which is null when the extra was not
     * supplied.
     */
    public String securityCode = "";
    public List<GuideItem> guideItems;

    /**
     * Parallel to nameIds: entry i of each array describes page i, so both arrays must keep the
     * same length. The last three pages share the violin icon.
     */
    public int[] iconIds = {
            R.mipmap.icon_guitar_tuner, R.mipmap.icon_ukulele_tuner,
            R.mipmap.icon_base_4_tuner, R.mipmap.icon_violin_tuner,
            R.mipmap.icon_violin_tuner, R.mipmap.icon_violin_tuner
    };

    public int[] nameIds = {
            R.string.guitar_tuner, R.string.ukulele_tuner,
            R.string.base_tuner, R.string.violin_tuner,
            R.string.big_violin_tuner, R.string.mid_violin_tuner
    };

    public int position;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_tuner_guide;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        TunerUtil.adaptScreen(this, findViewById(R.id.iv_screen));
        setBarForWhite();
        securityView = findViewById(R.id.tvSecurity);
        securityCode = getIntent().getStringExtra("security");
        boolean securityPackageName = SecurityVerify.securityPackageName(this.getPackageName(), securityCode);
        if (!securityPackageName) {
            securityView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        openView = findViewById(R.id.tv_open);
        bannerView = findViewById(R.id.bannerView);
        TunerUtil.setPressEffect(openView);
        openView.setOnClickListener(new OpenClickListener(this));
        initGuideData();
        initBanner();
    }

    private void initGuideData() {
        guideItems = new ArrayList<>();
        // The loop is bounded by iconIds, so a shorter nameIds would throw. index records the page
        // position, which is 0 to 5 here.
        for (int index = 0; index < iconIds.length; index++) {
            GuideItem item = new GuideItem();
            item.iconRes = iconIds[index];
            item.name = getString(nameIds[index]);
            item.index = index;
            guideItems.add(item);
        }
    }

    private void initBanner() {
        GuideHolderCreator adapter = new GuideHolderCreator();
        bannerView.setPages(guideItems, adapter);
        // The page count comes from iconIds, which matches the number of items built in
        // initGuideData.
        bannerView.setPageCount(iconIds.length);
        bannerView.setCurrentPage(0);
        bannerView.setBannerAnimation(DefaultTransformer.class);
        // With zero delay and autoplay and looping off, the banner moves only on user swipes and
        // stops at the first and last pages.
        bannerView.setDelayTime(0);
        bannerView.setAutoPlay(false);
        bannerView.setLoop(false);
        bannerView.start();
        bannerView.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    @Override
    public void initAnylayerShow() {

    }

    private void onBackClick(View view) {
        finish();
    }
}
