/*
 * Receives the raw response string, possibly null, after PbLogin posts a request.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

interface OnRequestReturned {
    void onResponse(String string);
}
