/*
 * Adds nothing to Executable and serves only as a distinct type.
 */
package app.device;

public interface ProtocolLink extends Executable {

}
