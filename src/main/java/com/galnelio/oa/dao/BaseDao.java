package com.galnelio.oa.dao;

/** Shared data-access values: the message shown when a request fails. */
public class BaseDao {

    public static String strError = "请求失败，请稍后重试";
}
