package app.device;

/**
 * 空模块
 */
public class EmptyModule {
}
