// Stand-in for io.apptik.widget.MultiSlider (MultiSlider 1.3; only 1.2 is served here, and it lacks
// OnTrackingChangeListener): a slider with two thumbs on one track between min and max. A thumb
// is dragged by touch and moves in whole steps, kept within its own bounds, the track and its
// neighbours. Every thumb value set or dragged is reported to the OnThumbValueChangeListener;
// the start and end of each drag to the OnTrackingChangeListener.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class MultiSlider extends View {

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public interface OnTrackingChangeListener {
        void onStartTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);

        void onStopTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);
    }

    public class Thumb {
        private int min = Integer.MIN_VALUE;
        private int max = Integer.MAX_VALUE;
        private int value;

        public Thumb setMin(int min) {
            this.min = min;
            clampThumbs();
            return this;
        }

        public Thumb setMax(int max) {
            this.max = max;
            clampThumbs();
            return this;
        }

        public Thumb setValue(int value) {
            setThumbValue(this, value);
            return this;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The thumb count is fixed at two here, whereas the library lets the count be set from XML and
     * thumbs be added or removed at run time.
     */
    private static final int THUMB_COUNT = 2;

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min = 0;
    private int max = 100;
    private OnThumbValueChangeListener onThumbValueChangeListener;
    private OnTrackingChangeListener onTrackingChangeListener;
    private Thumb draggedThumb;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xFF1976D2);
        rangePaint.setStrokeWidth(4 * density);
        for (int i = 0; i < THUMB_COUNT; i++) {
            Thumb thumb = new Thumb();
            // Thumbs start spread over the track: the first at min, the last at max.
            thumb.value = min + (max - min) * i / (THUMB_COUNT - 1);
            thumbs.add(thumb);
        }
        setFocusable(true);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        onThumbValueChangeListener = listener;
    }

    public void setOnTrackingChangeListener(OnTrackingChangeListener listener) {
        onTrackingChangeListener = listener;
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        clampThumbs();
    }

    public synchronized void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        clampThumbs();
    }

    /** New bounds move the thumbs inside them without reporting: only set and dragged values are. */
    private void clampThumbs() {
        for (Thumb thumb : thumbs) {
            thumb.value = clamp(thumb, thumb.value);
        }
        invalidate();
    }

    private int clamp(Thumb thumb, int value) {
        int low = Math.max(min, thumb.min);
        int high = Math.min(max, thumb.max);
        return Math.max(low, Math.min(high, value));
    }

    private void setThumbValue(Thumb thumb, int value) {
        thumb.value = clamp(thumb, value);
        invalidate();
        int index = thumbs.indexOf(thumb);
        if (index >= 0 && onThumbValueChangeListener != null) {
            onThumbValueChangeListener.onValueChanged(this, thumb, index, thumb.value);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius() - trackStart());
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float positionOf(int value) {
        return max == min ? trackStart() : trackStart() + trackWidth() * (value - min) / (max - min);
    }

    private int valueAt(float x) {
        // Values are rounded to whole units, so the step is always 1 here, unlike the library,
        // whose step can be set.
        return min + Math.round((x - trackStart()) / trackWidth() * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius() + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint);
        float first = positionOf(thumbs.get(0).value);
        float last = positionOf(thumbs.get(thumbs.size() - 1).value);
        canvas.drawLine(first, y, last, y, rangePaint);
        for (Thumb thumb : thumbs) {
            // Thumbs are plain circles in the range colour here, whereas the library draws thumbs
            // and track from drawables that can be styled.
            canvas.drawCircle(positionOf(thumb.value), y, thumbRadius(), rangePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = closestThumb(event.getX());
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (onTrackingChangeListener != null) {
                    onTrackingChangeListener.onStartTrackingTouch(this, draggedThumb, draggedThumb.value);
                }
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb != null) {
                    dragTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        dragTo(event.getX());
                    }
                    Thumb thumb = draggedThumb;
                    draggedThumb = null;
                    setPressed(false);
                    if (onTrackingChangeListener != null) {
                        onTrackingChangeListener.onStopTrackingTouch(this, thumb, thumb.value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The nearest thumb; of thumbs on one spot, the one that can move toward the touch. */
    private Thumb closestThumb(float x) {
        Thumb closest = thumbs.get(0);
        float distance = Float.MAX_VALUE;
        for (Thumb thumb : thumbs) {
            float d = Math.abs(positionOf(thumb.value) - x);
            if (d < distance || (d == distance && x > positionOf(thumb.value))) {
                closest = thumb;
                distance = d;
            }
        }
        return closest;
    }

    /** A dragged thumb stays between its neighbours. */
    private void dragTo(float x) {
        int index = thumbs.indexOf(draggedThumb);
        int value = valueAt(x);
        if (index > 0) {
            value = Math.max(value, thumbs.get(index - 1).value);
        }
        if (index < thumbs.size() - 1) {
            value = Math.min(value, thumbs.get(index + 1).value);
        }
        if (clamp(draggedThumb, value) != draggedThumb.value) {
            setThumbValue(draggedThumb, value);
        }
    }
}
