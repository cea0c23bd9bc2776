/*
 * Base fragment for screens that react to scrolling. It keeps the last app bar offset and a
 * maximum scroll size for subclasses, and holds the host's interaction listener between onAttach
 * and onDetach. Subclasses must supply a RecyclerView scroll listener and an AppBarLayout offset
 * listener, and can compare new offsets against the stored one to tell the bar's direction.
 */
package sk.evlenex.autobazar.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import sk.evlenex.autobazar.CoreFragment;

public abstract class AbstractScrollableFragment
        extends CoreFragment {

    private int maxScrollSize;
    /**
     * Reference value for appBarSlidingUp and appBarSlidingDown; both compare against it, so it
     * must be updated after each offset is handled.
     */
    private int lastAppBarOffset;
    /**
     * Non-null only between onAttach and onDetach; callers of getListener outside that window get
     * null.
     */
    private ScrollableFragmentInteractionListener listener;

    public final int getMaxScrollSize() {
        return maxScrollSize;
    }

    public final void setMaxScrollSize(int maxScrollSize) {
        this.maxScrollSize = maxScrollSize;
    }

    public final int getLastAppBarOffset() {
        return lastAppBarOffset;
    }

    public final void setLastAppBarOffset(int lastAppBarOffset) {
        this.lastAppBarOffset = lastAppBarOffset;
    }

    public final ScrollableFragmentInteractionListener getListener() {
        return listener;
    }

    public final void setListener(ScrollableFragmentInteractionListener listener) {
        this.listener = listener;
    }

    // The hosting activity has to provide the interaction listener.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The type is checked before any assignment, so a non-conforming host fails at attach with
        // its own description in the message.
        if (!(context instanceof ScrollableFragmentInteractionListener)) {
            throw new RuntimeException(context + " must implement ScrollableFragmentInteractionListener");
        }
        listener = (ScrollableFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a host it has left.
        listener = null;
    }

    /**
     * Returns the listener a subclass wants attached to its list.
     */
    public abstract RecyclerView.OnScrollListener setUpRecyclerViewScrollListener();

    public abstract AppBarLayout.OnOffsetChangedListener setUpAppBarOffsetListener();

    /**
     * AppBarLayout offsets are 0 when fully expanded and grow negative while collapsing; last -10
     * and new -30 gives true here.
     */
    public final boolean appBarSlidingUp(int verticalOffset) {
        return lastAppBarOffset > verticalOffset;
    }

    /**
     * With last -30 and new -10 this is true; equal offsets make both direction checks false.
     */
    public final boolean appBarSlidingDown(int verticalOffset) {
        return lastAppBarOffset < verticalOffset;
    }

    public interface ScrollableFragmentInteractionListener {
        /**
         * Lets the fragment ask the host to show or hide its bottom navigation.
         */
        void animateBottomNav(boolean visible);
    }
}
