/*
 * Marker interface: extends Executable and declares nothing of its own.
 */
package app.device;

public interface StatusListener extends Executable {
}
