package com.raldator.zh.bafenyilib.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the maker's base library (not available here): the base screen of every tool.
 * onCreate runs onPrepareCreate, sets the layout from getBaseLayout(), then initBaseView and
 * initAnylayerShow.
 */
public abstract class BFYBaseActivity extends AppCompatActivity {

    private boolean swipeBackEnable = true;

    @LayoutRes
    public abstract int getBaseLayout();

    public abstract void onPrepareCreate();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void initAnylayerShow();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareCreate();
        setContentView(getBaseLayout());
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    /** White status bar with dark icons. */
    public void setBarForWhite() {
        setStatusBar(Color.WHITE, true);
    }

    /** Black status bar with light icons. */
    public void setBarForBlack() {
        setStatusBar(Color.BLACK, false);
    }

    private void setStatusBar(int color, boolean darkIcons) {
        getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** No swipe-back gesture exists here; the flag is only kept. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
