/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welvilio.util2;

final class EmptyMarker {
}
