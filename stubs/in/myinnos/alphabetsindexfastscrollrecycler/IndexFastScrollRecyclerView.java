// Stand-in for in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
// (AlphabetIndex-Fast-Scroll-RecyclerView, not served here): a RecyclerView that can
// draw the sections of a SectionIndexer adapter as an index bar along its right edge; a touch on
// the bar scrolls to that section.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indexBarVisible = true;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexPaint.setColor(Color.GRAY);
        indexPaint.setTextAlign(Paint.Align.CENTER);
        indexPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexBarVisibility(boolean shown) {
        indexBarVisible = shown;
        invalidate();
    }

    private Object[] sections() {
        return indexBarVisible && getAdapter() instanceof SectionIndexer
                ? ((SectionIndexer) getAdapter()).getSections() : null;
    }

    private float barWidth() {
        return indexPaint.getTextSize() * 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float step = (float) getHeight() / sections.length;
        float x = getWidth() - barWidth() / 2;
        for (int i = 0; i < sections.length; i++) {
            // Only the section labels are drawn, in gray text. The library also draws a bar
            // background and a preview of the touched section, and neither is drawn here.
            canvas.drawText(String.valueOf(sections[i]), x, step * i + (step + indexPaint.getTextSize()) / 2, indexPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return isOnIndexBar(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isOnIndexBar(e)) {
            return super.onTouchEvent(e);
        }
        Object[] sections = sections();
        int section = Math.max(0, Math.min(sections.length - 1, (int) (e.getY() * sections.length / getHeight())));
        scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(section));
        return true;
    }

    private boolean isOnIndexBar(MotionEvent e) {
        Object[] sections = sections();
        return sections != null && sections.length > 0 && e.getX() >= getWidth() - barWidth();
    }
}
