/*
 * Base for custom ConstraintLayout views: the constructor inflates the layout named by getLayout()
 * into this container, then binds ButterKnife fields.
 */
package com.raldator.song_english.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

/**
 * 约束容器基类
 */
public abstract class SongEnglishBaseConstraintLayout extends ConstraintLayout {
    public SongEnglishBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // getLayout() is called from this constructor, before any subclass field initializers run,
        // so it should return a constant.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getLayout();
}
