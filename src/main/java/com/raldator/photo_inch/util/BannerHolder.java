/*
 * Builds a fresh ImageView for each page, ignores the position, and fills it with the page's
 * drawable resource id. CENTER_CROP fills the page and trims the overflowing edges.
 */
package com.raldator.photo_inch.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.Banner;

/**
 * Makes a banner page that shows one image resource.
 */
public class BannerHolder implements Banner.HolderCreator<Integer> {

    @Override
    public View createView(Context context, int position, Integer imageRes) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(imageRes);
        return imageView;
    }
}
