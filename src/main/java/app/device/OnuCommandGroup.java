package app.device;

public interface OnuCommandGroup extends Executable {
}
