package romstandin;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tester's built-in barcode scanner module (a device) on its serial line. Its
 * power and trigger pins are nodes of the stand-in ROM: while the power node reads "on", each
 * press of the trigger (the ROM's shell writing "on" to the trigger node) reads the barcode in its
 * window ({@link #window}), which takes it 50 ms, and sends it on the line with CR LF, once; with
 * nothing in its window it keeps looking until the trigger is released ("off").
 */
public class BarcodeReader extends SerialDevice {
    public volatile String window;
    private final Rom rom;
    private final String powerNode;
    private final String triggerNode;
    private volatile boolean closed;

    public BarcodeReader(Rom rom, String portPath, String powerNode, String triggerNode) throws IOException {
        super(portPath);
        this.rom = rom;
        this.powerNode = powerNode;
        this.triggerNode = triggerNode;
        Thread t = new Thread(this::watch, "barcode reader");
        t.setDaemon(true);
        t.start();
    }

    private boolean powered() {
        try {
            return new String(Files.readAllBytes(Rom.node(powerNode))).trim().equals("on");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Follows the ROM's commands, since a press may follow the release faster than the node
     * could be looked at.
     */
    private void watch() {
        int seen = 0;
        boolean held = false;
        while (!closed) {
            List<String> commands;
            synchronized (rom.commands) {
                commands = new ArrayList<>(rom.commands.subList(seen, rom.commands.size()));
            }
            seen += commands.size();
            for (String command : commands) {
                String c = command.replace("> ", ">");
                if (c.equals("echo on >" + triggerNode)) {
                    held = true;
                } else if (c.equals("echo off >" + triggerNode)) {
                    held = false;
                }
                held = held && !scan();
            }
            held = held && !scan();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Sends the barcode in the window, read in 50 ms; false with nothing to read. */
    private boolean scan() {
        String barcode = window;
        if (barcode == null || !powered()) return false;
        try {
            Thread.sleep(50);
            send((barcode + "\r\n").getBytes());
        } catch (IOException | InterruptedException e) {
            // the port was closed
        }
        return true;
    }

    @Override
    protected void received(byte[] data) {
        // the module takes no commands on this line
    }

    @Override
    public void close() throws IOException {
        closed = true;
        super.close();
    }
}
