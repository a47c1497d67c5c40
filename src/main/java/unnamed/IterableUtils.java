/*
 * Filters and maps iterables using the Predicate and Transformer interfaces. The plain methods
 * size a new ArrayList from the input when it is a Collection, then hand off to the *Into
 * variants. Those variants append to a caller-supplied collection and return it, so callers can
 * collect into any collection type. A null input or a null functor is treated as empty: nothing is
 * added and the output is returned unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class IterableUtils {
    /**
     * 找到第一个匹配的元素
     *
     * @param <T>
     * @return 第一个匹配的元素，没有时为null
     */
    public static <T> T find(Iterable<T> iterable, Predicate<? super T> predicate) {
        // Unlike the iterator-based find in IteratorUtils, null elements are passed to the
        // predicate here, so the predicate must tolerate them.
        if (iterable == null || predicate == null) {
            return null;
        }
        Iterator<T> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            T element = iterator.next();
            if (predicate.evaluate(element)) {
                return element;
            }
        }
        return null;
    }

    /**
     * 返回符合匹配的集合
     *
     * @param <O>
     */
    public static <O> Collection<O> select(Iterable<? extends O> iterable, Predicate<? super O> predicate) {
        // Presizing only avoids regrowth. The result still holds just the matching items, in
        // iteration order.
        return selectInto(iterable, predicate,
                iterable instanceof Collection ? new ArrayList<>(((Collection<?>) iterable).size()) : new ArrayList<>());
    }

    public static <O, R extends Collection<? super O>> R selectInto(Iterable<? extends O> inputIterable, Predicate<? super O> predicate, R outputCollection) {
        if (inputIterable != null && predicate != null) {
            for (O item : inputIterable) {
                if (predicate.evaluate(item)) {
                    outputCollection.add(item);
                }
            }
        }
        return outputCollection;
    }

    /**
     * 集合映射
     *
     * @param <I>
     * @param <O>
     */
    public static <I, O> Collection<O> collect(Iterable<I> inputCollection, Transformer<? super I, ? extends O> transformer) {
        return collectInto(inputCollection, transformer,
                inputCollection instanceof Collection ? new ArrayList<>(((Collection<?>) inputCollection).size()) : new ArrayList<>());
    }

    public static <I, O, R extends Collection<? super O>> R collectInto(Iterable<? extends I> inputIterable, Transformer<? super I, ? extends O> transformer, R outputCollection) {
        return inputIterable != null ? collectIterator(inputIterable.iterator(), transformer, outputCollection) : outputCollection;
    }

    public static <I, O, R extends Collection<? super O>> R collectIterator(Iterator<? extends I> inputIterator, Transformer<? super I, ? extends O> transformer, R outputCollection) {
        // outputCollection must be non-null whenever input and transformer are. Every transformed
        // value, null included, is added in iteration order.
        if (inputIterator != null && transformer != null) {
            while (inputIterator.hasNext()) {
                I item = inputIterator.next();
                O value = transformer.transform(item);
                outputCollection.add(value);
            }
        }
        return outputCollection;
    }
}
