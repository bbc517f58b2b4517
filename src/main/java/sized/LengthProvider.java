/*
 * Declares one int-returning length query for implementers to answer.
 */
package sized;

public interface LengthProvider {
    int length();
}
