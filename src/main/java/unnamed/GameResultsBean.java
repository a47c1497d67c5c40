/*
 * Holds one game test result: task id, URL and URL type, creation time, loss rate and time, set
 * through setters and printed by toString.
 */
package unnamed;

public class GameResultsBean {
    public String createTime;
    public double lossRate;
    public String taskId;
    public double time;
    public String url;
    public int urlType;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLossRate(double lossRate) {
        this.lossRate = lossRate;
    }

    public void setTime(double time) {
        this.time = time;
    }


    @Override
    public String toString() {
        // The printed label differs from the class name, so log searches must use that label.
        return "NadGameResultsBean{" +
                "createTime='" + createTime + '\'' +
                ", lossRate=" + lossRate +
                ", taskId='" + taskId + '\'' +
                ", time=" + time +
                ", url='" + url + '\'' +
                ", urlType=" + urlType +
                '}';
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 不保存该值
    public void setUnused(double value) {}

}
