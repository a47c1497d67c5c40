/*
 * Hands out one shared, raw-typed NullFilter for any element type through an unchecked cast.
 */
package unnamed;

public class NullFilter<E> extends AbstractFilter<E> implements ElementIterator<E> {
    public static final ElementIterator INSTANCE = new NullFilter();

    public static <E> ElementIterator<E> getInstance() {
        return (ElementIterator<E>) INSTANCE;
    }
}
