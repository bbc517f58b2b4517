package app.functional;

/**
 * Function of one argument.
 */
public interface Transform {
    /**
     * Input and result are untyped; callers cast the result to what they expect.
     */
    Object apply(Object input);
}
