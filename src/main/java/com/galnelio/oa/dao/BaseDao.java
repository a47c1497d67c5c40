package com.galnelio.oa.dao;

/**
 * Shared data-access values; strError is the message shown when a request fails.
 */
public class BaseDao {

    public static String strError = "网络请求失败，请稍后重试";
}
