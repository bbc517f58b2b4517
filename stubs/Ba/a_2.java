/* Stand-in for Kotlin's R8-renamed NoWhenBranchMatchedException (Ba.a_2; not the real library). */
package Ba;

public class a_2 extends RuntimeException {
    public a_2(int kind, int unused) {
        super("No when branch matched");
    }
}
