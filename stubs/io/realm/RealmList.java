/*
 * Stand-in for Realm's io.realm.RealmList on the JVM: a plain list. The JVM Realm stand-in stores
 * it as a JSON array (of values, or of nested objects for model elements).
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
