/*
 * Click handler for the take button: it disables the button, then starts autofocus on the
 * activity's camera with an AutoFocusCallback built from this listener. A failed autofocus call is
 * logged and shown as a toast. Both picture callbacks here make the button clickable again.
 */
package com.beldavia.app.sjkh.ui;

import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
final class TakeClickListener implements View.OnClickListener {

    final CameraActivity activity;

    TakeClickListener(CameraActivity ma) {
        activity = ma;
    }

    public final void onClick(View v) {
        MethodInfo.onClickEventEnter(v, TakeClickListener.class);
        activity.takeButton.setClickable(false);
        if (activity.camera != null) {
            try {
                activity.camera.autoFocus(new AutoFocusCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "因某种原因造成无法拍照，请确认权限！", Toast.LENGTH_SHORT).show();
            }
        }
        MethodInfo.onClickEventEnd();
    }
}
