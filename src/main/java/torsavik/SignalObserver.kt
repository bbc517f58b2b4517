package torsavik

/** Observer of age-signal results (see TorsaVikManager.onSignalResult). */
interface SignalObserver
