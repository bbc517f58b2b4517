/* Stand-in for Play Age Signals' exception (AgeSignalsException, renamed in the tree as
   signals.SignalsException; not the real library): a failed request with its error code
   (-2 Play Store not found, -6 Play Store outdated, -100 internal error, ...). */
package signals;

public final class SignalsException extends Exception {
    private final int code;

    public SignalsException(int code) {
        super("Age signals request failed with error code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
