package sk.evlenex.autobazar.core

/**
 * A number of days in milliseconds, e.g. 14 gives 1 209 600 000.
 */
fun Int.daysToMillis(): Long = this * 24L * 60L * 60L * 1000L
