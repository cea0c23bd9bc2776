/*
 * ViewPager that treats an IllegalArgumentException raised while deciding whether to intercept a
 * touch as "do not intercept", and passes its size to the superclass with the page margin taken
 * off both the new and the old width.
 */
package sk.evlenex.autobazar.customgui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class RotatingViewPager extends ViewPager {
    public RotatingViewPager(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public RotatingViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException unused) {
            // don't intercept when the superclass fails on the event
            return false;
        }
    }

    /**
     * Example: with a width of 1080 and a page margin of 40, the superclass works with 1040 and
     * its page sizing leaves the margin out.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // report the widths without the page margin
        super.onSizeChanged(w - getPageMargin(), h, oldw - getPageMargin(), oldh);
    }
}
