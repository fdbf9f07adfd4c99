/*
 * Describes a page indicator bound to a ViewPager that, by extending the page-change listener,
 * also receives that pager's page callbacks.
 */
package com.belvavio.modakira.seriya.utils;

import android.support.v4.view.ViewPager;

public interface darPageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
