/*
 * A Realm-stored wrapper around a single string, open and default-constructible as Realm needs;
 * equality and hash depend only on that string.
 */
package sk.evlenex.autobazar.model

import io.realm.RealmObject

open class RealmString(string: String = "") : RealmObject() {
    var string: String = string

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RealmString

        if (string != other.string) return false

        return true
    }

    override fun hashCode(): Int {
        return string.hashCode()
    }
}
