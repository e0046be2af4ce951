/*
 * Connects JtoJHandle's page requests to MainActivity. Each method stores what the request carries
 * in the activity's fields, then calls the activity method that acts on it. JtoJHandle posts these
 * calls to the main thread, so the fields and views are touched there only.
 */
package com.beldavia.app.sjkh;

import com.beldavia.app.sjkh.handle.JtoJHandle;

import java.util.Map;

/**
 * Carries out the page's requests in the account opening activity.
 */
final class JtoJClickListener implements JtoJHandle.WvClientClickListener {

    /** The request type of the video witness, which needs camera, microphone and storage. */
    private static final String TYPE_VIDEO = "3";

    final MainActivity activity;

    JtoJClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hasClickEvent(Map<String, String> params) {
        // The map is kept on the activity before either branch, so it is still there after the
        // permission check for type "3" returns.
        activity.map = params;
        // Only type "3" goes through checkPermissions first; every other type goes straight to
        // wvHasClickEnventImpl.
        if (TYPE_VIDEO.equals(params.get("type"))) {
            activity.checkPermissions(2);
        } else {
            activity.wvHasClickEnventImpl(params);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void takePicture(String imageType, String pictureId, String uploadName, String uploadUrl) {
        // The picture's kind, id and form field are kept on the activity, and the address on its
        // ImageUploader, because the picture is taken and uploaded only after dialog 12 is
        // answered.
        activity.imageType = imageType;
        activity.pictureId = pictureId;
        activity.uploadName = uploadName;
        activity.imageUploader.setUploadUrl(uploadUrl);
        activity.showDialog(12);
    }

    @Override
    public void qRCodeScanner() {
        activity.checkPermissions(4);
    }

    @Override
    public void checkVersion(String src) {
        activity.checkVersion(src);
    }

    @Override
    public void clearCookie() {
        activity.clearCookieImpl();
    }

    @Override
    public void exit(boolean success) {
        // The flag is set before finish so the activity's closing steps can read it.
        activity.exitAfterSuccess = success;
        activity.finish();
    }
}
