/*
 * Builds one Picasso lazily on the first call and returns it from then on; synchronized stops two
 * threads from building two.
 */
package com.norronex.martialarts.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One Picasso, with its memory cache, shared by the whole app.
 */
public class PicassoCache {
    private static Picasso picassoInstance;

    public static synchronized Picasso getPicassoInstance(Context context) {
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(context.getApplicationContext()).build();
        return picassoInstance;
    }
}
