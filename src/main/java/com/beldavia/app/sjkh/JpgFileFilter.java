/*
 * Accepts a file name that ends in .jpg or .jpeg in any letter case; the folder is not looked at.
 */
package com.beldavia.app.sjkh;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Lets through JPEG pictures only, by their name.
 */
final class JpgFileFilter implements FilenameFilter {

    final MainActivity activity;

    JpgFileFilter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Locale.ROOT keeps the lower-casing the same on every device locale, e.g. "PHOTO.JPEG"
        // becomes "photo.jpeg" and is accepted.
        String lowerName = name.toLowerCase(Locale.ROOT);
        return lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg");
    }
}
