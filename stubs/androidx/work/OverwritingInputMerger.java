/* Stand-in for androidx.work.OverwritingInputMerger (androidx work AAR, not the real library): its name marks the merge policy. */
package androidx.work;

public final class OverwritingInputMerger {
}
