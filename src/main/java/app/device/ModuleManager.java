/*
 * Answers which optional hardware modules the device has by mapping each STModuleType to one bit
 * of a flag word. It also loads an encrypted JSON auth file from a model-specific directory.
 * isHaveModule reloads that file when the plain senterauth_ file exists, then tests the bit.
 * reloadConfig reads, decrypts and parses the first matching file and, once parsing yields an
 * object, clears the shared static specialCode that getSpecialCode returns. getBasePath throws on
 * ST306B and ST307, so both methods fail on those models too.
 */
package app.device;

import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.StModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 模块信息管理
 * */

public final class ModuleManager implements StModuleManager.IStModuleManager {
    /**
     * Shared by all instances; it starts as "00" and is set to null by reloadConfig after a
     * successful parse.
     */
    public static String specialCode = "00";

    /**
     * 获取各个平台存放文件的位置
     */
    public static String getBasePath() {
        DeviceControl.Model model = DeviceControl.getInstance().model;
        switch (model) {
            case ST306B:
            case ST307:
                throw new UnsupportedOperationException(model.name() + "不支持");
            case ST317:
                return "/data/widevine";
            default:
                return "/data2";
        }
    }

    /**
     * 每一位就代表一个模块的使用情况(1为支持，0为不支持)
     */
    private static final long Uhf = 0x00000001;         //0000 0001
    private static final long Lc = 0x00000002;          //0000 0010
    private static final long Wpan = 0x00000004;        //0000 0100
    private static final long Gpon = 0x00000008;        //0000 1000
    private static final long Nfc = 0x00000010;         //0001 0000
    private static final long OpticalPower = 0x00000020;     //0010 0000
    private static final long OpticalSource = 0x00000040;     //0100 0000
    private static final long Gpon866M = 0x00000800;    //1000 0000 0000
    private static final long Gpon1300M = 0x00001000;    //0001 0000 0000 0000
    private static final long ModuleF = 0x00002000;      //0010 0000 0000 0000
    private static final long Voice = 0x00004000;          //0100 0000 0000 0000
    private static final long Dwdm = 0x00008000;          //1000 0000 0000 0000
    private static final long ModuleT = 0x00010000;       //0001 0000 0000 0000 0000
    private static final long Xpon = 0x00020000;          //0010 0000 0000 0000 0000
    private static final long ModuleG1577 = 0x00100000;   //0001 0000 0000 0000 0000 0000
    private static final long OneGE = 0x00400000;//0100 0000 0000 0000 0000 0000
    private static final long OSimulation = 0x1000000;         //0001 0000 0000 0000 0000 0000 0000
    private static final long fix100M = 0x2000000;

    private static final long Pon1 = 0x40000000;
    /**
     * The L suffix keeps this value as bit 31 alone; the int literal 0x80000000 would widen to a
     * negative long with all high bits set, and the > 0 test in isModuleFlagSet could then fail.
     */
    private static final long Pon2 = 0x80000000L;


    /**
     * Tests one bit by ANDing it with the local moduleFlag word and checking that the result is
     * positive; with a word of 0x28, Nfc (0x10) gives 0x10 and counts as set, while Uhf (0x01)
     * gives 0.
     */
    public static boolean isModuleFlagSet(long targetModuleFlag) {
        long moduleFlag = 0;

        return (moduleFlag & targetModuleFlag) > 0;
    }

