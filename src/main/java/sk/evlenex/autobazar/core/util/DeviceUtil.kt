package sk.evlenex.autobazar.core.util

import android.content.res.Resources

/**
 * Screen metrics of the device.
 */
object DeviceUtil {

    /**
     * Height of the display in pixels.
     */
    val displayHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    fun dpToPixel(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
