/* Stand-in for an R8-renamed internal of kotlinx.serialization JSON (md.q_2, the element marker that
   remembers whether the element just read was an absent non-optional nullable one; not the real library). */
package md;

public class q_2 {
    /** Set when the last element read is not optional and its descriptor is nullable. */
    public boolean b;
}
