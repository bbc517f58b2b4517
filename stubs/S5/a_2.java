/* Stand-in for an R8-renamed close helper (S5.a_2; not the real library): u closes the resource. */
package S5;

public final class a_2 {
    private a_2() {}

    public static void u(AutoCloseable resource) throws Exception {
        resource.close();
    }
}
