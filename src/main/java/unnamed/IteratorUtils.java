package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * @ClassName: IteratorUtils
 * @Description: 迭代器工具类
 */
public class IteratorUtils {
    public static <E> ElementIterator<E> emptyIterator() {
        // toIterator returns this in place of a null iterable.
        return NullFilter.getInstance();
    }

    /**
     * 对迭代器中的每个元素执行指定闭包
     *
     * @param iterable iterable
     * @param closure  closure
     * @param <E>
     */
    public static <E> void forEach(Iterable<E> iterable, Closure<? super E> closure) {
        forEach(toIterator(iterable), closure);
    }

    public static <E> void forEach(Iterator<E> iterator, Closure<? super E> closure) {
        // The closure is checked before the iterator, so a null closure throws even when the
        // iterator is null or empty.
        Objects.requireNonNull(closure, "Closure must not be null");
        if (iterator != null) {
            while (iterator.hasNext()) {
                closure.execute(iterator.next());
            }
        }
    }

    /**
     * Returns the first non-null item in the {@link Iterable} collection which
     * matches the specified predicate.
     *
     * @param <E>      the type object the {@link Iterable} contains
     * @param iterable the collection to search, may be null
     * @param predicate    the predicate to use, may not be null
     * @return the first item of the iterable which matches the predicate or
     * <code>null</code> if none could be found
     */
    public static <E> E find(Iterable<E> iterable, Predicate<? super E> predicate) {
        return find(toIterator(iterable), predicate);
    }

    public static <E> E find(Iterator<E> iterator, Predicate<? super E> predicate) {
        // A null predicate throws here, whereas IterableUtils.find returns null for it. Null
        // elements are skipped without being passed to the predicate.
        Objects.requireNonNull(predicate, "Predicate must not be null");
        if (iterator != null) {
            while (iterator.hasNext()) {
                E item = iterator.next();
                if (item != null && predicate.evaluate(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <E> Iterator<E> toIterator(Iterable<E> iterable) {
        return iterable != null ? iterable.iterator() : IteratorUtils.emptyIterator();
    }

    public static <E> List<E> select(Collection<? extends E> inputCollection, Predicate<? super E> predicate) {
        // inputCollection must not be null: its size is read before selectInto's own null check.
        return IterableUtils.selectInto(inputCollection, predicate, new ArrayList<>(inputCollection.size()));
    }
}
