/*
 * Callback for a tapped list item, given the view, its position and the item.
 */
package com.norronex.martialarts.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View clickedView, int position, T item);
}
