/* Stand-in for Compose UI's R8-renamed Painter (t0.c_2; not the real library): the drawable resource it paints. */
package t0;

public class c_2 {
    public final int resId;

    public c_2(int resId) {
        this.resId = resId;
    }
}
