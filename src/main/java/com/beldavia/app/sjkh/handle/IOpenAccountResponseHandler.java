package com.beldavia.app.sjkh.handle;

import java.io.Serializable;

/**
 * What the app that starts account opening hands over, in the intent extra
 * "openAccountResponseHandler", to hear of its outcome.
 */
public interface IOpenAccountResponseHandler extends Serializable {
}
