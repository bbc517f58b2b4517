/*
 * Value pair of a consent status and a form-available flag, with equality, hashing and text all
 * built from both fields.
 */
package consent;

public final class ConsentInfo {
    public final ConsentStatus status;
    public final boolean formAvailable;

    public ConsentInfo(ConsentStatus consentStatus, boolean formAvailable) {
        this.status = consentStatus;
        this.formAvailable = formAvailable;
    }

    @Override
    public final boolean equals(Object obj) {
        ConsentStatus consentStatus;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConsentInfo)) {
            return false;
        }
        ConsentInfo consentInfo = (ConsentInfo) obj;
        consentStatus = consentInfo.status;
        // Status is compared by identity with !=, and only when it matches does the form flag
        // decide the result.
        return this.status != consentStatus ? false : this.formAvailable == consentInfo.formAvailable;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination: a status hash of 5 with the flag true gives 5*31 +
        // 1231 = 1386; status must be non-null here or hashCode throws.
        int hash = this.status.hashCode() * 31;
        return Boolean.hashCode(this.formAvailable) + hash;
    }

    @Override
    public final String toString() {
        String concat = "ConsentInfo(status=" + this.status + ", isFormAvailable=" + formAvailable;
        return concat + ")";
    }
}
