// Stand-in for Jetpack Compose runtime's ParcelableSnapshotMutableState (not the real library):
// a mutable state holding a value under a mutation policy.
package androidx.compose.runtime;

import runtime.state.MutationPolicy;

public final class ParcelableSnapshotMutableState {
    private Object value;
    private final MutationPolicy policy;

    public ParcelableSnapshotMutableState(Object value, MutationPolicy policy) {
        this.value = value;
        this.policy = policy;
    }
}
