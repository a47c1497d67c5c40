package app.device;

public final class ByteData implements ScanResults.ScanResult2 {
    public final byte[] data;

    public ByteData(byte[] data) {
        this.data = data;
    }
}
