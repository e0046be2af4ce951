// Stands in for the video SDK's VIDEO_FORMAT (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The pixel format of a raw frame; value is the code the engine uses.
 */
public enum VIDEO_FORMAT {
    VFMT_YUV420P(0);

    private final int value;

    VIDEO_FORMAT(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The format with the code value, or null when none has it.
     */
    public static VIDEO_FORMAT valueOf(int value) {
        for (VIDEO_FORMAT format : values()) {
            if (format.value == value) {
                return format;
            }
        }
        return null;
    }
}
