/*
 * Adds nothing to CircleImageView: each of the three constructors passes its arguments straight to
 * the matching superclass constructor. The two- and three-argument forms are the ones Android uses
 * when it inflates the view from a layout.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round (circle-cropped) image view.
 */
public class CircleTextImageView extends CircleImageView {

    public CircleTextImageView(Context context) {
        super(context);
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
