/* Stand-in for an R8-renamed internal of Google Play services measurement (N7.o0_2, the measurement service holder with its clock; not the real SDK). */
package N7;

public class o0_2 {
    public Object n;
}
