/* Stand-in for Compose UI's Modifier.semantics and contentDescription (not the real library; Kotlin
   because Java cannot declare extension functions or properties). */
package androidx.compose.ui.semantics

import androidx.compose.ui.Modifier

fun Modifier.semantics(properties: SemanticsPropertyReceiver.() -> Unit): Modifier =
    then(SemanticsPropertyReceiver().apply(properties))

var SemanticsPropertyReceiver.contentDescription: String
    get() = properties["contentDescription"] as String
    set(value) {
        properties["contentDescription"] = value
    }
