/*
 * Contract for objects that perform a single action through execute().
 */
package app.device;

public abstract interface Executable
{
  public abstract void execute();
}
