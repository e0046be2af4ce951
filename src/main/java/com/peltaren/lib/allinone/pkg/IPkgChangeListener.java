/*
 * Receives the package names of apps installed or removed, as dispatched by PkgChangeReceiver.
 */
package com.peltaren.lib.allinone.pkg;

public interface IPkgChangeListener {

    void onPackageRemoved(String pkgName);

    void onPackageAdded(String pkgName);

}
