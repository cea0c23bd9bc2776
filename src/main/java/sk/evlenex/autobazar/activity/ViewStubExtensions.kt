package sk.evlenex.autobazar.activity

import android.view.View
import android.view.ViewStub

/**
 * Runs block with the inflated view once this stub is inflated. Register it before inflate().
 */
fun ViewStub.launchOnInflate(block: (View) -> Unit) {
    setOnInflateListener { _, inflated -> block(inflated) }
}
