/*
 * Marks Executable callbacks meant for reconnects; it adds no members.
 */
package app.device;

public interface ReconnectCallback extends Executable {
}
