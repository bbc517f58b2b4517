/* Stand-in for the game's C++ side (not the real engine): libnativestandin.so, generated from the
   compiled classes by generate.py, implements every native method by reporting here. */
package nativestandin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeCalls {
    private static final List<String> CALLS = new ArrayList<>();

    static {
        System.loadLibrary("nativestandin");
    }

    private NativeCalls() {}

    /** Loads the library; call before the first native method runs. */
    public static void load() {}

    /** Called by every native method of the stand-in with its arguments. */
    public static void report(String owner, String method, Object[] args) {
        String line = owner.substring(owner.lastIndexOf('.') + 1) + "." + method + Arrays.deepToString(args);
        synchronized (CALLS) {
            CALLS.add(line);
        }
        System.out.println("[native] " + line);
    }

    /** The calls reported so far, each as Owner.method[args]. */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }
}
