package com.solrovia.commonlib.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that tells how many lines its text takes and where a line ends.
 */
public class ReadTextView extends TextView {

    public ReadTextView(Context context) {
        super(context);
    }

    public ReadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLineNum() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineCount();
    }

    /**
     * Text offset at the end of the given line, counted from 1.
     */
    public int getLineEnd(int line) {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return 0;
        }
        return layout.getLineEnd(Math.min(line, layout.getLineCount()) - 1);
    }
}
