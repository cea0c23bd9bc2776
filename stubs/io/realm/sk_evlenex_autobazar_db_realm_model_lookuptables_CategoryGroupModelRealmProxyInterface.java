/*
 * Stand-in on the JVM for the interface that Realm's annotation processor generates for
 * CategoryGroupModel: the realmGet$/realmSet$ accessors of its stored fields, which the model implements
 * on its own fields (the JVM Realm stand-in reads and writes those fields directly).
 */
package io.realm;

public interface sk_evlenex_autobazar_db_realm_model_lookuptables_CategoryGroupModelRealmProxyInterface {
    long realmGet$idGroup();
    String realmGet$name();
    void realmSet$idGroup(long idGroup);
    void realmSet$name(String name);
}
