/*
 * Accepts only files whose names begin with the agent prefix; the directory argument is ignored.
 */
package app.metrics;

import java.io.File;
import java.io.FilenameFilter;

public final class AgentFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String name) {
        return name.startsWith(".flurryagent.");
    }
}
