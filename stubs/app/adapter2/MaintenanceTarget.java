/* Stand-in for a renamed WorkManager internal (app.adapter2.MaintenanceTarget, the force-stop/maintenance
   runner; not the real library). */
package app.adapter2;

public class MaintenanceTarget {
    public final SessionEditor worker = new SessionEditor();
    public int maintenanceRuns;

    public SessionEditor worker() {
        return worker;
    }

    public void performMaintenance() {
        maintenanceRuns++;
    }
}
