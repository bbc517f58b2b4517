/* Stand-in for a renamed WorkManager internal (app.adapter2.SessionEditor, a database writer; not the
   real library): prepared, then a transaction begun. */
package app.adapter2;

public class SessionEditor {
    public boolean prepared;
    public int transactions;

    public void prepare() {
        prepared = true;
    }

    public void begin() {
        transactions++;
    }
}
