package unnamed

import android.view.View
import android.view.ViewStub
import android.widget.AdapterView

/**
 * Listener setters that take a lambda. Each one replaces the view's current listener of that kind.
 */
fun View.onClick(handler: (View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}

fun AdapterView<*>.onItemClick(handler: (AdapterView<*>?, View?, Int, Long) -> Unit) {
    setOnItemClickListener { parent, view, position, id -> handler(parent, view, position, id) }
}

/**
 * The handler runs while the stub is being replaced by its layout, before inflate() returns.
 */
fun ViewStub.onStubInflate(handler: (ViewStub?, View?) -> Unit) {
    setOnInflateListener { stub, inflated -> handler(stub, inflated) }
}
