/* Stand-in for a renamed internal of a crash-reporting SDK (crashio.CrashWorkers, its worker executors; not the real SDK). */
package crashio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashWorkers {
    public final ExecutorService diskWrite = Executors.newSingleThreadExecutor();
}
