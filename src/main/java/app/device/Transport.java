/*
 * Marker interface: a Transport is an Executable with nothing added.
 */
package app.device;

public interface Transport extends Executable {
}
