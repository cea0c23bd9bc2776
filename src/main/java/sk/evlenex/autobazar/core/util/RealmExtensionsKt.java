/*
 * Wraps a RealmResults in a new LiveRealmData, one wrapper per call; the null check rejects a null
 * receiver before the wrapper is built.
 */
package sk.evlenex.autobazar.core.util;

import io.realm.RealmModel;
import io.realm.RealmResults;

import sk.evlenex.autobazar.db.realm.LiveRealmData;

import kotlin.jvm.internal.Intrinsics;

public final class RealmExtensionsKt {
    public static final <T extends RealmModel> LiveRealmData<T> asLiveData(RealmResults<T> $this$asLiveData) {
        Intrinsics.checkNotNullParameter($this$asLiveData, "$this$asLiveData");
        return new LiveRealmData<>($this$asLiveData);
    }
}
