/* Stand-in for Compose runtime's obfuscated Z.v_2 (not the real library): the event that carries the
   observed-scope maps (g) and the derived-state set (j). */
package Z;

public class v_2 extends r_2 {
    public final B5.b_2 g = new B5.b_2();
    public final java.util.Set<Object> j = new java.util.HashSet<>();
}
