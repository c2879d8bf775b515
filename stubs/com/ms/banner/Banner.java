package com.ms.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for the com.ms.banner Banner (not on Maven Central): a ViewPager whose pages a holder makes from a list, optionally
 * turning by itself.
 */
public class Banner extends ViewPager {

    /** Makes the page view for one item of the list. */
    public interface HolderCreator<T> {
        View createView(Context context, int position, T data);
    }

    private final List<Object> items = new ArrayList<>();
    private HolderCreator<Object> holderCreator;
    private int pageCount = -1;
    private int startPage;
    private int delayTime = 2500;
    private boolean autoPlay = true;
    private boolean loop = true;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int next = getCurrentItem() + 1;
            if (next >= count()) {
                if (!loop) return;
                next = 0;
            }
            setCurrentItem(next);
            postDelayed(this, delayTime);
        }
    };

    public Banner(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The items and the holder that makes their pages. */
    @SuppressWarnings("unchecked")
    public <T> Banner setPages(List<T> list, HolderCreator<? super T> creator) {
        items.clear();
        items.addAll(list);
        holderCreator = (HolderCreator<Object>) creator;
        return this;
    }

    /** How many pages are shown. */
    public Banner setPageCount(int count) {
        pageCount = count;
        return this;
    }

    /** The page shown first. */
    public Banner setCurrentPage(int page) {
        startPage = page;
        return this;
    }

    /** The page transformer, by class. */
    public Banner setBannerAnimation(Class<? extends PageTransformer> transformer) {
        try {
            setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** Milliseconds between turns; 0 turns no page. */
    public Banner setDelayTime(int delay) {
        delayTime = delay;
        return this;
    }

    /** Whether the pages turn by themselves. */
    public Banner setAutoPlay(boolean play) {
        autoPlay = play;
        return this;
    }

    /** Whether turning goes on from the last page to the first. */
    public Banner setLoop(boolean isLoop) {
        loop = isLoop;
        return this;
    }

    private int count() {
        return pageCount < 0 ? items.size() : Math.min(pageCount, items.size());
    }

    /** Starts the banner: builds the pages and turns them if set to. */
    public Banner start() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = holderCreator.createView(getContext(), position, items.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(startPage);
        removeCallbacks(turnPage);
        if (autoPlay && delayTime > 0) postDelayed(turnPage, delayTime);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
