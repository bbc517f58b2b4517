// Stand-in for an R8-renamed int callback interface of the SDK internals (not the real SDK).
package callbacks;

public interface ValueReceiver {
    void onIntValue(int value);
}
