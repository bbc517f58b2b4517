/* Stand-in for Media3's R8-renamed ParserException (d6.j0_2; not the real library): b makes the malformed-container form. */
package d6;

public class j0_2 extends java.io.IOException {
    public j0_2(String message) {
        super(message);
    }

    public static j0_2 b(String message) {
        return new j0_2(message);
    }
}
