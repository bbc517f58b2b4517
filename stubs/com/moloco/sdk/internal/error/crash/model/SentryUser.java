// Stand-in for the Moloco SDK's crash-report SentryUser model (not the real SDK): the user of a report (ip address {{auto}} by default).
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = SentryUserSerializer.class)
public final class SentryUser {
    private final String ipAddress;

    public SentryUser(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public SentryUser(int seen, String ipAddress) {
        this((seen & 0x1) == 0 ? "{{auto}}" : ipAddress);
    }

    public SentryUser() {
        this("{{auto}}");
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SentryUser)) {
            return false;
        }
        SentryUser other = (SentryUser) o;
        return java.util.Objects.equals(ipAddress, other.ipAddress);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(ipAddress);
    }

}
