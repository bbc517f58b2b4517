// Stand-in for Media3 Assertions.checkState (first copy), under the name the code uses (not the real SDK).
package exoutil;

public final class Checks {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
