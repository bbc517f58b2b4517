/* Stand-in for Play Age Signals' result (AgeSignalsResult; not the real library): the user's
   verification status and age band as the Play Store answers them (any field may be null). */
package signals;

import android.os.Bundle;

import java.util.Date;

public final class SignalsResult {
    private final Integer userStatus;
    private final Integer ageLower;
    private final Integer ageUpper;
    private final String installId;
    private final Date mostRecentApprovalDate;

    SignalsResult(Bundle answer) {
        this.userStatus = answer.containsKey("userStatus") ? answer.getInt("userStatus") : null;
        this.ageLower = answer.containsKey("ageLower") ? answer.getInt("ageLower") : null;
        this.ageUpper = answer.containsKey("ageUpper") ? answer.getInt("ageUpper") : null;
        this.installId = answer.getString("installId");
        this.mostRecentApprovalDate = answer.containsKey("mostRecentApprovalDate")
                ? new Date(answer.getLong("mostRecentApprovalDate")) : null;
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

    public String getInstallId() {
        return installId;
    }

    public Date getMostRecentApprovalDate() {
        return mostRecentApprovalDate;
    }
}
