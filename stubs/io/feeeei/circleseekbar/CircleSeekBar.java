/*
 * Stand-in for the CircleSeekBar library, which no registry here serves: a circular control for a
 * value from 0 to 100 around the circle, written for this app's callers only.
 */
package io.feeeei.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekbar, int curValue);
    }

    /**
     * This stub fixes the maximum at 100 and reads no layout attributes for it, unlike the
     * library, where the maximum can be set from a layout attribute or with setMaxProcess.
     */
    private static final int MAX = 100;
    private int curProcess;
    private OnSeekBarChangeListener listener;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint reached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(Color.DKGRAY);
        reached.set(ring);
        reached.setColor(Color.rgb(255, 201, 77));
        reached.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getCurProcess() {
        return curProcess;
    }

    public void setCurProcess(int curProcess) {
        this.curProcess = Math.max(0, Math.min(MAX, curProcess));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The value follows the touch's angle, clockwise from the top of the circle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) angle += 360;
        setCurProcess((int) Math.round(angle / 360 * MAX));
        if (listener != null) listener.onChanged(this, curProcess);
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ring.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ring);
        canvas.drawArc(bounds, -90, 360f * curProcess / MAX, false, reached);
    }
}
