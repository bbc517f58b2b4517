/* Stand-in for Media3's R8-renamed WAV ChunkHeader (Qc.h_2; not the real library): a peeks a chunk id (big-endian) and its size (little-endian). */
package Qc;

public class h_2 {
    public final int a;
    public final long b;

    public h_2(int id, long size) {
        this.a = id;
        this.b = size;
    }

    public static h_2 a(i6.f input, N2.g_2 scratch) throws java.io.IOException {
        byte[] data = scratch.d;
        input.peekFully(data, 0, 8, false);
        scratch.N(0);
        int id = scratch.o();
        long size = (data[4] & 0xFFL) | ((data[5] & 0xFFL) << 8) | ((data[6] & 0xFFL) << 16) | ((data[7] & 0xFFL) << 24);
        return new h_2(id, size);
    }
}
