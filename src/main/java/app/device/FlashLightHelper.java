package app.device;

/**
 * The flash-light front-end's power switch, the type FlashLightApi keeps its helper under.
 */
public interface FlashLightHelper {
}
