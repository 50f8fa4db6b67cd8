// Stand-in for the material range bar library's RangeBar (com.appyvet.materialrangebar), which no
// registry here serves. Written from how this app's filter and preference screens call it.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrerex.jodistaff.R;

/**
 * A bar of ticks from tickStart to tickEnd, one apart (XML attributes app:tickStart and
 * app:tickEnd, defaults 0 and 5), with a left and a right pin. Dragging a pin snaps it to a tick
 * and tells the listener the pins' indexes and values; setting the pins from code does not.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float tickStart;
    private float tickEnd;
    private int leftIndex;
    private int rightIndex;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        tickStart = a.getFloat(R.styleable.RangeBar_tickStart, 0);
        tickEnd = a.getFloat(R.styleable.RangeBar_tickEnd, 5);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        barPaint.setStrokeWidth(4 * density);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        rightIndex = tickCount() - 1;
    }

    private int tickCount() {
        return Math.max(1, (int) (tickEnd - tickStart) + 1);
    }

    private String valueAt(int index) {
        float value = tickStart + index;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private int indexOf(float value) {
        return Math.max(0, Math.min(tickCount() - 1, Math.round(value - tickStart)));
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        leftIndex = Math.min(leftIndex, tickCount() - 1);
        rightIndex = tickCount() - 1;
        invalidate();
    }

    /**
     * Out-of-range values are clamped to the nearest tick here, and no listener is called. The
     * library instead throws IllegalArgumentException for pin values off the bar, and notifies its
     * listener when the pins are set.
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        leftIndex = indexOf(leftPinValue);
        rightIndex = Math.max(leftIndex, indexOf(rightPinValue));
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (48 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float margin() {
        return 16 * density;
    }

    private float xOf(int index) {
        float span = getWidth() - 2 * margin();
        return margin() + (tickCount() == 1 ? 0 : span * index / (tickCount() - 1));
    }

    private int indexAtX(float x) {
        float span = getWidth() - 2 * margin();
        if (span <= 0 || tickCount() == 1) return 0;
        return Math.max(0, Math.min(tickCount() - 1, Math.round((x - margin()) / span * (tickCount() - 1))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int accent = isEnabled() ? 0xFF3F51B5 : Color.GRAY;
        float y = getHeight() * 0.65f;
        barPaint.setColor(Color.LTGRAY);
        canvas.drawLine(margin(), y, getWidth() - margin(), y, barPaint);
        barPaint.setColor(accent);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, barPaint);
        pinPaint.setColor(accent);
        textPaint.setColor(Color.DKGRAY);
        for (int index : new int[]{leftIndex, rightIndex}) {
            canvas.drawCircle(xOf(index), y, 8 * density, pinPaint);
            canvas.drawText(valueAt(index), xOf(index), y - 14 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int index = indexAtX(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = index < leftIndex || Math.abs(index - leftIndex) < Math.abs(index - rightIndex);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the pin jumps to where it was touched
            case MotionEvent.ACTION_MOVE:
                int left = draggingLeft ? Math.min(index, rightIndex) : leftIndex;
                int right = draggingLeft ? rightIndex : Math.max(index, leftIndex);
                if (left != leftIndex || right != rightIndex) {
                    leftIndex = left;
                    rightIndex = right;
                    invalidate();
                    if (listener != null) {
                        listener.onRangeChangeListener(this, leftIndex, rightIndex, valueAt(leftIndex), valueAt(rightIndex));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
