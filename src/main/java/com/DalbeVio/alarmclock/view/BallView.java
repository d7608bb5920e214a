/*
 * Animates twenty translucent filled circles that travel in straight lines and bounce off the
 * view's edges, redrawing roughly every 16 ms. The constructor gives each ball a paint and a
 * random velocity. onMeasure then fixes the view size and picks each ball's radius and start
 * point, so positions are only set once the first measure has run. Each onDraw paints every ball,
 * then calls bounce and move on each and schedules the next frame.
 */
package com.DalbeVio.alarmclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalbevio.alarm.clock.R;

import java.util.Random;

public class BallView extends View {
    private int ballCount=20;//小球的个数
    /**
     * ballCount must be declared above this line, because field initializers run in order and this
     * array takes its length from it.
     */
    public Ball balls[]=new Ball[ballCount];
    private int maxRadius=10;//小球最大的半径
    private int minRadius;//小球最小的半径
    private int speedOffset=5;//偏移量
    private int speedRange=20;//速度最大值
    private final Random random=new Random();
    private int width=200;
    private int height=200;

    public BallView(final Context context,AttributeSet attrs){
        super(context,attrs);
        for (int i=0;i<ballCount;i++){
            balls[i]=new Ball();
            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.A1));
            paint.setStyle(Paint.Style.FILL);//画笔样式，分别为 FILL、STROKE、FILL_AND_STROKE
            paint.setAlpha(180);//透明度：画笔绘制时的不透明度，范围：0~255，0意味着完全透明，255意味着完全不透明。
            paint.setStrokeWidth(0);//画笔宽度
            // nextInt(16) plus 5 gives 5 to 20, and dividing by 10 gives a speed of 0.5 to 2.0
            // pixels per frame on each axis.
            float dx=(random.nextInt(speedRange-speedOffset+1)+speedOffset)/10.0f;
            float dy=(random.nextInt(speedRange-speedOffset+1)+speedOffset)/10.0f;
            balls[i].paint=paint;
            balls[i].dx=random.nextBoolean()?dx:-dx;
            balls[i].dy=random.nextBoolean()?dy:-dy;

        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize keeps the 200 pixel default unless the parent fixes the size or caps it
        // below 200.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Radii scale with the smaller measured side, e.g. 240 gives radii 10 to 20, so a ball
        // always fits; maxRadius is only its default until the first measure.
        maxRadius = Math.min(width, height) / 12;
        minRadius = maxRadius / 2;
        for(int i=0;i<balls.length;i++){
            balls[i].radius=random.nextInt(maxRadius+1-minRadius)+minRadius;
            // x runs from radius to width minus 1, so the left edge starts inside the view and
            // bounce steers an overlap on the right back inward.
            balls[i].x=(random.nextInt(width-balls[i].radius)+balls[i].radius);
            balls[i].y=(random.nextInt(height-balls[i].radius)+balls[i].radius);
        }
    }
    @Override
    protected void onDraw(Canvas canvas){
        long now=System.currentTimeMillis();
        for (int i=0;i<ballCount;i++){
            canvas.drawCircle(balls[i].x,balls[i].y,balls[i].radius,balls[i].paint);
        }
        // Balls are drawn before they move, so each frame shows the positions computed during the
        // previous frame.
        for (int i=0;i<ballCount;i++){
            Ball ball=balls[i];
            bounce(ball);
            ball.move();
        }

        // The delay is how far this frame's work was from 16 ms: 4 ms of work waits 12 ms, and 20
        // ms waits 4 ms.
        postInvalidateDelayed(Math.abs(System.currentTimeMillis()-now-16));
    }


    public void bounce(Ball ball){
        // The walls are the view's own edges, in the same local coordinates as the balls.
        final int left=0;
        final int top=0;
        final int right=getWidth();
        final int bottom=getHeight();

        float dx=ball.dx;
        float dy=ball.dy;
        // The else-if chain handles one wall per call, so a ball in a corner reverses one axis now
        // and the other on the next frame. The sign test keeps a ball that still overlaps a wall
        // after reversing from being flipped back.
        if(ball.left()<=left && dx<0){
            ball.dx=-ball.dx;

        }else if(ball.top()<=top && dy<0){
            ball.dy=-ball.dy;

        }else if(ball.right()>=right && dx>0){
            ball.dx=-ball.dx;
        }else if(ball.bottom()>=bottom && dy>0){
            ball.dy=-ball.dy;

        }
    }




    class Ball{
        float x;//小球横坐标
        float y;//小球纵坐标
        float dx;
        float dy;
        int radius;//半径
        Paint paint;//画笔

        void move(){
            x+=dx;
            y+=dy;
        }
        /**
         * The casts truncate toward zero, so x 9.7 with radius 10 gives 0, which already counts as
         * touching the left wall.
         */
        int left(){
            return (int) (x-radius);
        }
        int right(){
            return (int) (x+radius);
        }
        int bottom(){
            return (int) (y+radius);
        }
        int top(){
            return (int)(y-radius);
        }
    }

}
