/*
 * A single callback with no arguments, so each listener reads the current theme itself.
 */
package com.galrero.uimanager.data.theme;

/**
 * Told by PbThemeChangeReceiver when the theme changes, so a page or view can redraw itself.
 */
public interface PbOnThemeChangedListener {
    void onThemeChanged();
}
