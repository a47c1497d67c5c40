package com.chinamobile.ysx;

/**
 * 注册登录相关方法
 */
public interface YSXAccountService {
}
