/*
 * Turns a name such as "R.drawable.logo" into a resource id by reflection on the class
 * <package>.R$drawable, reading its static int field. init or setPackageName must run first; until
 * then the package is null, every lookup fails, and 0 is returned. The typed getters are the same
 * lookup under other names, and getString gives an empty string for an id of 0.
 */
package com.beldavia.app.sjkh.util;

import android.content.Context;

import com.beldavia.app.sjkh.common.AppLogger;

/**
 * Finds the module's resources by name, as "R.type.name", in the R class of the app that holds
 * them, so the module works inside whichever app packs it.
 */
public class ResourceHelper {

    /**
     * Set by init or setPackageName and read under the class lock, so any thread may look
     * resources up.
     */
    private static String packageName;

    private ResourceHelper() {
    }

    public static void init(Context context) {
        setPackageName(context.getPackageName());
    }

    public static synchronized void setPackageName(String name) {
        packageName = name;
    }

    public static String getString(Context context, String name) {
        int id = getId(name);
        // An id of 0 means not found, so getString is never called with it.
        return id == 0 ? "" : context.getString(id);
    }

    public static int getDrawableId(String name) {
        return getId(name);
    }

    public static int getAnimId(String name) {
        return getId(name);
    }

    public static int getLayoutId(String name) {
        return getId(name);
    }

    public static int getViewId(String name) {
        return getId(name);
    }

    /**
     * The id of "R.type.name" in the app's R class, or 0 when there is no such resource.
     */
    private static int getId(String name) {
        // A null name becomes an empty array and fails like any name without exactly three parts,
        // e.g. "R.drawable" or "R.drawable.a.b" give 0 after a log line.
        String[] parts = name == null ? new String[0] : name.split("\\.");
        if (parts.length != 3 || !"R".equals(parts[0])) {
            AppLogger.log("ResourceHelper 资源名格式错误：" + name);
            return 0;
        }
        String rPackage;
        synchronized (ResourceHelper.class) {
            rPackage = packageName;
        }
        try {
            // Nested R classes are named with $, so "R.layout.main" loads <package>.R$layout and
            // reads its field main.
            Class<?> type = Class.forName(rPackage + ".R$" + parts[1]);
            // getInt(null) reads the field as a static one, which R ids are.
            return type.getField(parts[2]).getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            AppLogger.log("ResourceHelper 找不到资源：" + rPackage + " " + name);
            return 0;
        }
    }
}
