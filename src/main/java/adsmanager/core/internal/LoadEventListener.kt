/*
 * Single-method callback that receives load events, plus a shared listener that ignores them.
 */
package adsmanager.core.internal

fun interface LoadEventListener {
    fun onLoadEvent(event: LoadEvent)

    companion object {
        val NONE = LoadEventListener { }
    }
}
