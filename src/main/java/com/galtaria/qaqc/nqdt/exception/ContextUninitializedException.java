/*
 * Checked exception raised when an operation needs the SDK's application context before it exists;
 * its four constructors pass their arguments straight to Exception.
 */
package com.galtaria.qaqc.nqdt.exception;

/**
 *  Context未初始化，请确认SDK是否完成初始化操作
 */
public class ContextUninitializedException extends Exception{
    public ContextUninitializedException() {
        super();
    }

    public ContextUninitializedException(String message) {
        super(message);
    }

    public ContextUninitializedException(Throwable cause) {
        super(cause);
    }

    public ContextUninitializedException(String message, Throwable cause) {
        super(message, cause);
    }
}
