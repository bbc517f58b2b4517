package app.functional;

/**
 * Function of two arguments.
 */
public interface BiTransform {
    /**
     * Both arguments and the result are untyped; callers cast as needed.
     */
    Object apply(Object first, Object second);
}
