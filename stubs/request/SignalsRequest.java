/* Stand-in for Play Age Signals' request (AgeSignalsRequest, renamed in the tree as
   request.SignalsRequest; not the real library): a request for the user's age signals. */
package request;

public final class SignalsRequest {
    public SignalsRequest() {
    }
}
