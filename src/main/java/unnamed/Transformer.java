package unnamed;

/**
 * Defines a functor interface implemented by classes that transform one object into another.
 * <p>
 * A <code>Transformer</code> converts the input object (of type <I>) into an
 * output object (of type <O>). Both I and O can be any class, even the same one.
 * </p>
 * <p>
 * The implementation should not have side effects and the transformation
 * is expected to be repeatable (which means this operator is often not
 * appropriate for use in a {@code Map} or {@code Set}).
 *
 * @param <I> the type that the {@code Transformer} transforms from
 * @param <O> the type that the {@code Transformer} transforms to
 */
@FunctionalInterface
public interface Transformer<I, O> {
    /**
     * 转换输入输出
     *
     * @param input 输入
     * @return 返回
     */
    O transform(I input);

}
