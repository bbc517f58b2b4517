/*
 * Callback owned by a PlayServicesController. Kind 0 wraps a received PendingRequest in a kind-0
 * ActionTask submitted to the controller. Any other kind reruns checkPlayServices directly on the
 * calling thread.
 */
package app.metrics;

public final class ResultListener implements ResultCallback {
    public final int kind;
    public final PlayServicesController owner;

    public ResultListener(PlayServicesController playServicesController, int i) {
        this.kind = i;
        this.owner = playServicesController;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0:
                ActionTask actionTask = new ActionTask(0, this, (PendingRequest) obj);
                this.owner.submit(actionTask);
                return;
            default:
                PlayServicesController.checkPlayServices(this.owner);
                return;
        }
    }
}
