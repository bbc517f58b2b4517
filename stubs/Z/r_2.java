/* Stand-in for Compose runtime's obfuscated Z.r_2 (not the real library): a snapshot-observer event. */
package Z;

public class r_2 {
}
