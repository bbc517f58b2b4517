/* Stand-in for Compose UI's R8-renamed painterResource (j4.a_2; not the real library). */
package j4;

public final class a_2 {
    private a_2() {}

    public static t0.c_2 l(int resId) {
        return new t0.c_2(resId);
    }
}
