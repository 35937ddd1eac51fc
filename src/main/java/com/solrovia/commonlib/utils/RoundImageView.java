/*
 * Takes all its behaviour from CircleImageView. Each constructor forwards its arguments unchanged
 * to the matching superclass constructor, so it inflates and draws like its parent.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round (circle-cropped) image view.
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
