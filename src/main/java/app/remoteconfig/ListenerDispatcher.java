/*
 * Delivers one lifecycle callback to every listener of a RemoteConfig, and is meant to be posted
 * to its main handler: kind 0 calls onStart, 1 onComplete, 2 onError, and any other kind onCancel.
 * Each branch walks a LinkedList copy of owner.listeners, so a listener added during a callback
 * causes no ConcurrentModificationException and is only called on the next dispatch.
 */
package app.remoteconfig;

import java.util.Iterator;
import java.util.LinkedList;

public final class ListenerDispatcher implements Runnable {
    public final int kind;
    public final RemoteConfig owner;

    public ListenerDispatcher(RemoteConfig owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void run() {
        switch(this.kind) {
            case 0:
                Iterator startIterator = new LinkedList(this.owner.listeners).iterator();

                while(startIterator.hasNext()) {
                    ((RemoteConfigListener)startIterator.next()).onStart();
                }
                break;
            case 1:
                Iterator completeIterator = new LinkedList(this.owner.listeners).iterator();

                while(completeIterator.hasNext()) {
                    ((RemoteConfigListener)completeIterator.next()).onComplete();
                }
                break;
            case 2:
                Iterator errorIterator = new LinkedList(this.owner.listeners).iterator();

                while(errorIterator.hasNext()) {
                    ((RemoteConfigListener)errorIterator.next()).onError();
                }
                break;
            default:
                Iterator cancelIterator = new LinkedList(this.owner.listeners).iterator();

                while(cancelIterator.hasNext()) {
                    ((RemoteConfigListener)cancelIterator.next()).onCancel();
                }
        }

    }
}
