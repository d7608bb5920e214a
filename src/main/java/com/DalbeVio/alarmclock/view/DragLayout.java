/*
 * Places a header above a content list and, as a nested scrolling parent, slides the list over the
 * header while a descendant scrolls, cross-fading the header's two children. onFinishInflate picks
 * all four views by position, so it must run before any measure or scroll. onNestedPreScroll takes
 * vertical scroll until the list's translationY reaches 0 or the limit, expanded height minus
 * header height, and records the direction. onStopNestedScroll then animates the list and both
 * alphas to the end that direction points to.
 */
package com.DalbeVio.alarmclock.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class DragLayout extends LinearLayout implements NestedScrollingParent {

    private View header;//头部父布局
    private View content;//内容布局
    private View expandedView;//展开布局
    private View collapsedView;//合并布局
    private NestedScrollingParentHelper scrollHelper;

    private int scrollDirection;
    private int scrollCount;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    @Override
    protected void onFinishInflate() {//完成加载
        super.onFinishInflate();
        header = getChildAt(0);
        content = getChildAt(1);
        expandedView = ((ViewGroup) header).getChildAt(0);
        collapsedView = ((ViewGroup) header).getChildAt(1);
        // Starts hidden to match translationY 0, where the pre-scroll formula gives the collapsed
        // view full opacity.
        expandedView.setAlpha(0.f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        // getHeight reads the last layout, so on the first measure both heights are 0 and nothing
        // changes; setLayoutParams then requests another layout.
        int height = getHeight() - expandedView.getHeight();
        if (height != 0) {
            layoutParams.height = getHeight() - expandedView.getHeight();
            content.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        scrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Positive dy is taken while translationY is still greater than the limit and the list has
        // items; negative dy is taken only once the list cannot scroll back toward its top and
        // translationY is below 0.
        if ((dy > 0 && content.getTranslationY() > expandedView.getHeight() - header.getHeight() && ((RecyclerView) content).getChildCount() > 0)
                || (dy < 0 && content.getTranslationY() < 0 && !ViewCompat.canScrollVertically(target, -1))) {
            //由内容布局消耗滚动并跟随移动

            scrollDirection = dy > 0 ? 1 : 2;
            // The whole dy is reported as consumed, even when the clamp below uses only part of
            // it.
            consumed[1] = dy;
            // The move stops at either end of the range, 0 or expandedHeight minus headerHeight.
            content.setTranslationY(Math.max(expandedView.getHeight() - header.getHeight(), Math.min(0, content.getTranslationY() - dy)));
            //根据位移计算两个头部布局的alpha值
            collapsedView.setAlpha((float) (expandedView.getHeight() - header.getHeight() - content.getTranslationY() * 2)
                    / (float) (expandedView.getHeight() - header.getHeight()));
            // With a limit of -200, translationY 0 gives collapsed 1, -100 gives 0 for both, and
            // -200 gives expanded 1. The collapsed view fades over the first half of the travel
            // and the expanded view over the second.
            expandedView.setAlpha((float) (content.getTranslationY() * 2 - (expandedView.getHeight() - header.getHeight()))
                    / (float) (expandedView.getHeight() - header.getHeight()));

        }
        scrollCount++;
    }

    @Override
    public void onStopNestedScroll(View target) {
        scrollHelper.onStopNestedScroll(target);
        scrollCount = 0;
        float toTrans = 0f;
        // Direction 1 settles at the limit; 2, or 0 before any scroll, settles back at 0.
        if (scrollDirection == 1) {
            toTrans = expandedView.getHeight() - header.getHeight();
        } else {
            toTrans = 0;
        }
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(content, "translationY", content.getTranslationY(), toTrans);

        // The end alphas follow the same ratio: at the limit expanded ends at 1 and collapsed at
        // 0, and at 0 the reverse. The three animators start together.
        ObjectAnimator animator = ObjectAnimator.ofFloat(expandedView, "alpha", expandedView.getAlpha(),
                toTrans / (float) (expandedView.getHeight() - header.getHeight()));
        ObjectAnimator animatorCollapsedView = ObjectAnimator.ofFloat(collapsedView, "alpha", collapsedView.getAlpha(),
                (float) (expandedView.getHeight() - header.getHeight() - toTrans) / (float) (expandedView.getHeight() - header.getHeight()));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translateAnimator).with(animator).with(animatorCollapsedView);
        animatorSet.start();

    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Below Lollipop, returning true reports the fling as consumed by this parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
        return true;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // ViewGroup only has nested scrolling callbacks from Lollipop on, so super is called just
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    private void initState() {
        scrollHelper = new NestedScrollingParentHelper(this);
        scrollDirection = 0;
        scrollCount = 0;
    }

    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 when it is not defined; the
        // navigation bar lookup below works the same way.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }



    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepting every axis routes all nested scrolls from descendants here.
        return true;
    }
}
