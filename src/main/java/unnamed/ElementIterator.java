package unnamed;

import java.util.Iterator;

/**
 * 元素上的迭代器
 *
 * @param <E>
 */
public interface ElementIterator<E> extends Iterator<E> {
}
