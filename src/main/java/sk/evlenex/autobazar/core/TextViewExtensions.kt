/*
 * Styles text views for the filter screens. One helper colors an item by its active state, and the
 * others turn HTML into text whose links call back into the app instead of following the URL.
 */
package sk.evlenex.autobazar.core

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat.getColor

import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.fromHtml

/**
 * Active items get the white filter text color, inactive ones the gray one.
 */
fun TextView.markAsActiveItem(isActive:Boolean){

    setTextColor(if(isActive) getColor(context, R.color.autobazar_filter_text_white) else getColor(context, R.color.autobazar_filter_text_gray) )
}

/**
 * Puts a ClickableSpan over exactly the range and flags of the URLSpan, then removes the URLSpan,
 * so a tap passes the link's url to onLinkClicked. With the default no-op callback the link does
 * nothing.
 */
@SuppressLint("PrivateResource")
fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan, onLinkClicked: (String) -> Unit = {}) {

    val start = strBuilder.getSpanStart(span)
    val end = strBuilder.getSpanEnd(span)
    val flags = strBuilder.getSpanFlags(span)
    val clickable = object : ClickableSpan() {
        override fun onClick(view: View) {
            val url = span.url
            onLinkClicked(url)
        }
    }
    strBuilder.setSpan(clickable, start, end, flags)
    strBuilder.removeSpan(span)
}


/**
 * Collects the URLSpans over the whole parsed text and swaps each one; the LinkMovementMethod is
 * what routes taps on the text to those ClickableSpans.
 */
fun TextView.setTextViewHTML(html: String, onLinkClicked: (String) -> Unit = {}) {
    var text = html

    val sequence: Spanned = text.fromHtml()
    val strBuilder = SpannableStringBuilder(sequence)
    val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
    for (span in urls) {
        makeLinkClickable(strBuilder, span, onLinkClicked)
    }
    setText(strBuilder)
    movementMethod = LinkMovementMethod.getInstance()
}
