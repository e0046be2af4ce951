/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.welvilio.viewtrace;

final class ViewTraceAccess {}
