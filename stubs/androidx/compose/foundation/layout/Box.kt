/* Stand-in for Compose foundation's Box and Modifier.fillMaxSize (not the real library; Kotlin
   because Java cannot declare top-level or extension functions): Box runs its content in order. */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier

fun Modifier.fillMaxSize(): Modifier = then("fillMaxSize")

fun Box(modifier: Modifier, content: () -> Unit) {
    content()
}
