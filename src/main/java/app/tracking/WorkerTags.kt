package app.tracking

import androidx.work.Logger

/** Log tag of the constraint tracking worker. */
public object WorkerTags {
    /**
     * JvmField exposes this as a plain static field, so Java callers need no getter.
     */
    @JvmField
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
