/*
 * Draws a loop of falling rain streaks as vertical lines. Each frame draws every drop and then
 * advances it. The next frame is scheduled about 16 ms after the start of the current one, minus
 * the time the drawing took. A drop that falls past the bottom of the screen is reset to a new
 * random position above the top, so the rain never runs out. The sprite size is reported as zero.
 */
package com.galnera.battery.widget.optimize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galnera.battery.util.DimenUtils;
import com.tool.business.R;

import java.util.ArrayList;
import java.util.List;

public class Rains extends SpiritView {

    private List<Raindrop> drops = new ArrayList<>();
    private Paint paint;

    public Rains(Context context) {
        super(context);
        initDrops();
    }

    public Rains(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrops();
    }

    public Rains(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrops();
    }

    private void initDrops() {
        paint = new Paint();
        // Math.random() is below 1, so 3 + 2 * random lies in [3, 5), and the cast gives 3 or 4
        // drops.
        int number = (int) (3+2*Math.random());
        for (int i = 0; i < number; i++) {
            Raindrop raindrop = new Raindrop();
            drops.add(raindrop);
        }
        paint.setColor(getResources().getColor(R.color.y));
        paint.setStrokeWidth(DimenUtils.dpToPx(2f));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public int getSpiritWidth() {
        return 0;
    }

    @Override
    public int getSpiritHeight() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measures the draw time so the redraw delay can subtract it. A 5 ms draw gives an 11 ms
        // delay, and 16 ms or more gives 0.
        long time = System.currentTimeMillis();

        for (Raindrop drop : drops) {
            // Each drop is drawn before it is updated, so the first frame shows the starting
            // positions.
            drop.draw(canvas, paint);
            drop.update();
        }
        time = System.currentTimeMillis() - time;
        postInvalidateDelayed(Math.max(0, 16 - time));
    }

    private class Raindrop {
        private int currX;
        private int currY;
        private int length;
        private int speed;
        private int accel;

        public Raindrop() {
            reset();
        }

        private void reset() {
            // x is spread across screenWidth. Length is 40 to 80 dp in pixels. currY lies between
            // -length and 0, so the drop starts partly or fully above the top edge.
            currX = (int) (Math.random() * DimenUtils.screenWidth);
            length = (int) (Math.random() * DimenUtils.dpToPx(40f)) + DimenUtils.dpToPx(40f);
            currY = (int) (-length*Math.random());
            // Base speed is 80 to 109 pixels per frame, which is then increased by accel.
            speed = (int) (80 + 30*Math.random());
            // A restarted drop falls from rest again.
            accel = 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            canvas.drawLine(currX, currY, currX, currY+length, paint);
        }

        public void update() {
            // accel grows by 2 each frame until the drop restarts, so the step grows over its
            // fall. For example, speed 90 moves 92, then 94, then 96.
            accel += 2;
            currY += accel + speed;

            // A drop restarts only once its top is a full length below screenHeight, which puts it
            // well out of view.
            if (currY > DimenUtils.screenHeight + length) {
                reset();
            }
        }

        @Override
        public String toString() {
            // Prints only position and length; speed and accel are left out.
            return "Rain{" +
                    "mCurrX=" + currX +
                    ", mCurrY=" + currY +
                    ", mLength=" + length +
                    '}';
        }
    }
}
