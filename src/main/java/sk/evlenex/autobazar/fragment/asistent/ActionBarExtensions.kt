package sk.evlenex.autobazar.fragment.asistent

import androidx.appcompat.app.ActionBar

/**
 * Shows or hides the Up arrow of the assistant's toolbar.
 */
fun ActionBar.setHomeAsUpEnabled(enabled: Boolean) {
    setDisplayHomeAsUpEnabled(enabled)
}

fun ActionBar.setHomeVisible(visible: Boolean) {
    setDisplayShowHomeEnabled(visible)
}
