/*
 * Static information about the API: a deprecated float version, a four-part version object, and a
 * probe of whether the hardware platform is supported. The probe calls DeviceControl.getInstance()
 * and treats a RuntimeException as incompatibility. The barcode and UHF checks simply return that
 * same probe result.
 */
package com.ralvivan.support.openapi;

import app.device.DeviceControl;

public final class ApiInfo {
    @Deprecated
    private static final float Ver = 2.7f;

    @Deprecated
    public static float getVer() {
        return Ver;
    }

    public static final class Version {
        private static int major = 1;
        private static int minor = 6;
        private static int patch;
        private static int revision = 22;


        private Version() {
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        public int getPatch() {
            return patch;
        }

        public int getReversion() {
            return revision;
        }

        public String toString() {
            return "" + major + "." + minor + "." + patch + "." + revision;
        }
    }

    public static Version getVersion() {
        return new Version();
    }

    private ApiInfo() {
    }

    /**
     * API整体对当前的硬件平台是否兼容
     *
     * @return ture: 当前平台可以支持各类API, false: 当前平台API运行可能出错。
     */
    public static boolean isPlatformCompatible() {
        try {
            DeviceControl.getInstance();
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * 预估当前硬件具备条码功能
     */
    public static boolean mayBarcodeExits() {
        return isPlatformCompatible();
    }

    /**
     * 预估当前硬件具备UHF功能
     */
    public static boolean mayUhfExits() {
        return isPlatformCompatible();
    }
}
