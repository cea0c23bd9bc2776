/*
 * Small view helpers for visibility toggles, showing and hiding the keyboard, filling the shared
 * no-result layout, and snackbars. The two snackbar functions differ only in duration. Both show
 * the snackbar before returning it, so the caller can dismiss or change it later.
 */
package sk.evlenex.autobazar.core

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

import sk.evlenex.autobazar.R


fun View.beGone() {
    visibility = View.GONE
}

fun View.beVisible() {
    visibility = View.VISIBLE
}

/**
 * Uses GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
 */
fun View.beVisibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}


fun View.hideKeyboard() {
    clearFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With no flags, the keyboard is hidden however it was shown.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * SHOW_FORCED asks for the keyboard to open even when the user did not explicitly request it.
 */
fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
}

/**
 * Searches this view's hierarchy for the no-result image, labels and button. Each call is
 * null-safe, so a layout missing one of them skips that part without error. The button's click
 * runs onClick.
 */
fun View.setErrorLayoutResources(iconId:Int,
                                 titleStringId:Int,
                                 subtitleStringId:Int,
                                 actionStringId:Int,
                                 onClick: () -> Unit){

    findViewById<ImageView>(R.id.no_result_iw)?.setImageResource(iconId)
    findViewById<TextView>(R.id.no_result_tw_main_label)?.setText(titleStringId)
    findViewById<TextView>(R.id.no_result_tw_sub_label)?.setText(subtitleStringId)
    findViewById<Button>(R.id.no_result_bt)?.setText(actionStringId)

    findViewById<Button>(R.id.no_result_bt)?.setOnClickListener(object:View.OnClickListener{
        override fun onClick(v: View?) {
            onClick()
        }
    })

}

/**
 * icon is the drawable the snack view is drawn on (callers pass R.drawable.bg_snackbar).
 */
fun View.showSnack(message: String, action: Pair<String, View.OnClickListener>? = null, icon: Int? = null): Snackbar {
    // A null icon keeps the default background, and a null action shows no action button.
    val snack = Snackbar.make(this, message, Snackbar.LENGTH_SHORT)

    icon?.let {
        snack.view.setBackgroundResource(it)
    }

    action?.let {
        snack.setAction(action.first, action.second)
    }

    snack.view.let {
        // snackbar_text is the Material library's message view; raising maxLines to 4 keeps longer
        // messages from being cut at the default line limit.
        val snackBarTextView =  it.findViewById<TextView>(R.id.snackbar_text)
        snackBarTextView.maxLines = 4 // show multiple line
    }

    snack.show()
    return snack
}


fun View.showLongSnack(message: String, action: Pair<String, View.OnClickListener>? = null, icon: Int? = null): Snackbar {
    // Same steps as showSnack, but the snackbar stays for LENGTH_LONG.
    val snack = Snackbar.make(this, message, Snackbar.LENGTH_LONG)

    icon?.let {
        snack.view.setBackgroundResource(it)
    }

    action?.let {
        snack.setAction(action.first, action.second)
    }

    snack.view.let {
        val snackBarTextView =  it.findViewById<TextView>(R.id.snackbar_text)
        snackBarTextView.maxLines = 4 // show multiple line
    }

    snack.show()
    return snack
}

/**
 * Does nothing when the fragment is not attached to an activity. With no focused view, a new View
 * is used instead, so the calls still have a receiver.
 */
fun Fragment.hideKeyboard() {
    activity?.apply {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus ?: View(this)
        view.clearFocus()
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
