/*
 * Shows a dialog that the user cannot cancel, telling them which permissions to enable, and on
 * confirmation opens this app's system details settings page. The positive button calls
 * launchAppDetailsSettings, which starts the settings screen from the global context rather than
 * the passed activity.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

public class PbPerimissionsDialogHelper
{
    public static void	showOpenAppSettingDialog(final Activity aActivity, String... permissions)
    {
        // A null activity shows nothing, because both the string lookups and the dialog need it.
        if (aActivity == null) return;
        String appName = aActivity.getString(R.string.IDS_APP_NAME);
        StringBuilder stringBuilder = new StringBuilder();
        // Each permission name is wrapped in 【】 and appended with no separator, so CAMERA and
        // STORAGE become 【CAMERA】【STORAGE】, while passing no permissions leaves that part of the
        // message empty.
        for (int i = 0;i < permissions.length;i++)
        {
            String permissionStr = permissions[i];
        	stringBuilder.append("【");
        	stringBuilder.append(permissionStr);
            stringBuilder.append("】");
        }
        String denyText = String.format("为保证功能的正常使用，请在设置-应用-%s-权限中确保已经开启%s权限。", appName, stringBuilder.toString());
        new PbAlertDialog(aActivity).builder()
                .setTitle(aActivity.getString(R.string.IDS_permission_hint))
                .setMsg(denyText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(aActivity.getString(R.string.IDS_permission_setting), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Click tracking is entered before the settings launch and ended after it.
                        MethodInfo.onClickEventEnter(v, PbPerimissionsDialogHelper.class);
                        launchAppDetailsSettings();
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton(aActivity.getString(R.string.IDS_permission_cancel), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancel records the click and takes no other action here.
                        MethodInfo.onClickEventEnter(v, PbPerimissionsDialogHelper.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .show();
    }

    public static void	launchAppDetailsSettings()
    {
        Intent	localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Context	context = PbGlobalData.getInstance().getContext();
        localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets the start succeed when the global context is not an activity.
        context.startActivity(localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
