/*
 * Serializable description of one task: id, task type, target URL with its type, code and name, a
 * province and a free-form param string, read through getters and printed by toString.
 */
package unnamed;

import java.io.Serializable;

public class TaskItemBean implements Serializable {
    /**
     * The fixed ID keeps serialized instances readable after compatible class changes, because
     * Java does not compute it from the class shape.
     */
    public static final long serialVersionUID = -3553506185480481805L;
    public int id;
    public String param;
    public String province;
    /**
     * 任务类型
     */
    public int taskType;
    public String url;
    /**
     * url编码
     */
    public String urlCode;
    /**
     * 名称
     */
    public String urlName;
    public int urlType;

    public String getParam() {
        return param;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }

    @Override
    public String toString() {
        return "NadTaskItemBean{" +
                "id=" + id +
                ", param=" + param +
                ", province='" + province + '\'' +
                ", taskType=" + taskType +
                ", url='" + url + '\'' +
                ", urlCode='" + urlCode + '\'' +
                ", urlName='" + urlName + '\'' +
                ", urlType=" + urlType +
                '}';
    }
}
