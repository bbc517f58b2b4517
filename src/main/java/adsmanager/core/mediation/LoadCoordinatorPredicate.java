/*
 * Predicate that passes its test to the accepts method of the coordinator chosen by index, handing
 * over the wrapped callback and the tested value.
 */
package adsmanager.core.mediation;

import adsmanager.core.mediation.nefta.BeldeLiaCoordinator;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class LoadCoordinatorPredicate implements Predicate {
  // 0 = hybrid coordinator, otherwise Nefta coordinator
  public final int index;
  public final Function1 callback;

  public LoadCoordinatorPredicate(int index, Function1 callback) {
    this.index = index;
    this.callback = callback;
  }

  @Override // java.util.function.Predicate
  public final boolean test(Object value) {
    switch (this.index) {
      case 0:
        // The constructor takes any Function1, but test casts it to LoadCoordinatorCallback and
        // throws ClassCastException for any other kind.
        return HybridLoadCoordinator.accepts((LoadCoordinatorCallback) this.callback, value);
      default:
        return BeldeLiaCoordinator.accepts((LoadCoordinatorCallback) this.callback, value);
    }
  }
}
