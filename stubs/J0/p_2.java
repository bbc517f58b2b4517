// Stand-in for Compose UI's semantics property setters, R8-renamed to J0.p_2 (not the real
// library): a() sets the content description, c() the test tag.
package J0;

public final class p_2 {
    private p_2() {
    }

    public static void a(g_2 receiver, String contentDescription) {
        receiver.properties.put("ContentDescription", contentDescription);
    }

    public static void c(g_2 receiver, String testTag) {
        receiver.properties.put("TestTag", testTag);
    }
}
