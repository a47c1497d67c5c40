/*
 * Holds the settings the host app passes to NqdtSDK.initSdk, built through the nested Builder. The
 * builder gathers the context, user identity and location fields. It AES-encrypts the user sign
 * and phone number to hex text as they are set. build() copies everything into final fields, and
 * the constructor fixes sdkVersion and sdkType to constants, so callers cannot set those two.
 */
package com.galtaria.qaqc.nqdt;

import android.content.Context;

import unnamed.CryptoUtils;

/**
 * 用户需要设置的配置
 */
public final class NqdtConfig {
    public final String sdkVersion;
    public final String sdkType;
    // 上下文
    public final Context context;


    // Aes对称加密后的用户信息
    public final String userSign;
    // Aes对称加密后的tel用户手机号
    public final String tel;
    // 所在省份
    public final String province;
    // 所在城市
    public final String city;
    // 地址
    public final String address;
    // 上传地址
    public final String uploadUrl;

    /**
     * Copies the builder's values as they are at this moment, so later changes to the builder do
     * not reach this instance.
     */
    public NqdtConfig(Builder builder) {
        sdkVersion = "2.0";
        sdkType = "release";
        this.context = builder.context;
        this.userSign = builder.userSign;
        this.tel = builder.tel;
        this.province = builder.province;
        this.city = builder.city;
        this.address = builder.address;
        this.uploadUrl = builder.uploadUrl;
    }

    /**
     * The context must be non-null, because the Builder constructor calls getApplicationContext on
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }


    /**
     * 配置信息类
     */
    public static class Builder {
        /**
         * Cipher transformation string handed to CryptoUtils.aes for both encrypted fields.
         */
        private static final String debugMode = "AES/ECB/pkcs5padding";
        public String userSign;
        public String tel;
        public String province;
        public Context context;
        public String city;
        public String address;
        public String uploadUrl;

        /**
         * Leaves context null, and NqdtSDK.initSdk(NqdtConfig) rejects a config built this way.
         */
        public Builder() {
            this.province = "Shandong";
        }

        public Builder(Context context) {
            // Keeps the process-wide application context rather than whatever context was passed,
            // such as an Activity.
            this.context = context.getApplicationContext();
            this.province = "Shandong";
        }

        /**
         * AES对称加密用户唯一标识，失败时保留原值
         *
         * @param saltSign 用户唯一标识
         * @return {@link Builder}
         */
        public Builder userSign(String saltSign) {
            try {
                // Encrypts the platform-default bytes with a fixed 16-byte key and stores the hex
                // text. Any exception falls back to the plain input. For example, a null saltSign
                // throws in getBytes, so userSign ends up null.
                this.userSign = CryptoUtils.toHex(CryptoUtils.aes(debugMode, "AES_KEY_16_BYTES".getBytes(), saltSign.getBytes()));
            } catch (Exception e) {
                this.userSign = saltSign;
            }
            return this;
        }

        /**
         * 用户手机号码，失败时保留原值
         *
         * @param tel 手机号码
         * @return {@link Builder}
         */
        public Builder tel(String tel) {
            try {
                // Same scheme and same fallback as userSign.
                this.tel = CryptoUtils.toHex(CryptoUtils.aes(debugMode, "AES_KEY_16_BYTES".getBytes(), tel.getBytes()));
            } catch (Exception e) {
                this.tel = tel;
            }
            return this;
        }

        /**
         * 省份
         *
         * @param province 用户默认为山东省
         * @return {@link Builder}
         */
        public Builder province(String province) {
            // Replaces the "Shandong" default; passing null stores null.
            this.province = province;
            return this;
        }

        /**
         * 城市
         *
         * @param city 城市
         * @return {@link Builder}
         */
        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /**
         * 具体地址
         *
         * @param address 具体地址
         * @return {@link Builder}
         */
        public Builder address(String address) {
            this.address = address;
            return this;
        }

        /**
         * 上传地址
         *
         * @param uploadUrl 上传地址
         * @return {@link Builder}
         */
        public Builder uploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        /**
         * Each call yields a new snapshot, so one builder can produce several configs.
         */
        public NqdtConfig build() {
            return new NqdtConfig(this);
        }
    }
}
