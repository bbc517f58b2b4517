/* Stand-in for the Compose runtime's top-level remember/currentComposer (not the real library;
   Kotlin because Java cannot declare top-level functions): no composition, so remember computes
   the value at each call and the current composer is a plain marker object. */
package androidx.compose.runtime

fun <T> remember(key1: Any?, calculation: () -> T): T = calculation()

val currentComposer: Any = Any()
