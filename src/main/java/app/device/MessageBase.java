package app.device;

/**
 * The type PonTestOpenApi keeps its optical power test under; execute() installs its handlers.
 */
public interface MessageBase extends Executable {
}
