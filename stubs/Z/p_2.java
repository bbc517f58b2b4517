/* Stand-in for an R8-renamed Compose runtime internal (Z.p_2, the Composer; not the real library):
   keeps the group keys started and the values recorded in slot order. */
package Z;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class p_2 {
    public final ArrayDeque<Integer> groups = new ArrayDeque<>();
    public final List<Object> slots = new ArrayList<>();

    /** Starts a group under [key]. */
    public void S(int key) {
        groups.push(key);
    }

    /** Ends the current group. */
    public void o() {
        if (!groups.isEmpty()) groups.pop();
    }

    /** Records [value]; true when it differs from the last recorded one. */
    public boolean p(boolean value) {
        Object last = slots.isEmpty() ? null : slots.get(slots.size() - 1);
        slots.add(value);
        return !Boolean.valueOf(value).equals(last);
    }
}
