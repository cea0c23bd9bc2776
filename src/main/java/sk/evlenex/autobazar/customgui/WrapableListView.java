/*
 * ListView that measures itself as tall as its rows need, for places where the list should grow
 * with its content instead of scrolling on its own.
 */
package sk.evlenex.autobazar.customgui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A [ListView] that is measured to the full height of its content, so it wraps its content.
 */
public final class WrapableListView extends ListView {

    public WrapableListView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public WrapableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    public WrapableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    /**
     * The height spec becomes AT_MOST with a very large bound, so ListView measures and sums its
     * rows up to that bound; the width spec passes through. MAX_VALUE is shifted right by two
     * because a MeasureSpec keeps its mode in the top two bits and the size must fit in the rest.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST)
        );
    }
}
