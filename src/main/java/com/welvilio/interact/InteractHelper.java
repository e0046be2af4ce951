/*
 * Package declaration for an empty helper class with no members.
 */
package com.welvilio.interact;

final class InteractHelper {

}
