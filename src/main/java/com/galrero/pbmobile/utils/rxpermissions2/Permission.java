/*
 * Immutable answer object: the three final fields are set once by the constructor and read
 * directly by subscribers.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

/**
 * The answer to a permission request; for a combined request, name joins the names asked for,
 * granted is true only when all of them are granted, and shouldShowRequestPermissionRationale is
 * true when any refused one may still be asked for again.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        // Prints all three fields, for example Permission{name='A, B', granted=false,
        // shouldShowRequestPermissionRationale=true}.
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
