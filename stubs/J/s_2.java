/* Stand-in for Compose collection's obfuscated J.s_2 (not the real library): an open-addressing
   object-to-int map: metadata words (a, 0x80 per empty slot), keys (b), values (c); e(index) removes
   the slot. */
package J;

public class s_2 {
    public long[] a = new long[] {0x8080808080808080L};
    public Object[] b = new Object[8];
    public int[] c = new int[8];

    public void e(int index) {
        b[index] = null;
        c[index] = 0;
        a[index >> 3] |= 0x80L << ((index & 7) << 3);
    }
}
