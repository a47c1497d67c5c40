package app.device;

/**
 * {@link #reloadPins()} and {@link #setFeature(GpioService.Feature, boolean)} are no-ops here,
 * {@link #getPin(GpioService.GpioPinId)} always returns null.
 */
public class NoOpHandler extends PowerController {

    @Override
    public void setFeature(GpioService.Feature feature, boolean enabled) {
    }

    @Override
    public void reloadPins() {
    }

    /**
     * Callers get null for every pin id and must check before use.
     */
    @Override
    public BooleanCallback getPin(GpioService.GpioPinId pinId) {
        return null;
    }
}
