/*
 * Asks whether the first VoIP entry is enabled and turns the reply into a Boolean.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class VoipEnableQueryCommand implements CommandTemplate {

	/**
	 * Appends the command with id 112 and a 17000 ms timeout.
	 */
	public void enqueue(CommandList device) {
		RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
		command.commandId=112;
		command.command=CommandType.EG_GET_VOIP_ENABLE.toString();
		command.mode=196608;
		command.timeoutMs=17000;
		command.parser=this;

		device.commands.add(command);
	}

	@Override
	public String buildCommand(Object... objects) {
		return "tcapi get VoIPBasic_Entry0 Enable";
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {

		// 解析数据回复
		if (!TextUtils.isEmpty(response)) {
			// Yes anywhere in the reply, even inside the echoed text, gives true. Other non-empty
			// replies give false.
			if (response.contains("Yes")) {
				return (V)Boolean.TRUE;
			}
		} else {
			// Only an empty or null reply throws.
			throw new ParseException("\u547d\u4ee4\u6ca1\u6709\u8fd4\u56de", 0);
		}

		return (V)Boolean.FALSE;
	}
}
