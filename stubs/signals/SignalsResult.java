/* Stand-in for Play Age Signals' result (AgeSignalsResult; not the real library): the user's
   verification status and age band as the Play Store answers them (any field may be null). */
package signals;

import android.os.Bundle;

public final class SignalsResult {
    private final Integer userStatus;
    private final Integer ageLower;
    private final Integer ageUpper;

    SignalsResult(Bundle answer) {
        this.userStatus = answer.containsKey("userStatus") ? answer.getInt("userStatus") : null;
        this.ageLower = answer.containsKey("ageLower") ? answer.getInt("ageLower") : null;
        this.ageUpper = answer.containsKey("ageUpper") ? answer.getInt("ageUpper") : null;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public Integer getAgeLower() {
        return ageLower;
    }

    public Integer getAgeUpper() {
        return ageUpper;
    }
}
