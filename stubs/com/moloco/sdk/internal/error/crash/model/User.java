// Stand-in for the Moloco SDK's crash-report User model (not the real SDK): a user (ip address {{auto}} by default).
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = UserSerializer.class)
public final class User {
    private final String ipAddress;

    public User(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public User(int seen, String ipAddress) {
        this((seen & 0x1) == 0 ? "{{auto}}" : ipAddress);
    }

    public User() {
        this("{{auto}}");
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        return java.util.Objects.equals(ipAddress, other.ipAddress);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(ipAddress);
    }

}
