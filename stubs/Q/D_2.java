/* Stand-in for Compose foundation's R8-renamed PaddingValues (Q.D_2; not the real library): start, top, end, bottom in dp. */
package Q;

public class D_2 {
    public final float start;
    public final float top;
    public final float end;
    public final float bottom;

    public D_2(float start, float top, float end, float bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }
}
