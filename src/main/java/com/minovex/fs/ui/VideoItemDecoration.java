/*
 * Reserves space under every child equal to the theme divider's intrinsic height, then paints the
 * divider into that gap across the list's padded width. When the theme has no divider, nothing is
 * reserved and nothing is drawn.
 */
package com.minovex.fs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Draws the list divider of the theme below each video row.
 */
public class VideoItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public VideoItemDecoration(Context context) {
        // Reads the theme's android:listDivider drawable; the TypedArray is recycled once the
        // drawable has been taken from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, divider != null ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, so it lands in the gap reserved
            // by getItemOffsets instead of over the row.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
