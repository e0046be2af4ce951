/*
 * Declares an empty package-private final class with no members.
 */
package com.welvilio.config;

final class ConfigConstants {
}
