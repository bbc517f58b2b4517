// Stand-in for an R8-renamed lock object of the Facebook SDK internals (not the real SDK).
package sync;

public final class SyncLock {
}
