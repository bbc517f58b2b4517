package adsmanager.core.mediation.forceclose

/** Pluggable UI for the force-close button.*/
interface ForceCloseOverlay {
    /**
     * The controller calls this from its main-thread handler.
     */
    fun attach(onClick: () -> Unit)

    fun detach()
}
