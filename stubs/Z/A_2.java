/* Stand-in for Compose runtime's obfuscated Z.A_2 (not the real library): a derived state; g(value)
   forgets a dependency. */
package Z;

public class A_2 {
    public void g(Object instance) {
    }
}
