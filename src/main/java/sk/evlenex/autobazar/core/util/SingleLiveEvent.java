/*
 * A MutableLiveData that hands each set value to observers at most once. setValue raises a pending
 * flag before dispatch, and each observer is wrapped so that it forwards a change only if it can
 * atomically clear that flag. The first wrapper to run consumes the event; the others, or a later
 * re-delivery of the same value, find the flag false and skip it.
 */
package sk.evlenex.autobazar.core.util;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SingleLiveEvent<T> extends MutableLiveData<T> {
    public static final SingleLiveEvent.Companion Companion = new SingleLiveEvent.Companion((DefaultConstructorMarker)null);
    private static final String TAG;
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    /**
     * Fires the event with a null value, for events that carry no payload.
     */
    public final void call() {
        this.setValue(null);
    }

    @Override
    public void setValue(T value) {
        this.mPending.set(true);
        super.setValue(value);
    }

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    static {
        TAG = "SingleLiveEvent";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
