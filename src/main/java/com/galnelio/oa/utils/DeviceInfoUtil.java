package com.galnelio.oa.utils;

import android.content.Context;

import java.security.SecureRandom;

/**
 * The licence code of this device: an 8-character code of 0-9 and a-z with at least one of
 * each (the rule the licence dialog checks), kept in the app's preferences once login accepts it.
 */
public class DeviceInfoUtil {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    public static String genLicense() {
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        code.append(CHARS.charAt(random.nextInt(10)));
        code.append(CHARS.charAt(10 + random.nextInt(26)));
        for (int i = 0; i < 6; i++) code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        for (int i = code.length() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char c = code.charAt(i);
            code.setCharAt(i, code.charAt(j));
            code.setCharAt(j, c);
        }
        return code.toString();
    }

    public static void setLicense(Context context, String license) {
        context.getSharedPreferences("license", Context.MODE_PRIVATE).edit().putString("license", license).apply();
    }
}
