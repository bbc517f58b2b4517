/*
 * Holds one remote-config A/B test entry: its name, state, group and version. Identity is the name
 * alone, because equals and hashCode ignore the other fields. Collections therefore treat two
 * entries with the same name as the same test, even when their versions or groups differ.
 */
package com.eldatec.libs.remoteconfig.abtest;

import android.text.TextUtils;

public class ABTest {

    private String name;
    private String state;
    private String group;
    private int version;

    public final String getGroup() {
        // A null or empty group reads as "undef", while toString prints the raw field and so can
        // show "null".
        return !TextUtils.isEmpty(group) ? group : "undef";
    }

    public final String getName() {
        return name;
    }

    public final int getVersion() {
        return version;
    }

    public final boolean isTrackable() {
        // A null state, or any state other than these two, counts as trackable.
        return !"noanalytics".equals(state) && !"finished".equals(state);
    }

    /**
     * ABTestState uses this to store a negated version on tests it skips.
     */
    public final void setVersion(int i) {
        version = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ABTest test = (ABTest) obj;
        String str = name;
        if (str != null) {
            return str.equals(test.name);
        }
        if (test.name == null) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = name;
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public final String toString() {
        // For example, name "checkout", version -2, group "b" and a null state give
        // "checkout{-2/b/null}".
        return new StringBuilder().append(name).append("{").append(version).append("/").append(group).append("/").append(state).append("}").toString();
    }
}
