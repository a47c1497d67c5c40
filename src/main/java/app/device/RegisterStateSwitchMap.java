/*
 * Builds a table from REGISTER_STATE ordinals to the labels 1 to 24, filled once in the static
 * initializer when the class loads. Indexing by ordinal keeps a lookup to one array read; the
 * labels follow this block's order, not the enum's order.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;

/**
 * AcsRegStatus.REGISTER_STATE 枚举的 switch 映射
 */
public class RegisterStateSwitchMap {
    /**
     * Sized from REGISTER_STATE.values() at class load, so every ordinal is a valid index; a state
     * left out keeps 0, which matches no label. Example: REGISTER_ITMS_REGISITERING, which
     * AcsRegisterProcess handles, gets no entry here and reads 0.
     */
    public static final int[] registerStateOrdinals = new int[REGISTER_STATE.values().length];

    static {
        // Each assignment has its own try so a NoSuchFieldError raised for one constant absent at
        // run time skips just that entry; the catch blocks are empty, so a skipped entry leaves 0
        // without any log.
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_POK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_OLT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Labels do not follow stage order: REGISTER_OLT_FAIL is 3 and REGISTER_OLT_TIMEOUT is
            // 4, ahead of REGISTER_OLT_OK at 5.
            registerStateOrdinals[REGISTER_STATE.REGISTER_OLT_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_OLT_TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_OLT_OK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_CHANNEL_OK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_CHANNEL_FAIL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_OLT_OK_CONNECT_ITMS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The account, match and user failure states run from 9 to 14, each limited variant
            // just before its no-limited partner.
            registerStateOrdinals[REGISTER_STATE.REGISTER_NOACCOUNT_LIMITED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_NOMATCH_LIMITED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_NOUSER_LIMITED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_NOUSER_NOLIMITED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_REGISTED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_TIMEOUT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_DOWN_INIT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_NOAUTH_NORESULT.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_DOWN_BUSINESS_TIMEOUT.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_DOWN_TIMEOUT.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            registerStateOrdinals[REGISTER_STATE.REGISTER_OK_DOWN_BUSINESS.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            // REGISTER_OK takes 24, the highest label, as the last entry.
            registerStateOrdinals[REGISTER_STATE.REGISTER_OK.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
    }
}
