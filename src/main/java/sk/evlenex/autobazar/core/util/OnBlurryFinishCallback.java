/*
 * Package-private single-method callback that hands back a Bitmap result.
 */
package sk.evlenex.autobazar.core.util;

import android.graphics.Bitmap;

interface OnBlurryFinishCallback {
    void onBlurryFinish(Bitmap bitmap);
}
