package com.chinamobile.ysx.utils;

import com.chinamobile.ysx.auther.bean.YSXUser;
import com.google.gson.Gson;

/**
 * 保存登录用户
 */
public class AppUtil {

    private static AppUtil instance;

    public static synchronized AppUtil getInstance() {
        if (instance == null) {
            instance = new AppUtil();
        }
        return instance;
    }

    public void saveYSXUser(YSXUser user) {
        PreferenceUtil.saveStringValue("YSX_USER", new Gson().toJson(user));
    }
}
