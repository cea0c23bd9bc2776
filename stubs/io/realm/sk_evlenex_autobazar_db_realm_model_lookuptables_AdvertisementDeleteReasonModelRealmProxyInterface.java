/*
 * Stand-in on the JVM for the interface that Realm's annotation processor generates for
 * AdvertisementDeleteReasonModel: the realmGet$/realmSet$ accessors of its stored fields, which the model implements
 * on its own fields (the JVM Realm stand-in reads and writes those fields directly).
 */
package io.realm;

public interface sk_evlenex_autobazar_db_realm_model_lookuptables_AdvertisementDeleteReasonModelRealmProxyInterface {
    int realmGet$idReason();
    String realmGet$name();
    void realmSet$idReason(int idReason);
    void realmSet$name(String name);
}
