package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator base that yields nothing; subclasses override what they produce.
 */
public abstract class AbstractFilter<E> implements Iterator<E> {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public E next() {
        throw new NoSuchElementException("Iterator contains no elements");
    }

    @Override
    public void remove() {
        throw new IllegalStateException("Iterator contains no elements");
    }
}
