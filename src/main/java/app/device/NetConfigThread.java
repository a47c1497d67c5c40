/*
 * Applies a static IP configuration on a worker thread and reports the outcome through the
 * notifier as message 164. The report carries 0 for success, or -1 for failure plus a reason code.
 */
package app.device;

import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StNetCfgInfo;

public class NetConfigThread extends Thread {

	public final StNetCfgInfo netCfg;
	public final IHandlerLikeNotify notifier;

	public NetConfigThread(StNetCfgInfo netcfg, IHandlerLikeNotify notify) {
		this.netCfg = netcfg;
		this.notifier = notify;
	}

	@Override
	public void run() {

		final String ip = this.netCfg.getIP();
		String mask = this.netCfg.getNetmask();
		final String gateway = this.netCfg.getGateway();
		final String dns1 = this.netCfg.getDNS1();
		final String dns2 = this.netCfg.getDNS2();

		// A null or empty IP fails at once with code 256 and never touches the network settings.
		if (ip == null || ip.isEmpty()) {
			if (notifier != null)
				notifier.onNotify(164, -1, 256, null);
			return;
		}
		if (mask != null && mask.isEmpty()) {
			mask = "255.255.255.0";
		}

		try {

			final NetworkManager.SetIpResult result = NetworkManager.setStaticIp(ip, mask, gateway, dns1, dns2);
			// Without a notifier the address is still applied; only the report is skipped.
			if (notifier == null) {
				return;
			}
			if (result == NetworkManager.SetIpResult.Success) {
				notifier.onNotify(164, 0, 0, null);
				return;
			}
			// Failure codes: 259 IP, 260 netmask, 512 protocol error, 256 anything else.
			int resultCode = 256;
			switch (result) {
			case Error_ParameterCheck_InvalidIp:
			case Error_Process_Eth0IPAndOrNetmaskCannotSet:
				resultCode = 259;
				break;
			case Error_ParameterCheck_InvalidNetmask:
				resultCode = 260;
				break;
			default:
				break;
			}
			notifier.onNotify(164, -1, resultCode, null);
		} catch (ProtocolException e) {
			e.printStackTrace();
			if (notifier != null) {
				notifier.onNotify(164, -1, 512, null);
			}
		}

	}

}
