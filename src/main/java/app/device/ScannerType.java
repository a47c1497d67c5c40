package app.device;

/**
 * The built-in scanner modules, in the order of the platform's DeviceControl.Device2.Type2 from
 * TriggerByPin on. Each is driven the same way, by its power and trigger pins and its serial line;
 * the timings are chosen (no file gives them): 300 ms after power-on are read and dropped, take
 * waits up to 1000 ms, and a trigger comes at least 100 ms after the last frame received.
 */
public enum ScannerType {
    CompatibleTrigPin,
    MotorolaSE655,
    MotorolaSE955,
    HoneywellN3680,
    HoneywellN4313,
    NewLandEm3070,
    NewLandEm3096,
    MindeoUe966,
    ZebraEm1350;

    /**
     * A new scanner of this type on the platform's scanner line.
     */
    public BarcodeScanner getScanner() {
        switch (this) {
            case CompatibleTrigPin:
                return new PlainTaskC(300, 1000, 100);
            case MotorolaSE655:
                return new PlainTaskD(300, 1000, 100);
            case MotorolaSE955:
                return new PlainTaskF(300, 1000, 100);
            case HoneywellN3680:
                return new PlainTaskG(300, 1000, 100);
            case HoneywellN4313:
                return new PlainTaskH(300, 1000, 100);
            case NewLandEm3070:
                return new PlainTaskI(300, 1000, 100);
            case NewLandEm3096:
                return new PlainTaskJ(300, 1000, 100);
            case MindeoUe966:
                return new ThrottledTaskA(300, 1000, 100);
            default:
                return new ThrottledTaskB(300, 1000, 100);
        }
    }
}
