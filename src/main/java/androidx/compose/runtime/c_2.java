/*
 * Restores a ParcelableSnapshotMutableState from a Parcel by reading the stored value first and
 * then an int that selects its mutation policy. Both createFromParcel overloads share this path
 * through a, and the overload without a loader passes null.
 */
package androidx.compose.runtime;

import runtime.state.MutationPolicy;

import android.os.Parcel;
import android.os.Parcelable;

import adsmanager.core.configuration.ViewStringUtils;

public final class c_2 implements Parcelable.ClassLoaderCreator {

    public static ParcelableSnapshotMutableState a(Parcel parcel, ClassLoader loader) {
        // A null loader falls back to the class loader of c_2, so readValue still has a loader to
        // resolve the stored value's class.
        Object objReadValue = parcel.readValue(loader == null ? c_2.class.getClassLoader() : loader);
        MutationPolicy mutationPolicy = MutationPolicy.NEVER_EQUAL;
        // The policy codes are 0 for never-equal, 1 for structural equality and 2 for referential
        // equality. The int must follow the value because Parcel reads fields back in the order
        // they were written.
        int i = parcel.readInt();
        if (i == 0) {
            mutationPolicy = MutationPolicy.NEVER_EQUAL;
        } else if (i == 1) {
            mutationPolicy = MutationPolicy.STRUCTURAL_EQUALITY;
        } else {
            if (i != 2) {
                // Any other code, such as 3, throws IllegalStateException with the code in the
                // message instead of choosing a policy.
                throw new IllegalStateException(ViewStringUtils.INSTANCE.concatIntBetween(i, "Unsupported MutableState policy ", " was restored"));
            }
            mutationPolicy = MutationPolicy.REFERENTIAL_EQUALITY;
        }
        return new ParcelableSnapshotMutableState(objReadValue, mutationPolicy);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return a(parcel, null);
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return a(parcel, loader);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Returns an array of the requested size with every slot null, as Parcelable.Creator
        // expects.
        return new ParcelableSnapshotMutableState[size];
    }
}
