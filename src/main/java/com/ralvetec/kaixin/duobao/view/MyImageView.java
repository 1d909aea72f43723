/*
 * Adds nothing to ImageView. The three constructors pass straight through, so it inflates from XML
 * with or without a style attribute.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Product thumbnail of the goods grid; a plain ImageView that UIL loads into.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
