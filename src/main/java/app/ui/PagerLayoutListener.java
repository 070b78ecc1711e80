package app.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps the previous/next menu items of a PagerActivity in step with the current page: on every
 * layout of the pager, and on every page change.
 */
public final class PagerLayoutListener extends ViewPager2.OnPageChangeCallback implements View.OnLayoutChangeListener {

    public final PagerActivity activity;

    public PagerLayoutListener(PagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        activity.updateMenu();
    }

    @Override
    public final void onPageSelected(int position) {
        activity.updateMenu();
    }
}
