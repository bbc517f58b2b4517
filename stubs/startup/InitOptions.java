/* Stand-in for a renamed startup-initializer class (startup.InitOptions, Emoji/ProfileInstaller-style init options; not the real library). */
package startup;

public final class InitOptions {
    public final int flags;

    public InitOptions(int flags) {
        this.flags = flags;
    }
}
