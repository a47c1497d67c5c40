/*
 * Predicate that accepts a task item only when it is non-null and its task type equals the one
 * given.
 */
package unnamed;

/**
 * 类型匹配判断器
 */
public class TypeMatchFilter implements Predicate<TaskItemBean> {
    public final int expectedType;

    public TypeMatchFilter(int type) {
        this.expectedType = type;
    }

    @Override
    public boolean evaluate(TaskItemBean bean) {
        return (bean != null) && (bean.getTaskType() == expectedType);
    }
}
