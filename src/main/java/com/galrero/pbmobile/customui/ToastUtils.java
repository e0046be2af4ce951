/*
 * Shows short toasts through one shared Toast built on the application context and ignores empty
 * messages. A new message replaces the text and shows at once. A repeat of the last message shows
 * again only when more than Toast.LENGTH_SHORT has passed since the stored last-show time.
 */
package com.galrero.pbmobile.customui;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.PbMobileApplication;

public class ToastUtils {

	private static long lastToastTime;

	private static Toast toast;

	private static String lastMessage;

	private static long currentTime;

	public static void showToast(String msg) {
		if(TextUtils.isEmpty(msg)){
			return;
		}
		Application application = PbMobileApplication.getInstance();
		if (toast == null) {
			toast = Toast.makeText(application,msg,Toast.LENGTH_SHORT);
			toast.show();
			lastToastTime = System.currentTimeMillis();
		} else {
			currentTime = System.currentTimeMillis();
			if (msg.equals(lastMessage)) {
				if (currentTime - lastToastTime > Toast.LENGTH_SHORT){
					toast.show();
				}
			} else {
				lastMessage = msg;
				toast.setText(msg);
				toast.show();
			}
		}
		lastToastTime = currentTime;

	}

}
