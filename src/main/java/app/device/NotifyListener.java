package app.device;

public interface NotifyListener {
    void onNotify(int i, int i2, int i3, Object obj);
}
