/*
 * Seal SDK result codes; just two: success and already connected.
 */
package com.bravovex.seal.sdk;

public enum ErrorCode {
    ERROR_NO, // 成功
    ERROR_ALREADY_CONNECT,// 已经连接
}