    /**
     * 判断模块使用情况
     */
    @Override
    public boolean isHaveModule(STModuleType uiName) {
        // Only the exact name senterauth_ triggers a reload, while reloadConfig itself accepts any
        // name with that prefix.
        File authFile = new File(getBasePath() + "/senterauth_");
        if (authFile.exists() && !authFile.isDirectory()) {
            reloadConfig();

        }
        // Enum names do not match flag names, so this switch is the only mapping; for example,
        // Voip tests OneGE and Zero tests Xpon. Any constant not listed here throws.
        switch (uiName) {
            case A:
                return isModuleFlagSet(ModuleManager.Uhf);
            case B:
                return isModuleFlagSet(ModuleManager.Lc);
            case D:
                return isModuleFlagSet(ModuleManager.Gpon866M);
            case E:
                return isModuleFlagSet(ModuleManager.Voice);
            case F:
                return isModuleFlagSet(ModuleManager.ModuleF);
            case G:
                return isModuleFlagSet(ModuleManager.Wpan);
            case G1577:
                return isModuleFlagSet(ModuleManager.ModuleG1577);
            case H:
                return isModuleFlagSet(ModuleManager.Gpon);
            case O:
                return isModuleFlagSet(ModuleManager.Gpon1300M);
            case Q:
                return isModuleFlagSet(ModuleManager.OpticalSource);
            case S:
                return isModuleFlagSet(ModuleManager.OpticalPower);
            case T:
                return isModuleFlagSet(ModuleManager.ModuleT);
            case W:
                return isModuleFlagSet(ModuleManager.Dwdm);
            case X:
                return isModuleFlagSet(ModuleManager.Nfc);

            case Zero:
                return isModuleFlagSet(ModuleManager.Xpon);

            case Voip:
                return isModuleFlagSet(ModuleManager.OneGE);

            case OSimulation:
                return isModuleFlagSet(ModuleManager.OSimulation);
            case Pon1:
                return isModuleFlagSet(ModuleManager.Pon1);
            case Pon2:
                return isModuleFlagSet(ModuleManager.Pon2);
            case fix100M:
                return isModuleFlagSet(ModuleManager.fix100M);
            default:
                throw new UnsupportedOperationException("不能识别的型号");
        }
    }

    /**
     * Uses matches(), so the whole file name must fit the pattern, not just part of it.
     */
    public static class AuthFileFilter implements FilenameFilter {

        public Pattern pattern;

        public AuthFileFilter(String filter) {
            pattern = Pattern.compile(filter);
        }

        @Override
        public boolean accept(File dir, String name) {
            return pattern.matcher(name).matches();
        }
    }

    @Override
    public void reloadConfig() {
        // Matches senterauth_ followed by zero or more non-whitespace characters, such as
        // senterauth_ and senterauth_01, but not a name containing a space.
        String filter = "senterauth_\\S{0,}";
        File file = new File(getBasePath());
        // listFiles returns null when the base path is not a readable directory, which skips
        // loading and leaves specialCode unchanged.
        File[] childFile = file.listFiles(new AuthFileFilter(filter));
        EmptyHolder2 holder = null;
        FileInputStream input = null;
        if (childFile != null) {
            try {
                // Opens only the first regular file in the listing; listFiles gives no order, so
                // with several matches the choice is not fixed.
                for (File f : childFile) {
                    if (f.isDirectory())
                        continue;
                    input = new FileInputStream(f);
                    break;
                }
                if (input != null) {
                    byte[] buf = new byte[1024];
                    int n = -1;
                    StringBuilder builder = new StringBuilder();
                    while ((n = input.read(buf)) != -1) {
                        String json = new String(buf, 0, n);
                        builder.append(json);
                    }
                    input.close();
                    // The whole file text is decrypted at once, so the read loop must finish
                    // before this call.
                    String json = DesCipher.decrypt(builder.toString());

                    LogUtils2.logWarn("test", "读取的配置数据-->" + json);
                    // Any exception from opening, reading, decrypting or parsing is swallowed,
                    // which leaves holder null and specialCode as it was.
                    holder = JsonUtil.stringToObj(json, EmptyHolder2.class);
                }
            } catch (Exception e) {
            } finally {
                // Closes the stream again in case the loop threw before the explicit close; a
                // second close of a FileInputStream does nothing.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        if (holder != null) {
            specialCode = null;
        }
    }


    @Override
    public String getSpecialCode() {
        return specialCode;

    }
}
