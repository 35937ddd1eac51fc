package com.solrovia.commonlib.utils.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows an emoji image in place of its code.
 */
public class EmojiImageSpan extends ImageSpan {

    public EmojiImageSpan(Drawable drawable) {
        super(drawable);
    }
}
