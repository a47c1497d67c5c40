/*
 * Declares no members of its own and adds nothing beyond Executable.
 */
package app.device;

public interface ResultListener2 extends Executable {
}
