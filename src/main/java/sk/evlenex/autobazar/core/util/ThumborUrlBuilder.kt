package sk.evlenex.autobazar.core.util

import java.net.URL

/**
 * Builds a Thumbor URL for a photo on the image server: the photo's path is put behind
 * "/unsafe/" on the same host, with an optional "WIDTHxHEIGHT/" size. Without resize the original
 * image is served.
 */
class ThumborUrlBuilder(private val imageUrl: URL) {

    private var size: String? = null

    fun resize(width: Int, height: Int): ThumborUrlBuilder {
        size = "${width}x$height"
        return this
    }

    /**
     * E.g. http://host/photos/1.jpg resized to 150x150 gives http://host/unsafe/150x150/photos/1.jpg.
     */
    fun toUrl(): String {
        val base = "${imageUrl.protocol}://${imageUrl.authority}/unsafe/"
        val path = imageUrl.file.removePrefix("/")
        return base + (size?.let { "$it/" } ?: "") + path
    }
}
