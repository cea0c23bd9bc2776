package sk.evlenex.autobazar.customgui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Item decoration for [RecyclerView] that applies a spacing between elements in a [GridLayoutManager].
 *
 * @param [spanCount] the number of columns in the grid
 * @param [spacing] the size of the spacing
 * @param [includeEdge] whether to add spacing around the grid also
 */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Number of grid columns; every offset below divides by it, so zero throws
     * ArithmeticException.
     */
    private int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public final int getSpanCount() {
        return spanCount;
    }

    public final void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Determine the size of the offsets to be applied for the specified item.
     *
     * @param [outRect]  rectangle to be modified to set the item offsets
     * @param [view]   the child view to be decorated
     * @param [parent] the RecyclerView to which the [view] is attached to
     * @param [state]  the current RecyclerView state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int adapterPosition = -1;
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder != null) {
            adapterPosition = holder.getAdapterPosition();
        }
        // Java's % keeps the sign, so a view with no holder or no adapter position (-1) gets
        // column -1.
        int column = adapterPosition % spanCount;
        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right 30/10, 20/20, 10/30: each
            // gap between columns is 30 and the outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top offset; every row's bottom offset supplies the gap
            // below it.
            if (adapterPosition < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, columns get left/right 0/20, 10/10, 20/0: gaps stay
            // 30 and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (adapterPosition >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
