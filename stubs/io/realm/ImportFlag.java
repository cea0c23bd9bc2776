/*
 * Stand-in for Realm's io.realm.ImportFlag on the JVM: only named by the generated mediator's
 * copyOrUpdate signature; the JVM Realm stand-in passes an empty set.
 */
package io.realm;

public enum ImportFlag {
}
