package com.galnelio.oa.dao;

/**
 * 数据访问的公共内容
 */
public class BaseDao {

    /** 通用的出错提示 */
    public static String strError = "数据获取失败，请稍后重试";
}
