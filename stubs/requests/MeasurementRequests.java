/* Stand-in for a renamed privacysandbox ads-adservices helper (requests.MeasurementRequests, its request conversions; not the real library). */
package requests;

public final class MeasurementRequests {
    private MeasurementRequests() {
    }

    public static void prepareDeletion() {
    }

    public static void prepareWebSource() {
    }

    public static void prepareWebTrigger() {
    }
}
