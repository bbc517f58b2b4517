package adsmanager.core.internal

/** Classifies how an interrupted view ended from its recorded lifecycle signal. */
public object ViewInterruptClassifier {

    /**
     * Signals are matched exactly and case-sensitively. Any other value maps to UNKNOWN with
     * NO_LIFECYCLE_RECORD.
     */
    public fun classify(view: InterruptedView): ViewInterruptVerdict = when (view.signal) {
        "BACKGROUNDED" -> ViewInterruptVerdict(ViewInterruptCause.PLAYER_ACTION, ViewInterruptSignal.BACKGROUNDED)
        "FOREGROUND" -> ViewInterruptVerdict(ViewInterruptCause.TECHNICAL, ViewInterruptSignal.FOREGROUND_DEATH)
        else -> ViewInterruptVerdict(ViewInterruptCause.UNKNOWN, ViewInterruptSignal.NO_LIFECYCLE_RECORD)
    }
}
