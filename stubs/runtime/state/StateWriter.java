/* Stand-in for a renamed Compose runtime internal (runtime.state.StateWriter; not the real library):
   records the update and its owner on the composer. */
package runtime.state;

import Z.p_2;
import node.NodeOwner;
import tasks.BannerActionTask;

public final class StateWriter {
    private StateWriter() {
    }

    public static void write(BannerActionTask update, p_2 composer, NodeOwner owner) {
        composer.slots.add(update);
        composer.slots.add(owner);
    }
}
