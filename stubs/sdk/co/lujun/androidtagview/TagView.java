package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for AndroidTagView's TagView (co.lujun:androidtagview, served by no registry): one tag
 * of a {@link TagContainerLayout}, a rounded label with background, border and text colours.
 */
public class TagView extends TextView {

    /** What a tag container reports about its tags. */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text, int[] colors) {
        super(context);
        int pad = dp(8);
        setPadding(pad, dp(4), pad, dp(4));
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setText(text);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(14));
        shape.setColor(colors[0]);
        shape.setStroke(Math.max(1, dp(1) / 2), colors[1]);
        setBackground(shape);
        setTextColor(colors[2]);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
