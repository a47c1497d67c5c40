/*
 * Base for a unit of work run against a given PON configuration.
 */
package app.device;

public abstract class OnuTask {
	public abstract void execute(PonConfig ponConfig);
}
