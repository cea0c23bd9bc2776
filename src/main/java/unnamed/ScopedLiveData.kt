package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * LiveData fed both by emitted values and by added sources. clear() drops the sources, so a value
 * set afterwards is not overwritten by them.
 */
open class ScopedLiveData<T> : MediatorLiveData<T>() {
    private val sources = mutableListOf<LiveData<*>>()

    override fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        super.addSource(source, onChanged)
        sources.add(source)
    }

    open fun clear() {
        sources.forEach { removeSource(it) }
        sources.clear()
    }
}
