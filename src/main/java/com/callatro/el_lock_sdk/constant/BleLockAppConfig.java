/*
 * Holds the lock SDK's shared constants: unlock-type codes, lock API versions, byte status codes,
 * 16-bit command IDs, user types, a password length and percentage values. It contains no logic.
 * All the values are compile-time constants, so any code that uses them inlines the values and
 * must be recompiled when one changes.
 */
package com.callatro.el_lock_sdk.constant;

public class BleLockAppConfig {

    /**
     * The value 999 lies outside the device unlock codes 0 to 4, so it cannot collide with any of
     * them.
     */
    public static final int UNLOCK_TYPE_ALL = 999; //自定义，所有开锁类型

    public static final int UNLOCK_TYPE_NORMAL_PWD = 0; //普通密码开锁

    public static final int UNLOCK_TYPE_TEMP_PWD = 1; //临时密码开锁

    public static final int UNLOCK_TYPE_TOUCH_PWD = 2; //触摸屏密码开锁

    public static final int UNLOCK_TYPE_BLE_PWD = 3; //蓝牙密码开锁

    public static final int UNLOCK_TYPE_FINGERPRINT = 4; //指纹密码开锁

    /**
     * The API versions are plain consecutive ints from 1 to 5, so callers can compare them by
     * order.
     */
    public static final int BT_LOCK_API_VERSION_1 = 1; //蓝牙锁 API版本

    public static final int BT_LOCK_API_VERSION_2 = 2; //蓝牙锁 API版本

    public static final int BT_LOCK_API_VERSION_3 = 3; //蓝牙锁 API版本

    public static final int BT_LOCK_API_VERSION_4 = 4; //蓝牙锁 API版本

    public static final int BT_LOCK_API_VERSION_5 = 5; //蓝牙锁 API版本

    /**
     * The status codes run from 0 to 5 as bytes, the same type as the state parameter of
     * CmdAddUsersResultCallback.onResult.
     */
    public static final byte BL_STATE_SUCCESS = 0; //设置成功

    public static final byte BL_STATE_FAILED = 1; //设置失败

    public static final byte BL_STATE_PWD_REPEAT = 2; //密码重复

    public static final byte BL_STATE_PWD_INITIAL = 3; //达到初始密码条数上限

    public static final byte BL_STATE_PWD_LOCKED = 4; //密码锁定

    public static final byte BL_STATE_USER_FINGERPRINT_FULL = 5; //用户指纹满，无法录入

    /**
     * The command IDs are shorts numbered consecutively from 0x0001 to 0x0017 with no gaps or
     * duplicates. A new ID must not reuse any of these values.
     */
    public static final short BL_API_ID_E_LOGIN = 0x0001; //登录

    public static final short BL_API_ID_E_SET_TIME = 0x0002; //校时

    public static final short BL_API_ID_E_ADMIN_AUTH = 0x0003; //管理员认证，获取管理员权限

    public static final short BL_API_ID_E_UNLOCK_PWD = 0x0004; //开锁，密码

    public static final short BL_API_ID_E_UNLOCK_OFFLINE = 0x0005; // 离线密码开锁

    public static final short BL_API_ID_E_USER_GET = 0x0006; //获取用户。

    public static final short BL_API_ID_E_USER_ADD = 0x0007; //添加用户。

    public static final short BL_API_ID_E_USER_DELETE = 0x0008; //删除用户。

    public static final short BL_API_ID_E_USER_EDIT = 0x0009; //修改用户。

    public static final short BL_API_ID_E_RECORD_GET = 0x000A; //查询记录。

    public static final short BL_API_ID_E_BATTERY_GET = 0x000B; //获取电池电量。

    /**
     * The (short) casts here change nothing, because these literals already fit in a short.
     */
    public static final short BL_API_ID_E_FACTORY_RESET = (short) 0x000C; //恢复出厂

    public static final short BL_API_ID_E_ADV_SET = (short) 0x000D; // 广播参数设置

    public static final short BL_API_ID_E_PRE_LOSE = (short) 0x000E; // 随行设置

    public static final short BL_API_ID_E_BACK_ADV = (short) 0x000F; // 解锁后广播

    public static final short BL_API_ID_E_SET_BIND_CLOUD = (short) 0x0010; // 设置绑定云端

    public static final short BL_API_ID_E_FACTORY_RESET_CLOUD = (short) 0x0011; // 云端恢复出厂设置

    public static final short BL_API_ID_E_UNLOCK_PWD_CLOUD = (short) 0x0012; // 云端开锁

    public static final short BL_API_ID_E_ADD_FGP = 0x0013; //添加指纹。

    public static final short BL_API_ID_E_ADD_FGP_PUSH = 0x0014; //指纹采集进度上报。

    public static final short BL_API_ID_E_DEL_FGP = 0x0015; //删除指纹。

    public static final short BL_API_ID_E_EDIT_FGP = 0x0016; //修改指纹。

    public static final short BL_API_ID_E_GET_FGP_LIST = 0x0017; //获取指纹列表。

    public static final String ADMIN = "admin";

    /**
     * The user types are bytes: 0 for the admin and 1 for a normal user.
     */
    public static final byte BL_USER_TYPE_ADMIN = 0;

    public static final byte BL_USER_TYPE_NORMAL = 1;

    public static final byte BL_PWD_LEN_6 = 6;

    /**
     * Five byte percentages spaced 20 apart, from 20 to 100.
     */
    public static final byte PERCENT_100 = 100;

    public static final byte PERCENT_20 = 20;

    public static final byte PERCENT_40 = 40;

    public static final byte PERCENT_60 = 60;

    public static final byte PERCENT_80 = 80;

    /**
     * At 30, this value falls between PERCENT_20 and PERCENT_40.
     */
    public static final byte LOCK_LOW_POWER = 30;
}
