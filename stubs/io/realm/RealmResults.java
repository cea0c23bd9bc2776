/*
 * Stand-in for Realm's io.realm.RealmResults on the JVM: the live answer of a RealmQuery. It is a
 * List that runs its query again whenever the realm file has changed since it last looked;
 * iterating walks a copy. Change listeners are called through the Looper of the thread that added
 * them, after each commit to their realm file (as in Realm, a write that sets a field to the value
 * it already had is a change too), and once when a findAllAsync result has loaded.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows = Collections.emptyList();
    private long seenChanges = -1;
    private boolean loaded;
    private Handler handler;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        if (async && Looper.myLooper() != null) {
            handler = new Handler(Looper.myLooper());
            handler.post(this::onLoaded);
        } else {
            loaded = true;
        }
    }

    private synchronized List<E> rows() {
        if (loaded && (query.realm == null ? seenChanges < 0 : !query.realm.isClosed() && query.realm.store.changes() != seenChanges)) {
            seenChanges = query.realm == null ? 0 : query.realm.store.changes();
            rows = query.evaluate();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(query.copy().sort(fieldName), false);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query.copy().sort(fieldName, sortOrder), false);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        listeners.add(listener);
        if (query.realm != null) {
            query.realm.store.observe(this);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && query.realm != null) {
            query.realm.store.unobserve(this);
        }
    }

    /** Called by the realm file after each commit, on the committing thread. */
    void onCommitted() {
        Handler target = handler;
        if (target != null) {
            target.post(this::checkChanged);
        }
    }

    private void onLoaded() {
        loaded = true;
        notifyListeners();
    }

    private void checkChanged() {
        if (!loaded || listeners.isEmpty() || query.realm.isClosed()) {
            return;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
