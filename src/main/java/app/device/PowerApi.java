/*
 * Declares an interface that adds no members to Executable.
 */
package app.device;

public interface PowerApi extends Executable {
}
