/* Stand-in for Compose UI's Modifier (not the real library; Kotlin because callers use its
   companion object): a chain of named elements. */
package androidx.compose.ui

interface Modifier {
    val elements: List<Any>

    fun then(element: Any): Modifier = ChainedModifier(elements + element)

    companion object : Modifier {
        override val elements: List<Any> = emptyList()
    }
}

private class ChainedModifier(override val elements: List<Any>) : Modifier
