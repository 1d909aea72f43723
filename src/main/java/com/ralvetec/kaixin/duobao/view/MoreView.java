/*
 * Shows the footer by inflating view_more into itself. It has no state and no methods of its own.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralvetec.kaixin.duobao.R;

/**
 * "Loading more" footer of the paged lists (layout view_more). It consumes its own clicks, so a
 * touch on it never reaches the list's item-click listener; a key or accessibility click on the
 * selected footer still does, with position == list size, and the lists ignore that position.
 */
public class MoreView extends FrameLayout {

    public MoreView(Context context) {
        super(context);
        // With attachToRoot true, the layout's root becomes this frame's only child.
        LayoutInflater.from(context).inflate(R.layout.view_more, this, true);
        setClickable(true);
    }
}
