package app.device;

public final class ByteData implements BarcodeScanner.ScanResult2 {
    public final byte[] data;

    public ByteData(byte[] data) {
        this.data = data;
    }
}
