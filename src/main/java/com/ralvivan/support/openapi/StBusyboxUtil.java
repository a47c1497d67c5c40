/*
 * Pings the given address count times through CommandRunner.ping and returns its boolean result.
 */
package com.ralvivan.support.openapi;

import app.device.CommandRunner;

/**
 * ping 命令
 * 
 */
public class StBusyboxUtil {

	public static boolean ping(String ip, int count) {
		return CommandRunner.ping(ip, count);
	}

}
