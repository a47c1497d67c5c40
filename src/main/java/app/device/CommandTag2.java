package app.device;

/**
 * 标记接口
 */
public interface CommandTag2 {
}
