/* Stand-in for an R8-renamed internal of Google Play services measurement (T0.c_2; not the real SDK). */
package T0;

public class c_2 {
}
