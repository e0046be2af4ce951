/*
 * Supplies the parameter object that PbLogin.postRequest encodes as the request body.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import net.minidev.json.JSONObject;

interface OnConnectionPrepared {
    JSONObject buildParams();
}
