package sk.evlenex.autobazar.core.util

import android.content.Context
import io.realm.RealmModel
import io.realm.RealmResults
import sk.evlenex.autobazar.db.realm.LiveRealmData

// Kotlin callers use the extension form of the Java facades IntExtensionsKt, LongExtensionsKt and
// RealmExtensionsKt; these forward to them.
fun Int?.formatThousands(): String = IntExtensionsKt.formatThousands(this)

fun Long.toDateString(context: Context, formatFlags: Int): String = LongExtensionsKt.toDateString(this, context, formatFlags)

fun <T : RealmModel> RealmResults<T>.asLiveData(): LiveRealmData<T> = RealmExtensionsKt.asLiveData(this)
