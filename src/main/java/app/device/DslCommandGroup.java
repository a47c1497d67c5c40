package app.device;

public interface DslCommandGroup extends Executable {
}
