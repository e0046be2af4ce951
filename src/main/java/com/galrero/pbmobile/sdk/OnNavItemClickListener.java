/*
 * Declares one callback carrying the tapped navigation item's position.
 */
package com.galrero.pbmobile.sdk;

/**
 * Told which item of the main page's bottom navigation was tapped.
 */
public interface OnNavItemClickListener {

    void onNavItemClick(int position);
}
