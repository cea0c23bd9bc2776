package sk.evlenex.autobazar.db.realm;

import androidx.lifecycle.LiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps Realm [RealmResults] object to [LiveData].
 * Adds listener on database changes when set active and unregisters it when inactive.
 *
 * @param [results] non-mutable realm result object
 */
public final class LiveRealmData<T extends RealmModel> extends LiveData<RealmResults<T>> {

    private final RealmChangeListener<RealmResults<T>> listener;
    private final RealmResults<T> results;

    public LiveRealmData(RealmResults<T> results) {
        super();
        Intrinsics.checkNotNullParameter(results, "results");

        this.results = results;
        // Each change pushes the updated results as the LiveData value. setValue works only on the
        // main thread, so results must belong to a main-thread Realm.
        listener = new RealmChangeListener<RealmResults<T>>() {
            @Override
            public final void onChange(RealmResults<T> results) {
                LiveRealmData.this.setValue(results);
            }
        };
    }

    @Override
    public void onActive() {
        // Nothing is set here, so observers get a value only once the listener first fires.
        results.addChangeListener(listener);
    }

    @Override
    public void onInactive() {
        results.removeChangeListener(listener);
    }
}
