/*
 * ImageView created in code that crops its picture to fill itself. It loads the picture from a URI
 * with the shared Universal Image Loader instance.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner page image. setUri loads the picture through Universal Image Loader.
 */
public class BaseImageView extends ImageView {

    /**
     * Only a Context constructor exists, so this view cannot be inflated from XML layouts.
     */
    public BaseImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setUri(String uri) {
        ImageLoader.getInstance().displayImage(uri, this);
    }
}
