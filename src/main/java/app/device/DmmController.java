package app.device;

/**
 * A model's extra multimeter set-up, run by DmmCommander2.init after the DMM is powered.
 */
public interface DmmController {
    void prepare();
}
