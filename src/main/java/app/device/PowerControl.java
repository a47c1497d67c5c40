package app.device;

/**
 * The GPIO power switch of the tester's function modules, the type StPowerMnger keeps its helper
 * under (SharedConfig).
 */
public interface PowerControl {
}
