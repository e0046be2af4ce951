// Stand-in for the JSON exception bundled in the monitoring agent (outside SDK that no registry serves).
package com.welvilio.common.json;

public class JSONException extends org.json.JSONException {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }
}
