package app.device;

public interface CommandTag {
}
