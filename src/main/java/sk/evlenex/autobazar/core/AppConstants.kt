package sk.evlenex.autobazar.core

/**
 * App-wide constants.
 */
object AppConstants {
    /**
     * Side of the square Thumbor images used for full-screen and detail photos.
     */
    val HIGH_RES_PHOTO_SIZE: Int = 1024
}
