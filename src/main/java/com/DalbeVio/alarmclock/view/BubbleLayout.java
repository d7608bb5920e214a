/*
 * Animates bubbles that rise from the bottom centre of the view, drifting sideways, until they
 * reach the top. The first onDraw starts a background thread that adds a new bubble to the shared
 * list after each random pause. onDraw moves, clamps and draws each bubble, drops the ones at the
 * top, then invalidates itself. Two volatile flags pace the thread: drawPending holds it between
 * an invalidate and the next draw, and threadStarted blocks a second thread and stops the running
 * one on detach.
 */
package com.DalbeVio.alarmclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.dalbevio.alarm.clock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BubbleLayout extends View {

    // Synchronized, because the producer thread adds while onDraw copies, removes and sets.
    private List<Bubble> bubbles = Collections.synchronizedList(new ArrayList<Bubble>());
    private Random random = new Random();

    private volatile boolean threadStarted = false;
    private volatile boolean drawPending = false;
    private int width;
    private int height;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the flag here releases the waiting producer; the invalidate at the end of this
        // method sets it again.
        drawPending = false;
        width = getWidth();
        height = getHeight();
        // Sizes are read on the first draw so the thread never starts before the view is laid out;
        // it runs until the view leaves its window, and the next draw after that starts another.
        if (!threadStarted) {
            threadStarted = true;
            new Thread() {
                @Override
                public void run() {
                    while (threadStarted) {
                        // Spins without sleeping while a frame is pending; testing threadStarted
                        // here lets a detach end the loop even mid-wait.
                        while (drawPending && threadStarted) {

                        }
                        try {
                            // nextInt(3) gives 0, 1 or 2, so the pause is 0, 300 or 600 ms.
                            Thread.sleep(300 * random.nextInt(3));//时间间隔
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Bubble b = new Bubble();
                        // Redrawing until non-zero leaves a radius from 1 to 14, and the speed
                        // loop below keeps the speed between 1 and 5 pixels per frame.
                        int radius = random.nextInt(15);//半径为随机
                        while(radius == 0){
                            radius = random.nextInt(15);
                        }
                        float speed = random.nextFloat()*5f;//往上飘的移动速度
                        while(speed < 1){
                            speed = random.nextFloat()*5f;
                        }
                        b.setRadius(radius);
                        b.setSpeed(speed);
                        // width and height come from the last onDraw; width / 2 is integer
                        // division, so a 101 pixel view starts bubbles at x 50.
                        b.setX(width / 2);//初始点
                        b.setY(height);//从底部开始

                        // A non-zero value from -0.5 to 0.5, doubled, gives a sideways step of -1
                        // to 1 pixel per frame.
                        float drift = random.nextFloat() - 0.5f;
                        while (drift == 0)
                            drift = random.nextFloat() - 0.5f;
                        b.setDrift(drift * 2);
                        bubbles.add(b);
                        Log.e("test", "" + bubbles.size());
                    }
                }
            }.start();
        }

        Paint bubblePaint = new Paint();
        bubblePaint.setColor(getTextColor());//设置画笔的颜色
        // Iterating a copy lets this loop remove bubbles, and the thread add them, without
        // disturbing the iteration.
        List<Bubble> bs = new ArrayList<Bubble>(bubbles);
        for (Bubble b : bs) {
            if (b == null) continue;
            // A bubble is dropped once its next step would put its centre at or above the top
            // edge, e.g. y 3 with speed 4.
            if (b.getY() - b.getSpeed() <= 0) {
                bubbles.remove(b);
                continue;
            }
            int i = bubbles.indexOf(b);
            // x stays within radius and width minus radius: with width 100, radius 10, x 89.5 and
            // drift 0.8, 90.3 passes 90, so x becomes 90 and stays there while the drift points
            // right.
            if (b.getX() + b.getDrift() <= b.getRadius()) {
                b.setX(b.getRadius());
            } else if (b.getX() + b.getDrift() >= width - b.getRadius()) {
                b.setX((width - b.getRadius()));
            } else {
                b.setX(b.getX() + b.getDrift());
            }
            b.setY(b.getY() - b.getSpeed());
            bubbles.set(i, b);
            canvas.drawCircle(b.getX(), b.getY(), b.getRadius(), bubblePaint);//画一个小园圈
        }
        // This reaches the override below, which requests the next frame and sets drawPending, so
        // drawing never stops.
        this.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        threadStarted = false;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        drawPending = true;
    }

    public int getTextColor() {
        TypedValue typedValue = new TypedValue();
        // With reference resolution on, data holds the ARGB colour when textColor resolves to a
        // colour value, and every bubble is painted with it.
        this.getContext().getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
        return typedValue.data;
    }


    private class Bubble {
        private float x;//横坐标
        private float y;//纵坐标
        private int radius;//半径
        private float speed;//移动的速度
        private float drift;//横向移动速度

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
        public float getDrift() {
            return drift;
        }

        public void setDrift(float drift) {
            this.drift = drift;
        }

    }


}
