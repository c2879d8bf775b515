package g.h.a.e;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the banner library's plain page transformer (see com.ms.banner.Banner): pages
 * slide in unchanged.
 */
public class a implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
    }
}
