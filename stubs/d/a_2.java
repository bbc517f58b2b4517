/* Stand-in for an R8-renamed Media3 log helper (d.a_2; not the real library): r warns with a message and a number. */
package d;

public final class a_2 {
    private a_2() {}

    public static void r(int value, String message, String tag) {
        android.util.Log.w(tag, message + value);
    }
}
