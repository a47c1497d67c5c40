/*
 * Marks executable tasks; it extends Executable and adds no members.
 */
package app.device;

public interface ExecutableTask extends Executable {
}
