package com.galrero.pbmobile.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A list of weak references, so that the objects listed can still be collected.
 */
public class PbWeakArrayList<T> extends ArrayList<WeakReference<T>> {
}
