/* Stand-in for Coil's R8-renamed Size (Z3.f; not the real library): width a and height b in pixels; c is the original size. */
package Z3;

public class f {
    public static final f c = new f(0, 0);

    public final int a;
    public final int b;

    public f(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
