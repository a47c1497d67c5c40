/*
 * OnuCommand whose args hold the single string " > ".
 */
package app.device;

public final class PromptDelimiters extends OnuCommand {
	public PromptDelimiters() {
		this.args = new String[] {" > "};
	}
}
