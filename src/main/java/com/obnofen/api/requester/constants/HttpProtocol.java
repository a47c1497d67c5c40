package com.obnofen.api.requester.constants;

public enum HttpProtocol {
    HTTP,
    HTTPS
}
