// Stands in for zxing's barcode scanner CaptureActivity (com.google.zxing.client.android).
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The scanner page. No camera scanning is rebuilt: the page closes at once as cancelled, so the
 * page that started it gets no code back.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
