/*
 * Declares an empty package-private final class with no members.
 */
package com.welvilio.config2;

final class UploadConstants
{
}
