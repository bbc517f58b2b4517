/* Stand-in for a renamed Compose runtime class (runtime.state.MutableValueHolder, a MutableState; not the real library): the project's code only sets its value, which nothing reads back. */
package runtime.state;

public class MutableValueHolder {
    public MutableValueHolder(Object value) {
    }

    public void setValue(Object value) {
    }
}
