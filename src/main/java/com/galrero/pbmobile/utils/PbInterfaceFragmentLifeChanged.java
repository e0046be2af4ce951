/*
 * One callback; its boolean is true on entering the front and false on leaving it.
 */
package com.galrero.pbmobile.utils;

/**
 * Told by PbBaseFragment when the fragment comes to the front (resumed and not hidden) or leaves
 * it.
 */
public interface PbInterfaceFragmentLifeChanged {

    void onFragmentResumeChanged(boolean isResume);
}
