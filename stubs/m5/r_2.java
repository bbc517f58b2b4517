/* Stand-in for Coil's R8-renamed DecodeUtils (m5.r_2; not the real library): g is the size multiplier (scale 0 fill, else fit). */
package m5;

public final class r_2 {
    private r_2() {}

    public static double g(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int scale) {
        double widthPercent = (double) dstWidth / srcWidth;
        double heightPercent = (double) dstHeight / srcHeight;
        return scale == 0 ? Math.max(widthPercent, heightPercent) : Math.min(widthPercent, heightPercent);
    }
}
