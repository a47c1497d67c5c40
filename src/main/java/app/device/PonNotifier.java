/*
 * Adds no members of its own beyond what it inherits from Executable.
 */
package app.device;

public interface PonNotifier extends Executable {

}
