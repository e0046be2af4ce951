// Stands in for the video SDK's VIDEO_SIZE_TYPE (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The picture size a camera sends, in the order of the page's size names.
 */
public enum VIDEO_SIZE_TYPE {
    VSIZE_SZ_300,
    VSIZE_SZ_128,
    VSIZE_SZ_160,
    VSIZE_SZ_192,
    VSIZE_SZ_256,
    VSIZE_SZ_288,
    VSIZE_SZ_320,
    VSIZE_SZ_360,
    VSIZE_SZ_400,
    VSIZE_SZ_480,
    VSIZE_SZ_576,
    VSIZE_SZ_720,
    VSIZE_SZ_1080
}
