/* Stand-in for androidx.work.BackoffPolicy (androidx work AAR, not the real library). */
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
