/*
 * Stand-in for Realm's io.realm.RealmChangeListener on the JVM: called on the thread that added it
 * (through its Looper) when the results it watches have changed after a commit.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
