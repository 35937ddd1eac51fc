package com.solrovia.commonlib.widget;

import android.text.style.AbsoluteSizeSpan;

/**
 * Text size in pixels.
 */
public class TextSizeSpan extends AbsoluteSizeSpan {

    public TextSizeSpan(int px) {
        super(px);
    }
}
