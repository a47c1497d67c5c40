/*
 * Keeps one process-wide barcode scanner holder and builds it on the first request. getInstance
 * picks a ScannerType from the model passed in or, when none is given, from the scanner model
 * ordinal that DeviceControl reports. The constructor then asks that type for its BarcodeScanner.
 * Once the holder is built, every later call returns it whatever model is passed.
 */
package app.device;

import com.ralvivan.support.openapi.StBarcodeScanner;

public final class BarcodeScannerHolder {

  /**
   * Synchronized so that two first calls cannot both build a holder. ScannerModelDefault is the
   * only explicit model accepted; any other model throws IllegalArgumentException.
   */
  public static synchronized BarcodeScannerHolder getInstance(StBarcodeScanner.BarcodeScannerModel model) {
    if (BarcodeScannerHolder.instance != null) {
      return BarcodeScannerHolder.instance;
    }
    if (model != null) {
      switch (model) {
        case ScannerModelDefault:
            instance = new BarcodeScannerHolder(ScannerType.CompatibleTrigPin);
          break;
        default:
          throw new IllegalArgumentException();
      }
    } else {
      // Called before DeviceControl.deviceControl is read below. Its return value is not used.
      DeviceControl.getInstance();
      // selected by the ordinal of the device's scanner model
      switch (DeviceControl.deviceControl.getKeyState().getConfig().getType().ordinal()) {
        // Ordinals 1 to 9 each map to one scanner type. Ordinal 0, or anything above 9, reaches
        // the default and throws IllegalStateException, and instance stays null so a later call
        // tries again.
        case 1:
            instance = new BarcodeScannerHolder(ScannerType.CompatibleTrigPin);
          break;
        case 2:
            instance = new BarcodeScannerHolder(ScannerType.MotorolaSE655);
          break;
        case 3:
            instance = new BarcodeScannerHolder(ScannerType.MotorolaSE955);
          break;
        case 4:
            instance = new BarcodeScannerHolder(ScannerType.HoneywellN3680);
          break;
        case 5:
            instance = new BarcodeScannerHolder(ScannerType.HoneywellN4313);
          break;
        case 6:
            instance = new BarcodeScannerHolder(ScannerType.NewLandEm3070);
          break;
        case 7:
            instance = new BarcodeScannerHolder(ScannerType.NewLandEm3096);
          break;
        case 8:
            instance = new BarcodeScannerHolder(ScannerType.MindeoUe966);
          break;
        case 9:
            instance = new BarcodeScannerHolder(ScannerType.ZebraEm1350);
          break;
        default:
          throw new IllegalStateException();
      }
    }
    return BarcodeScannerHolder.instance;
  }

  public static BarcodeScannerHolder instance;
  public final BarcodeScanner scanner;

  public BarcodeScannerHolder(ScannerType type) throws NullPointerException {
    if (type == null) {
      throw new java.lang.IllegalArgumentException();
    }
    this.scanner = type.getScanner();
  }
}
