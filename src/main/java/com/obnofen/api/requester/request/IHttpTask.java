package com.obnofen.api.requester.request;

import com.obnofen.api.requester.constants.HttpProtocol;
import com.obnofen.api.requester.constants.RequestMethod;

import java.util.Map;

/**
 * http任务：链式设置请求，request()同步执行
 */
public interface IHttpTask<T> {
    IHttpTask path(String path);

    IHttpTask url(String url);

    IHttpTask header(String key, String value);

    IHttpTask header(Map header);

    IHttpTask protocol(HttpProtocol protocol);

    IHttpTask param(String key, String value);

    IHttpTask param(Map param);

    IHttpTask readTimeout(int timeout);

    IHttpTask connectTimeout(int timeout);

    IHttpTask body(byte[] body);

    IHttpTask method(RequestMethod method);

    T request();

    void abort();
}
