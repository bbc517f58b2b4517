/* Stand-in for androidx.work.NetworkType (androidx work AAR, not the real library). */
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED
}
