/*
 * Checked exception taking a message, a cause or both; the message-only form passes a null cause.
 */
package com.welvilio.util2;

/**
 * 自定义异常封装，都可用WrappedException进行封装
 */
public final class WrappedException extends Exception {

  public WrappedException(String cause) {
    this(cause, null);
  }

  public WrappedException(String cause, Throwable child) {
    super(cause, child);
  }

  public WrappedException(Throwable child) {
    super(child);
  }
}
