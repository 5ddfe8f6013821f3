package com.talnoria.helpers.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The quiz's pie timer: a circle that fills clockwise from the top, by a set number of degrees at
 * each tick, until it is whole.
 */
public class CircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    /** Degrees added at each tick. */
    private int factor = 1;
    /** Degrees filled so far, 0 to 360. */
    private int angle = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(0xFFE0E0E0);
        piePaint.setColor(0xFFE53935);
    }

    /** Empties the circle. */
    public void reset() {
        angle = 0;
        invalidate();
    }

    /** Sets how many degrees each tick fills. */
    public void setFactor(int factor) {
        this.factor = factor;
    }

    /** Fills one more step, never beyond the whole circle. */
    public void tick() {
        angle = Math.min(360, angle + factor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, backgroundPaint);
        canvas.drawArc(bounds, -90, angle, true, piePaint);
    }
}
