package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralvetec.kaixin.duobao.R;

/**
 * "Loading more" footer of the paged lists (layout view_more). It consumes its own clicks, so a
 * tap on it never reaches the list's item-click listener with position == list size.
 */
public class MoreView extends FrameLayout {

    public MoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_more, this, true);
        setClickable(true);
    }
}
