package app.tracking

import z3.r_2

/** Log tag of the constraint tracking worker. */
public object WorkerTags {
    /**
     * JvmField exposes this as a plain static field, so Java callers need no getter.
     */
    @JvmField
    val TAG: String = r_2.f("ConstraintTrkngWrkr")
}
