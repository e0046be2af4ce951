package com.galrero.commutils.httputils;

import com.loopj.android.http.RequestParams;

/**
 * Form fields of a PbAsyncHttpClient request.
 */
public class PbRequestParams extends RequestParams {
}
