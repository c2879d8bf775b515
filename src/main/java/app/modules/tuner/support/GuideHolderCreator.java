/*
 * Builds each tuner guide page for the banner from a GuideItem, setting the page's icon and name.
 */
package app.modules.tuner.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.banner.Banner;
import com.raldator.tuner.R;

/**
 * Makes a guide page: the instrument's icon over its name.
 */
public class GuideHolderCreator implements Banner.HolderCreator<GuideItem> {

    @Override
    public View createView(Context context, int position, GuideItem item) {
        // Inflated with no parent, so the layout attributes on the XML root are not applied here.
        View page = LayoutInflater.from(context).inflate(R.layout.item_guide_tuner, null);
        ((ImageView) page.findViewById(R.id.iv_icon)).setImageResource(item.iconRes);
        ((TextView) page.findViewById(R.id.tv_name)).setText(item.name);
        return page;
    }
}
