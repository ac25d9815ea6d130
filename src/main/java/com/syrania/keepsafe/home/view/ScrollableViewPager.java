package com.syrania.keepsafe.home.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose swiping can be turned off, and that shows a list of fragments.
 */
public class ScrollableViewPager extends ViewPager {
    /**
     * Swiping is on until setCanScroll(false).
     */
    private boolean canScroll = true;
    private final List<Fragment> fragments = new ArrayList<>();

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * r7 knows only one listener: setOnPageChangeListener.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // A later call replaces the earlier listener rather than adding to it.
        setOnPageChangeListener(listener);
    }

    /**
     * Shows these fragments as pages, in the hosting activity's fragment manager.
     */
    public void setDataList(List<? extends Fragment> list) {
        fragments.clear();
        fragments.addAll(list);
        // The adapter is built once. Later lists reuse it and only notify it.
        if (getAdapter() == null) {
            // The view must live in a FragmentActivity, or this cast throws ClassCastException.
            setAdapter(new FragmentStatePagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                /** A fragment no longer listed loses its page, so one put in its place gets a page of its own. */
                @Override
                public int getItemPosition(Object object) {
                    int position = fragments.indexOf(object);
                    return position >= 0 ? position : POSITION_NONE;
                }
            });
        } else {
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getViewPagerItemCount() {
        return fragments.size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With canScroll false, both handlers return false. Children keep their touches and a
        // swipe never moves the page, but setCurrentItem still does.
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }
}
