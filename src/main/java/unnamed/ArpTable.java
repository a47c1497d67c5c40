package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the kernel's ARP cache (/proc/net/arp). Empty where it cannot be read (Android 10 and up).
 */
public class ArpTable {

    public static final String ARP_FILE = "/proc/net/arp";

    /**
     * ip -> mac of every complete entry
     */
    public static ConcurrentHashMap<String, String> getArpTable() {
        ConcurrentHashMap<String, String> table = new ConcurrentHashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(ARP_FILE));
            // IP address  HW type  Flags  HW address  Mask  Device
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && parts[3].matches("..:..:..:..:..:..")
                        && !"00:00:00:00:00:00".equals(parts[3])) {
                    table.put(parts[0], parts[3]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return table;
    }

    public static String getMacByIp(String ip) {
        if (ip == null) {
            return null;
        }
        return getArpTable().get(ip);
    }
}
