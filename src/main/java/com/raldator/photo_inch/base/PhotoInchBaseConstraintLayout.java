/*
 * Base for custom ConstraintLayout views. The constructor inflates the layout that the subclass
 * returns from getLayout into this view as its root, then binds ButterKnife fields.
 */
package com.raldator.photo_inch.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

public abstract class PhotoInchBaseConstraintLayout extends ConstraintLayout {

    @LayoutRes
    public abstract int getLayout();

    public PhotoInchBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the superclass constructor, before the subclass's field initializers.
        // getLayout must therefore return a constant and not read subclass fields.
        // ButterKnife.bind comes after inflation so that the views it looks up already exist.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }
}
