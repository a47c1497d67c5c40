/*
 * Runnable that passes its stored command to CommandRunner.setGateway when run, and does nothing
 * if the command is null.
 */
package app.device;

public final class CommandTask implements Runnable {
	private final String command;

	public CommandTask(String command) {
		this.command = command;
	}

	@Override
	public void run() {
		if (this.command != null) {
			CommandRunner.setGateway(command);
		}
	}
}
