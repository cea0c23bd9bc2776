package sk.evlenex.autobazar.core.util

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import sk.evlenex.autobazar.util.normalize
import java.net.URL

private val YOUTUBE_ID_REGEX = "(?:youtu\\.be/|[?&]v=|/embed/|/v/)([\\w-]{11})".toRegex()

/**
 * Thumbor URL of this photo URL, resized to width x height.
 */
fun String.getThumborPhotoUrl(width: Int, height: Int): String =
        ThumborUrlBuilder(URL(this)).resize(width, height).toUrl()

fun String.fromHtml(): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this)
        }

/**
 * Video id of a YouTube URL (youtu.be/ID, watch?v=ID, /embed/ID or /v/ID), or null for other
 * URLs.
 */
fun String.getYouTubeId(): String? = YOUTUBE_ID_REGEX.find(this)?.groupValues?.get(1)

/**
 * True for a whole number such as "2500", false for "2.5" or "diesel".
 */
fun String.isNumber(): Boolean = toIntOrNull() != null

/**
 * Drops the diacritic marks, e.g. "Škoda" becomes "Skoda".
 */
fun String.removeAccents(): String = normalize()

/**
 * A whole number grouped by thousands, e.g. "1234567" gives "1 234 567". Other text is returned
 * unchanged.
 */
fun String.formatThousands(): String = toIntOrNull()?.formatThousands() ?: this

/**
 * The text with characters [startPosition, endPosition) drawn in color.
 */
fun getSpannableString(text: String, startPosition: Int, endPosition: Int, color: Int): SpannableString =
        SpannableString(text).apply {
            setSpan(ForegroundColorSpan(color), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
