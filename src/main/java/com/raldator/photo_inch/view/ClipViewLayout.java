/*
 * Keeps one Matrix that maps bitmap pixels to view coordinates. fitImage resets it whenever the
 * bitmap, the ratio or the size changes, onTouchEvent adds clamped translations, and clip inverts
 * it to read back the framed region. frame() is computed again from the current width and height
 * on each call, so the frame follows layout changes. Dragging only shifts the picture, with no
 * zoom, so the fit scale holds until the next fitImage.
 */
package com.raldator.photo_inch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a picture under a frame 50dp in from each side, of the given height:width ratio, and
 * clips the part under the frame. The picture covers the frame and can be dragged into place.
 */
public class ClipViewLayout extends FrameLayout {

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final float frameMargin;
    private float dimenRatio = 1f;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 50dp to pixels; at density 2 the margin is 100px.
        frameMargin = 50 * context.getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        // The MATRIX scale type lets the shared matrix place the image directly.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The frame's height over its width. */
    public void setmDimenRatio(float ratio) {
        dimenRatio = ratio;
        fitImage();
    }

    public void setImageSrc(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        fitImage();
    }

    private RectF frame() {
        // The width is the view width minus both margins, and the height follows from the ratio: a
        // 1080px view at density 3 gives 780px wide, and ratio 1.4 then gives 1092px tall, centred
        // vertically.
        float width = getWidth() - 2 * frameMargin;
        float height = width * dimenRatio;
        float top = (getHeight() - height) / 2;
        return new RectF(frameMargin, top, frameMargin + width, top + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the picture to cover the frame, centred on it. */
    private void fitImage() {
        // A width of 0 means no layout yet; onSizeChanged calls this again once the size is known.
        if (bitmap == null || getWidth() == 0) return;
        RectF frame = frame();
        // The larger of the two scales makes the picture cover the frame on both axes: a 1000 x
        // 500 picture over a 780 x 1092 frame uses max(0.78, 2.184) = 2.184, so it is 2184 wide
        // and overflows sideways.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
                frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a touch pass on while no picture is set.
        if (bitmap == null) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            RectF frame = frame();
            RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // shown becomes the picture's current bounds in view coordinates.
            matrix.mapRect(shown);
            // The picture moves with the finger as far as it still covers the frame.
            float dx = Math.max(frame.right - shown.right, Math.min(frame.left - shown.left, event.getX() - lastX));
            // Same clamp vertically. frame.top - shown.top is the furthest the picture may move
            // down, and frame.bottom - shown.bottom the furthest up: with shown.top at 200 and
            // frame.top at 400, a 300px downward drag is cut to 200.
            float dy = Math.max(frame.bottom - shown.bottom, Math.min(frame.top - shown.top, event.getY() - lastY));
            matrix.postTranslate(dx, dy);
            imageView.setImageMatrix(matrix);
        }
        // The position is recorded on every event, DOWN included, so the first MOVE measures from
        // where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** The part of the picture under the frame, at the picture's own resolution. */
    public Bitmap clip() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF source = frame();
        // The inverse carries the frame from view coordinates back to bitmap pixels; in the
        // 2.184-scale example, a 780 x 1092 frame maps to about 357 x 500 source pixels.
        inverse.mapRect(source);
        // Rounded edges are clamped to the bitmap and kept at least 1px wide and tall, so
        // createBitmap gets a valid region.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.max(left + 1, Math.round(source.right)));
        int bottom = Math.min(bitmap.getHeight(), Math.max(top + 1, Math.round(source.bottom)));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
