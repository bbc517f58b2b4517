/* Stand-in for a renamed WorkManager internal (app.adapter2.Session, the work database; not the real
   library): hands out its editor. */
package app.adapter2;

public class Session {
    public final SessionEditor editor = new SessionEditor();

    public SessionEditor edit() {
        return editor;
    }
}
