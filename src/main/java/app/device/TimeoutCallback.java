/*
 * Marks Executable callbacks meant for timeouts; it adds no members.
 */
package app.device;

public interface TimeoutCallback extends Executable {}
