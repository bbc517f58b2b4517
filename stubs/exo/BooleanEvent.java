// Stand-in for Media3's boolean listener event (an R8 lambda naming the changed flag), under the name the code uses (not the real SDK).
package exo;

public final class BooleanEvent {
    public final boolean value;
    public final int kind;
    public BooleanEvent(boolean value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
