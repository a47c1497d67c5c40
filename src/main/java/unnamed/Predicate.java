package unnamed;

/**
 * Defines a functor interface implemented by classes that perform a predicate
 * test on an object.
 * <p>
 * A <code>Predicate</code> is the object equivalent of an <code>if</code> statement.
 * It uses the input object to return a true or false value, and is often used in validation
 * or filtering.
 *
 * @param <T>
 */
@FunctionalInterface
public interface Predicate<T> {
    /**
     * Use the specified parameter to perform a test that returns true or false.
     *
     * @param object the object to evaluate, should not be changed
     * @return true or false
     */
    boolean evaluate(T object);

}
