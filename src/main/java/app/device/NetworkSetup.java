/*
 * Brings up the wired network and waits until the interface has a usable address, choosing one of
 * three sequences from the DeviceControl model. The method is static synchronized, so only one
 * bring-up runs at a time, and it blocks while it polls once per second. The One_P330 and One_P040
 * models take their DNS from system properties and their IP from ifconfig, then copy the card
 * settings into CommandRunner. AR11W resets the link first, then reads NetworkManager.ifaceInfo.
 * Every other model waits only for a valid LAN port IP. It returns Success or Error_Timeout, and
 * passes on ProtocolException and InterruptedException.
 */
package app.device;

import app.common.log.DeviceUtils;
import app.common.log.DeviceUtils;
import app.common.log.ShellCommand;
import app.common.log.SystemProp;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;

import java.util.ArrayList;

public class NetworkSetup {
	/**
	 * 这是一个同步的方法，会阻塞当前处理线程
	 */
	public synchronized static NetworkManager.OperateResult configureNetwork() throws InterruptedException, ProtocolException {
		// The model is read once here, and the nested switches below decide on this same value.
		DeviceControl.Model common = DeviceControl.getInstance().model;
		switch (common) {
			// 一系列硬件板
			case One_P330_Base:
			case One_P330_Power:
			case One_P040: {
				// A failed startNetwork is printed and rethrown, so nothing after it runs.
				try {
					NetworkManager.startNetwork();
				} catch (ProtocolException e) {
					e.printStackTrace();
					throw e;
				}
				switch (common) {
					case One_P330_Base:
					case One_P040:
					case One_P330_Power:
					case AR11W: {
						// 清空系统属性中保存的 DNS 配置
						SystemProp.values.nullValue.getClass();
						// The DNS properties are cleared before polling, so stale values from an
						// earlier configuration cannot pass the DNS check below.
						SystemProp.setSysProp("net.eth0.dns1", "");
						SystemProp.setSysProp("net.eth0.dns2", "");

						DeviceControl.getInstance().driver.cableTesterStop();
						DeviceControl.getInstance().resetDefaultRoute();

						// The counter is tested only after a failed poll. i++ > 5 first holds when
						// i is 6, so the method gives up on the seventh failed poll, after about
						// seven seconds.
						int i = 0;
						// 等待网络启动
						while (true) {
							try {
								// Each poll waits one second first. An interrupt is printed and
								// rethrown, which ends the bring-up.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								throw e;
							}
							// 1系列使用系统属性来保存
							String dns1 = "";
							String dns2 = "";
							// The One_P330 and One_P040 models read the net.eth0 properties, while
							// AR11W reads dhcp.eth0.
							switch (common) {
								case One_P330_Base:
								case One_P040:
								case One_P330_Power:
									dns1 = SystemProp.values.nullValue.getProp("net.eth0.dns1");
									dns2 = SystemProp.values.nullValue.getProp("net.eth0.dns2");
									break;
								case AR11W:
									dns1 = SystemProp.keys.nullKey.getProp("dhcp.eth0.dns1");
									dns2 = SystemProp.keys.nullKey.getProp("dhcp.eth0.dns2");
									break;
								default:
									throw new IllegalStateException();
							}
							String ip = "";
							// 直接获取 IP 地址
							ArrayList<String> outputLines = ShellCommand.execShell("busybox ifconfig eth0");
							for (String line : outputLines) {
								line = line.trim();
								if (line.startsWith("inet addr:")) {
									// inet addr:192.168.1.17  Bcast:192.168.255.255  Mask:255.255.0.0
									String[] teams = line.split(" ");
									for (String team : teams) {
										String trimmed = team.trim();
										if (trimmed.startsWith("addr:")) {
											ip = trimmed.substring(team.indexOf(':') + 1);
										}
									}
									break;
								}
							}
							if (ip != null && DeviceUtils.isIpv4Address(ip) && (dns1.length() > 5 || dns2.length() > 5)) {
								// DNS is applied only when one value is a valid IPv4 address, but
								// the loop stops even when neither is.
								if (DeviceUtils.isIpv4Address(dns1) || DeviceUtils.isIpv4Address(dns2)) {
									NetworkManager.setDns(dns1, dns2);
								}
								break;
							}
							if (i++ > 5) {
								return NetworkManager.OperateResult.Error_Timeout;
							}
						}
						// 更新网络信息
						StNetCfgInfo senterApiInfo = StNetMnger.getNCardProp();
						CommandRunner.setIp(senterApiInfo.getIP());
						CommandRunner.setNetmask(senterApiInfo.getNetmask());
						CommandRunner.setGateway(senterApiInfo.getGateway());
						CommandRunner.setDns1(senterApiInfo.getDNS1());
						CommandRunner.setDns2(senterApiInfo.getDNS2());
						return NetworkManager.OperateResult.Success;
					}
					default:
						throw new IllegalStateException();
				}
			}
			case AR11W: {
				// 先关闭底层
				DeviceControl.getInstance().driver.resetLink();
				// 再开启网络
				try {
					// Start errors are printed and rethrown, as in the first branch.
					NetworkManager.startNetwork();
				} catch (ProtocolException e) {
					e.printStackTrace();
					throw e;
				}

				// Interface settings are cleared and flushed after the network starts and before
				// DNS is reset.
				CommandRunner.clearIfaceConfig();
				CommandRunner.flushNetwork();

				switch (common) {
					case One_P330_Base:
					case One_P040:
					case One_P330_Power:
					case AR11W: {
						// 重置dns
						SystemProp.values.nullValue.getClass();
						SystemProp.setSysProp("net.eth0.dns1", "");
						SystemProp.setSysProp("net.eth0.dns2", "");

						DeviceControl.getInstance().resetDefaultRoute();
						DeviceControl.getInstance().driver.cableTesterStop();

						// Same limit as above: seven failed polls, about seven seconds.
						int timeoutCount = 0;
						// 等待网络启动, 设置DNS
						while (true) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								throw e;
							}
							// For AR11W any valid IPv4 from ifaceInfo ends the wait. There is no
							// DNS length check, and setDns runs with whatever the properties hold,
							// even "".
							NetworkManager.IfaceInfo info = NetworkManager.ifaceInfo;
							String ip = info.getIp();
							if (DeviceUtils.isIpv4Address(ip)) {
								String dns1 = "";
								String dns2 = "";
								// 早期系列使用系统属性来保存
								switch (common) {
									case One_P330_Base:
									case One_P040:
									case One_P330_Power:
										dns1 = SystemProp.values.nullValue.getProp("net.eth0.dns1");
										dns2 = SystemProp.values.nullValue.getProp("net.eth0.dns2");
										break;
									case AR11W:
										dns1 = SystemProp.keys.nullKey.getProp("dhcp.eth0.dns1");
										dns2 = SystemProp.keys.nullKey.getProp("dhcp.eth0.dns2");
										break;
									default:
										throw new IllegalStateException();
								}
								NetworkManager.setDns(dns1, dns2);
								CommandRunner.setIp(info.getIp());
								CommandRunner.setNetmask(info.getNetmask());
								CommandRunner.setGateway(info.getGateway());
								// The DNS values stored here come from the properties. IP, netmask
								// and gateway come from ifaceInfo.
								CommandRunner.setDns1(dns1);
								CommandRunner.setDns2(dns2);
								break;
							}
							if (timeoutCount++ > 5) {
								return NetworkManager.OperateResult.Error_Timeout;
							}
						}
						return NetworkManager.OperateResult.Success;
					}
					default:
						throw new IllegalStateException();
				}
			}
			default: {
				// Here ProtocolException and InterruptedException propagate without being printed.
				DeviceControl.getInstance().driver.resetLink();
				NetworkManager.startNetwork();
				DeviceControl.getInstance().driver.cableTesterStop();
				int timeoutCount = 0;
				// 等待网卡获取到有效 IP
				while (true) {
					Thread.sleep(1000);
					String ip = "";
					StNetCfgInfo info = new StNetCfgInfo();
					// If getLanportProp returns false, the IP stays "" and this poll fails.
					if (CommandRunner.getLanportProp(info)) {
						ip = info.getIP();
					}
					if (ip != null && DeviceUtils.isIpv4Address(ip) && !"0.0.0.0".equals(ip)) {
						return NetworkManager.OperateResult.Success;
					}
					// A limit of > 30 means 32 failed polls, about 32 seconds, before
					// Error_Timeout.
					if (timeoutCount++ > 30) {
						return NetworkManager.OperateResult.Error_Timeout;
					}
				}
			}
		}
	}
}
