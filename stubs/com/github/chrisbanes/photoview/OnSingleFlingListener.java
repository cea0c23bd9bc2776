// Stand-in for com.github.chrisbanes.photoview.OnSingleFlingListener (PhotoView, not served here):
// told of a one-finger fling while the image is not zoomed in.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
