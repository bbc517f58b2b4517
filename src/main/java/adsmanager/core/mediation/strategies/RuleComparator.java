/*
 * Provides four orderings through one Comparator, chosen by the stored kind. Kind 0 delegates to
 * DurationAdjustedRule.compareBy. Kinds 1 and 2 sort in descending order of a weight or a score
 * that is looked up on the stored source. Any other kind treats the source as an array of
 * selectors and compares by each in turn.
 */
package adsmanager.core.mediation.strategies;

import functions.AdCallback;

import consent.ConsentOutcomeUtils;

import adsmanager.core.MultiCaseCallback;

import java.util.Comparator;

import flow.FlowResult;

import scoring.ScoreSource;

public final class RuleComparator implements Comparator {

    public final int kind;
    public final Object source;

    public RuleComparator(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                return DurationAdjustedRule.compareBy((MultiCaseCallback) obj, o1, o2);
            case 1:
                FlowResult flowResult = (FlowResult) obj;
                // Subtracting o1's weight from o2's puts higher weights first. With weights 5 for
                // o1 and 2 for o2, the result is 2 - 5 = -3, so o1 sorts ahead.
                return flowResult.weightOf(o2) - flowResult.weightOf(o1);
            case 2:
                ScoreSource scoreSource = (ScoreSource) obj;
                return scoreSource.scoreOf(o2) - scoreSource.scoreOf(o1);
            default:
                // An empty selector array, or selectors that all yield equal values, leaves i2 at
                // 0, so the two objects count as equal.
                AdCallback[] adCallbackArr = (AdCallback[]) obj;
                int i2 = 0;
                // first selector that tells the two apart decides the order
                for (AdCallback selector : adCallbackArr) {
                    Comparable c1 = (Comparable) selector.invoke(o1);
                    Comparable c2 = (Comparable) selector.invoke(o2);
                    i2 = ConsentOutcomeUtils.compareValues(c1, c2);
                    if (i2 != 0) break;
                }
                return i2;
        }
    }
}
