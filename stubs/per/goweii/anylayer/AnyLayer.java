package per.goweii.anylayer;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * Small replacement for the AnyLayer library (not on Maven Central): a layer over the activity's
 * content that holds one content view on a background colour, with click handlers, a data binder
 * and dismiss.
 */
public class AnyLayer {

    /** Fills the layer's views once it is shown. */
    public interface DataBinder {
        void bind(AnyLayer anyLayer);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer anyLayer, View view);
    }

    private final Activity activity;
    private final FrameLayout container;
    private View contentView;
    private DataBinder dataBinder;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;

    private AnyLayer(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setClickable(true);
        container.setFocusableInTouchMode(true);
    }

    public static AnyLayer with(Activity activity) {
        return new AnyLayer(activity);
    }

    public AnyLayer contentView(@LayoutRes int layoutId) {
        contentView = LayoutInflater.from(activity).inflate(layoutId, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentView.getLayoutParams());
        params.gravity = android.view.Gravity.CENTER;
        container.addView(contentView, params);
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer bindData(DataBinder binder) {
        dataBinder = binder;
        return this;
    }

    public AnyLayer onClick(@IdRes int viewId, OnLayerClickListener listener) {
        getView(viewId).setOnClickListener(view -> listener.onClick(this, view));
        return this;
    }

    public <V extends View> V getView(@IdRes int viewId) {
        return contentView.findViewById(viewId);
    }

    public void show() {
        // Taps on parts of the content view that aren't clickable pass up to this container too,
        // so they also dismiss the layer when cancelableOnTouchOutside is set; AnyLayer dismisses
        // only on taps outside the content.
        container.setOnClickListener(view -> {
            if (cancelableOnTouchOutside) dismiss();
        });
        // The layer holds the focus, so the back key reaches it before the activity.
        container.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (cancelableOnClickKeyBack && event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.requestFocus();
        if (dataBinder != null) dataBinder.bind(this);
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) parent.removeView(container);
    }
}
