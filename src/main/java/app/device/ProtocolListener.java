/*
 * Declares nothing beyond what it inherits from Executable.
 */
package app.device;

public interface ProtocolListener extends Executable {
}
