// Stand-in for Jetpack Compose runtime's SnapshotMutationPolicy (neverEqual, structural,
// referential), under the name the in-tree Compose copy uses (not the real library).
package runtime.state;

public enum MutationPolicy {
    NEVER_EQUAL, STRUCTURAL_EQUALITY, REFERENTIAL_EQUALITY
}
