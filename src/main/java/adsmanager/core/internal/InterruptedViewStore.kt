package adsmanager.core.internal

/**
 * Where the view on screen is kept while it shows.
 */
interface InterruptedViewStore {

    fun load(): InterruptedView?

    fun save(view: InterruptedView)

    fun clear()
}
