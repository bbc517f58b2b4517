/* Stand-in for a renamed Google Play services base class (common.LogConfig, the GmsLogger tag holder; not the real SDK). */
package common;

public class LogConfig {
    /** The tag whose loggability gates the log calls. */
    public String tag;
}
