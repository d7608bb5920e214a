/*
 * Robolectric tests of custom views, each measured and laid out by hand with lay. They check that
 * DragLayout, inflated from fragment_alarm, moves its RecyclerView under the header as nested
 * pre-scrolls arrive and settles it at an end on release. They also check that BallView turns a
 * ball back at its own edges one wall per call and that its balls fit a low view. A last test
 * checks that BubbleLayout's drawing thread ends when the view is removed from its window.
 */
package com.DalbeVio.alarmclock.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DalbeVio.alarmclock.Screens;
import com.dalbevio.alarm.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Exact specs force the view to width by height whatever its layout params ask; measure and
     * layout are then run a second time.
     */
    private static void lay(View view, int width, int height) {
        for (int pass = 0; pass < 2; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    @Test
    public void theListSlidesUnderTheHeaderAsItScrollsAndSnapsOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragLayout drag = (DragLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_alarm, null);
        RecyclerView list = (RecyclerView) drag.findViewById(R.id.alarm_alarm_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(80);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // 20 rows of 80 px make 1600 px of content, far taller than the 480 px layout, so
                // the list has room to scroll.
                return 20;
            }
        });
        lay(drag, 320, 480);
        View expanded = drag.findViewById(R.id.alarm_large_top_view);
        // Negative: the header is 56 px shorter than its parent, and that is how far the list may
        // slide up.
        int range = expanded.getHeight() - ((View) expanded.getParent()).getHeight();
        assertEquals(-56, range);

        int[] consumed = new int[2];
        // Each 20 px pre-scroll is fully consumed, and the translation goes -20, then -40, then
        // stops at -56 instead of -60.
        for (int step = 1; step <= 3; step++) {
            drag.onNestedPreScroll(list, 0, 20, consumed);
            assertEquals(20, consumed[1]);
            assertEquals(Math.max(range, -20 * step), list.getTranslationY(), 0);
        }
        // Reset so that a stale 20 left from the loop cannot pass for a consumption the next call
        // did not make.
        consumed[1] = 0;
        drag.onNestedPreScroll(list, 0, 20, consumed);
        // At the range the layout consumes nothing, leaving the scroll to the list.
        assertEquals(0, consumed[1]);
        drag.onStopNestedScroll(list);
        // Idling one second lets any snap animation finish; the list stays collapsed and the
        // header fully opaque.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(range, list.getTranslationY(), 0);
        assertEquals(1f, expanded.getAlpha(), 0.001f);

        // Scrolling back by 20 is consumed, and on release the list returns to 0 with the header
        // alpha back to 0.
        drag.onNestedPreScroll(list, 0, -20, consumed);
        assertEquals(-20, consumed[1]);
        drag.onStopNestedScroll(list);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, list.getTranslationY(), 0);
        assertEquals(0f, expanded.getAlpha(), 0.001f);
    }

    @Test
    public void aBallTurnsBackAtOneWallPerFrame() {
        BallView view = new BallView(RuntimeEnvironment.getApplication(), null);
        // Placed away from its parent's corner: the walls are still the view's own edges.
        view.layout(50, 50, 250, 250);
        BallView.Ball ball = view.balls[0];
        ball.radius = 10;
        ball.x = 195;
        ball.y = 100;
        ball.dx = 2;
        ball.dy = 1;
        // The view is 200 px square, so the right wall is at x 200, not the parent's 250. At x
        // 195, adding the radius of 10 passes that wall, so dx flips to -2 while dy stays 1.
        view.bounce(ball);
        assertEquals(-2, ball.dx, 0);
        assertEquals(1, ball.dy, 0);

        ball.x = 8;
        ball.y = 8;
        ball.dx = -1;
        ball.dy = -1;
        // At 8,8 with radius 10 the ball is past both the left and the top wall, yet this call
        // flips only dx; the next call flips dy.
        view.bounce(ball);
        assertEquals(1, ball.dx, 0);
        assertEquals(-1, ball.dy, 0);
        view.bounce(ball);
        assertEquals(1, ball.dy, 0);
    }

    @Test
    public void ballsInAWideLowViewFitItsHeight() {
        BallView view = new BallView(RuntimeEnvironment.getApplication(), null);
        lay(view, 1200, 40);
        for (BallView.Ball ball : view.balls) {
            // In a 1200 by 40 view, each ball's diameter must be at most 40 and its top not above
            // 0.
            assertTrue(ball.top() >= 0 && ball.radius * 2 <= 40);
        }
    }

    @Test
    public void theBubbleThreadEndsWhenTheViewLeavesItsWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BubbleLayout bubbles = new BubbleLayout(activity);
        activity.setContentView(bubbles);
        lay(bubbles, 320, 480);
        // Draws once while Screens.startedThread looks for a BubbleLayout thread; removing the
        // view then detaches it from the window.
        Thread producer = Screens.startedThread(BubbleLayout.class,
                () -> bubbles.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))));
        ((ViewGroup) bubbles.getParent()).removeView(bubbles);
        // Waits at most 2 s, so a thread that keeps running fails the assert rather than hanging
        // the test.
        producer.join(2000);
        assertFalse(producer.isAlive());
    }
}
