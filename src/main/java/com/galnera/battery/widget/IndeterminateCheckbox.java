/*
 * Keeps one int state that onDraw renders and the click handler changes. setState only stores the
 * state and redraws, while a click also reports the new state to the listener. A click never leads
 * to state 1, so only code can set the partly checked look.
 */
package com.galnera.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check box with three states: 0 unchecked (empty box), 1 partly checked (half-filled box) and 2
 * checked (filled box). A click checks it, or unchecks it when it is checked, and tells the
 * listener the new state.
 */
public class IndeterminateCheckbox extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private OnCheckedChangeListener listener;

    public IndeterminateCheckbox(Context context) {
        this(context, null);
    }

    public IndeterminateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From 0 or 1 a click goes to 2; from 2 it goes to 0.
                setState(state == 2 ? 0 : 2);
                if (listener != null) {
                    listener.onCheckedChanged(state);
                }
            }
        });
    }

    /**
     * Does not notify the listener and accepts any int; every value other than 0 and 2 draws half
     * filled.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the shorter side; with a 40 px side the box runs from 4 to 36,
        // and a half fill starts at 20.
        float stroke = side / 10f;
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(state == 0 ? Color.GRAY : Color.rgb(0x2E, 0x7D, 0x32));
        canvas.drawRect(stroke, stroke, side - stroke, side - stroke, paint);
        if (state != 0) {
            paint.setStyle(Paint.Style.FILL);
            float top = state == 2 ? stroke : side / 2f;
            canvas.drawRect(stroke, top, side - stroke, side - stroke, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int state);
    }
}
