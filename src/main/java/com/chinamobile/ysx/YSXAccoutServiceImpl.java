package com.chinamobile.ysx;

public class YSXAccoutServiceImpl implements YSXAccountService {
}
