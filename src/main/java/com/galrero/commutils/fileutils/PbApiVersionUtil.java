/*
 * Answers whether the running Android release is KitKat (API 19) or newer.
 */
package com.galrero.commutils.fileutils;

import android.os.Build;

/**
 * 系统版本判断
 */
public final class PbApiVersionUtil {

	private PbApiVersionUtil() {

	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
