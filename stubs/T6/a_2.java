/* Stand-in for Media3's R8-renamed Log (T6.a_2; not the real library): o is a warning. */
package T6;

public final class a_2 {
    private a_2() {}

    public static void o(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
