/*
 * Small view and string helpers: switch a view between VISIBLE and GONE, strip accents from text,
 * and focus a view before asking for the soft keyboard.
 */
package sk.evlenex.autobazar.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.text.Normalizer

private val REGEX_UNACCENT = "\\p{InCombiningDiacriticalMarks}+".toRegex()

/**
 * True hides the view; isVisible below is the inverse flag.
 */
fun View.isGone(gone: Boolean) {
    this.visibility = if (gone) View.GONE else View.VISIBLE
}

fun View.isVisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun String.normalize(): String {
    // NFD splits an accented letter into its base letter and combining marks, which the regex then
    // deletes, so "é" becomes "e".
    val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
    return REGEX_UNACCENT.replace(temp, "")
}

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    this.requestFocus()
    imm.showSoftInput(this, 0)
}
