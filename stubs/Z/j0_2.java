/* Stand-in for Compose runtime's obfuscated Z.j0_2 (not the real library): a recompose scope with its
   current token (e), its observed instances (f) and its derived-state observer (g). */
package Z;

public class j0_2 {
    public int e;
    public Object f;
    public A_2 g;
}
