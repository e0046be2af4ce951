package com.galrero.pbmobile.customui;

import android.webkit.WebChromeClient;
public class PbWebChromeClient extends WebChromeClient {
}
