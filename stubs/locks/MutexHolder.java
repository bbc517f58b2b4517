// Stand-in for the Facebook SDK's CallbackManagerImpl companion, R8-merged under this name
// (not the real SDK): the project's code only makes one.
package locks;

public final class MutexHolder {
    public MutexHolder(int kind) {
    }
}
