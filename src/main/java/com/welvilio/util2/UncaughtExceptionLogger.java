/*
 * Uncaught-exception handler that only prints the stack trace; its single instance is created
 * lazily when getInstance first loads the holder class.
 */
package com.welvilio.util2;

/**
 * 未捕获异常捕获处理类，目前实现只是打印堆栈，没有别的用处
 *
 */
final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
  private UncaughtExceptionLogger() { }

  public static UncaughtExceptionLogger getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public final void uncaughtException(Thread t, Throwable e) {
    e.printStackTrace();
  }


  static final class SingletonHolder {
    private static final UncaughtExceptionLogger INSTANCE = new UncaughtExceptionLogger();
    private SingletonHolder() {
    }
  }
}
