/*
 * Adds space after each row of a RecyclerView and draws the divider drawable into it.
 * getItemOffsets and onDraw use the same hasDivider test, so a row never gets space without a line
 * or a line without space.
 */
package com.DalbeVio.alarmclock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between a list's rows: below each row in a vertical list, right of each in a
 * horizontal one. The last row gets one too only when drawLast is set.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final boolean vertical;
    private final boolean drawLast;
    private Drawable divider;

    public ListDividerDecoration(Context context, int orientation, boolean drawLast) {
        // Any orientation other than VERTICAL is treated as horizontal.
        this.vertical = orientation == LinearLayoutManager.VERTICAL;
        this.drawLast = drawLast;
    }

    public void setDrawable(Drawable drawable) {
        divider = drawable;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // With 5 items, positions 0 to 3 get a divider and position 4 gets one only if drawLast is
        // set. Until setDrawable is called, no row gets one.
        return divider != null && (drawLast
                || parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (vertical) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (vertical) {
                // Adding the row's translation keeps the divider attached to the row while it
                // moves or animates.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
