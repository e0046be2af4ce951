// Stands in for the video SDK's CRVIDEOSDK_ERR_DEF (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The result of an SDK request: NOERR is success, its value the code reported.
 */
public enum CRVIDEOSDK_ERR_DEF {
    CRVIDEOSDK_NOERR(0),
    CRVIDEOSDK_UNKNOWERR(1),
    CRVIDEOSDK_LOGINSTATE_ERROR(2),
    /** No video server answers at the address the SDK was given. */
    CRVIDEOSDK_NOSERVER_RSP(3),
    /** The server knows no such account, or its password is another. */
    CRVIDEOSDK_ANCTPSWD_ERR(4);

    private final int value;

    CRVIDEOSDK_ERR_DEF(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
