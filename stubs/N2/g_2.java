/* Stand-in for Media3's R8-renamed ParsableByteArray (N2.g_2; not the real library): d the data, N sets the position, o reads a big-endian int. */
package N2;

public class g_2 {
    public byte[] d;
    private int position;

    public g_2(int limit) {
        d = new byte[limit];
    }

    public void N(int position) {
        this.position = position;
    }

    public int o() {
        int value = ((d[position] & 0xFF) << 24) | ((d[position + 1] & 0xFF) << 16)
                | ((d[position + 2] & 0xFF) << 8) | (d[position + 3] & 0xFF);
        position += 4;
        return value;
    }
}
