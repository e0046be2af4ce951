/*
 * Holds the SDK's build metadata, such as package name, build type, version numbers and build
 * time, as private static fields set when the class loads.
 */
package com.welvilio.build;

public final class BuildInfo {

    private static boolean enabled;

    private static String packageName = "com.welvilio";

    private static String buildType = "debug";

    private static String sdkName = "Welvilio";

    private static int versionCode = 1;

    private static String apiVersion = "1.0";

    private static String sdkVersion = "4.1.5";

    private static String buildTime = "20200120 08:17";

    static {
        Boolean.parseBoolean("true");
    }
}
