package unnamed;

/**
 * 类型匹配判断器
 */
public class TypeMatchFilter implements e<TaskItemBean> {
    public final int expectedType;

    public TypeMatchFilter(int type) {
        this.expectedType = type;
    }

    @Override
    public boolean a(TaskItemBean bean) {
        // A null bean never matches.
        return (bean != null) && (bean.getTaskType() == expectedType);
    }
}
