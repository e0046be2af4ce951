/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.welvilio.usertrack;

final class UserTrackAccess {}
