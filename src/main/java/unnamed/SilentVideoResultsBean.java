/*
 * Serializable record of one video test result: task id, URL and type, media source, creation
 * time, a success flag with exception text, and measures such as first play time, frame rate, lag
 * and video rate. Fields are public and are filled one by one through setters, and toString prints
 * every field.
 */
package unnamed;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized ID is computed from the class shape and
 * changes when fields or methods change.
 */
public class SilentVideoResultsBean implements Serializable {

    public String createTime;
    public String exception;
    public double firstPlayTime;
    public double fps;
    public double lagDelays;
    public double lagDelaysPercent;
    public String mediaSrc;
    public String resolution;
    /**
     * successFlag is a plain int, and no set of allowed values is checked here.
     */
    public int successFlag;
    public String taskId;
    public String url;
    public int urlType;
    public double videoRate;


    public void setFirstPlayTime(double firstPlayTime) {
        this.firstPlayTime = firstPlayTime;
    }

    public void setFps(double fps) {
        this.fps = fps;
    }

    public void setMediaSrc(String mediaSrc) {
        this.mediaSrc = mediaSrc;
    }

    public void setLagDelaysPercent(double lagDelaysPercent) {
        this.lagDelaysPercent = lagDelaysPercent;
    }

    public void setVideoRate(double videoRate) {
        this.videoRate = videoRate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, so log searches must use that label.
        return "NadSlientVideoResultsBean{" +
                "createTime='" + createTime + '\'' +
                ", exception='" + exception + '\'' +
                ", firstPlayTime=" + firstPlayTime +
                ", fps=" + fps +
                ", lagDelays=" + lagDelays +
                ", lagDelaysPercent=" + lagDelaysPercent +
                ", mediaSrc='" + mediaSrc + '\'' +
                ", resolution='" + resolution + '\'' +
                ", successFlag=" + successFlag +
                ", taskId='" + taskId + '\'' +
                ", url='" + url + '\'' +
                ", urlType=" + urlType +
                ", videoRate=" + videoRate +
                '}';
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setLagDelays(double lagDelays) {
        this.lagDelays = lagDelays;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSuccessFlag(int successFlag) {
        this.successFlag = successFlag;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
