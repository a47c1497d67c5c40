package app.device;

public class ResponseDecoder implements ResponseHandler {
    @Override
    public void setListener(EventHandler listener) {
    }

    @Override
    public void onData(int handlerId, int taskId, int offset, Object obj) {
    }

    @Override
    public Object parseResponse(byte[] data) {
        if (data[7] == -17 && (data[9] == 16 || data[9] == 32)) {
            return Boolean.valueOf(true);
        }
        if (data[7] == -17 && (data[9] == (byte) 17 || data[9] == 33)) {
            return Boolean.valueOf(false);
        }
        if (AppConfig.debugEnabled) {
        }
        return "";
    }
}
