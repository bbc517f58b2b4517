/* Stand-in for Compose UI's R8-renamed Density (X0.b_2; not the real library): q converts a TextUnit to pixels. */
package X0;

public interface b_2 {
    float q(long textUnit);
}
