/*
 * Runs three shell commands in order on its own thread: it stops busybox processes, starts udpsvd
 * with tftpd in the background, then lists busybox processes.
 */
package app.device;

import app.common.log.ShellCommand;

import java.util.ArrayList;

public class TftpServerThread extends Thread {
    public final String tftpRoot;

    public TftpServerThread(PowerController3 controller, String root) {
        tftpRoot = root;
    }

    // Restarts the busybox TFTP server on UDP port 69 serving tftpRoot
    public void run() {
        // Killing the existing busybox processes first frees the port before the new server binds
        // it.
        ShellCommand.execShell("busybox killall busybox");
        // The trailing & backgrounds the server so that execShell can return, and tftpRoot is
        // inserted unquoted.
        ShellCommand.execShell("busybox udpsvd -vE 0 69 busybox tftpd -c " + tftpRoot + "&");
        ArrayList<String> result = ShellCommand.execShell("ps | grep busybox");

        for (String line : result) {
            if (line.contains("busybox")) {
                break;
            }
        }

    }
}
