/* Stand-in for Play Core's logger, renamed in the tree as logging.PlayLogger (not the real library):
   a tag and a formatter for "PlayCore" log lines. */
package logging;

import java.util.Locale;

public final class PlayLogger {
    public final String tag;

    public PlayLogger(String tag) {
        this.tag = tag;
    }

    public static String format(String tag, String fmt, Object[] args) {
        String text = args.length > 0 ? String.format(Locale.US, fmt, args) : fmt;
        return tag + " : " + text;
    }
}
