package app.device;

/**
 * 功能接口
 */
public interface FunctionApi extends Executable {
}
