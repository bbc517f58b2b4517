/* Stand-in for a renamed Compose UI internal (tasks.BannerActionTask, the node update applied by
   StateWriter; not the real library). */
package tasks;

public class BannerActionTask {
}
