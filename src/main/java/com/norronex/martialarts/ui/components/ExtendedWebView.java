/*
 * A WebView with only the two-argument constructor, the one layout inflation calls; it changes no
 * behaviour.
 */
package com.norronex.martialarts.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of one viewer page, inflated from the page layout.
 */
public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
