/*
 * Stand-in on the JVM for the interface that Realm's annotation processor generates for
 * LastVisitedAd: the realmGet$/realmSet$ accessors of its stored fields, which the model implements
 * on its own fields (the JVM Realm stand-in reads and writes those fields directly).
 */
package io.realm;

public interface sk_evlenex_autobazar_model_LastVisitedAdRealmProxyInterface {
    long realmGet$id();
    long realmGet$timestamp();
    void realmSet$id(long id);
    void realmSet$timestamp(long timestamp);
}
