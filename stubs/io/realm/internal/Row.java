/*
 * Stand-in for Realm's io.realm.internal.Row on the JVM. The JVM Realm stand-in keeps rows as plain
 * Java objects, so a Row carries nothing; the type is only named by the generated mediator.
 */
package io.realm.internal;

public interface Row {
}
