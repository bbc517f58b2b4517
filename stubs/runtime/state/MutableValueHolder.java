/* Stand-in for a renamed Compose runtime class (runtime.state.MutableValueHolder, a MutableState; not the real library). */
package runtime.state;

public class MutableValueHolder {
    private volatile Object value;

    public MutableValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
