/*
 * Draws a centred row of translucent squares with one white square over the current page. It
 * listens to a ViewPager, which may be a looping one with more positions than pages. Scroll and
 * selection events map the pager position onto 0..totalPage-1, update the fill's fractional
 * offset, redraw, and are then forwarded to an optional outside listener. setTotalPage must be
 * given the real page count, because measuring, drawing and the modulo all depend on it.
 */
package com.solrovia.commonlib.utils.flipperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.solrovia.commonlib.utils.DensityUtils;

/**
 * A row of small squares, one per page, the current one filled. Follows a looping pager: the
 * page shown is the pager position modulo the total page count.
 */
public class SquarePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Square size and gap are fixed in pixels at construction, using the system density.
     */
    private final int size = DensityUtils.dpToPx(6);
    private final int gap = DensityUtils.dpToPx(4);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int totalPage;
    private int currentPage;
    /**
     * The fraction of the way from currentPage to the next square, taken from positionOffset.
     */
    private float offset;
    private boolean snap;

    public SquarePageIndicator(Context context) {
        this(context, null);
    }

    public SquarePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        // Square backgrounds are white at 0x66 alpha, so they show as a faint white behind the
        // solid fill.
        pagePaint.setColor(0x66FFFFFF);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        // The measured width depends on the page count, so layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int initialPage) {
        // Detaches from the previous pager so its events stop moving this indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // The initial page is stored without the modulo, so it must already be below totalPage.
        currentPage = initialPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 pages at 12px each with 8px gaps give 36 + 16 = 52px plus padding.
        // Math.max keeps zero pages from subtracting a gap.
        int width = totalPage * size + Math.max(0, totalPage - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalPage <= 0) {
            return;
        }
        int top = getPaddingTop();
        // Half the leftover width goes before the row, which centres it when the view is wider
        // than the squares.
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (totalPage * size + (totalPage - 1) * gap)) / 2;
        for (int i = 0; i < totalPage; i++) {
            int x = left + i * (size + gap);
            canvas.drawRect(x, top, x + size, top + size, pagePaint);
        }
        // Unless snapping, the fill slides between squares. At currentPage 1 with offset 0.5, it
        // sits halfway between squares 1 and 2.
        float x = left + (currentPage + (snap ? 0 : offset)) * (size + gap);
        canvas.drawRect(x, top, x + size, top + size, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (totalPage > 0) {
            currentPage = position % totalPage;
            // On the last page the offset is dropped. Otherwise a looping pager moving from the
            // last page back to the first would slide the fill past the row's end. For example,
            // with 3 pages, position 5 gives page 2 and offset 0.
            offset = currentPage == totalPage - 1 ? 0 : positionOffset;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (totalPage > 0) {
            currentPage = position % totalPage;
            // A selected page has settled, so the fill snaps onto its square.
            offset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
