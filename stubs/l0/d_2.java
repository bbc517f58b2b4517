/* Stand-in for Compose UI's R8-renamed Alignment (l0.d_2; not the real library): horizontal and vertical bias. */
package l0;

public class d_2 {
    public final float horizontalBias;
    public final float verticalBias;

    public d_2(float horizontalBias, float verticalBias) {
        this.horizontalBias = horizontalBias;
        this.verticalBias = verticalBias;
    }
}
