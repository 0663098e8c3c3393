/*
 * A ViewPager with only the inflation constructor; paging is left entirely to ViewPager, and
 * nothing is overridden.
 */
package com.norronex.martialarts.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of WebView pages, inflated from activity_viewer.
 */
public class WebViewPager extends ViewPager {

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
