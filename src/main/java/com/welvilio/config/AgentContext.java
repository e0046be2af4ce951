/*
 * Contract for an object that supplies an Android Context, an app key, a version number, and a
 * start entry point.
 */
package com.welvilio.config;

import android.content.Context;

public interface AgentContext {
	Context getContext();

	String getAppKey();

	int getVersion();

	void start();
}
