/*
 * Keeps a PopupWindow's content out of screenshots and screen recordings by marking its window
 * FLAG_SECURE. noScreenRecord reads the popup's private mWindowManager field by reflection and
 * swaps it for a dynamic proxy whose handler is this object. invoke adds the flag to the layout
 * params of addView calls, then forwards every call to the saved real manager. It must run before
 * the popup is shown, since only later addView calls pass through the proxy.
 */
package com.galrero.pbmobile.customui;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PbPopNoRecordUtil implements InvocationHandler
{
	private Object originalWindowManager;
	
	public static PbPopNoRecordUtil instance() {
		return new PbPopNoRecordUtil();
	}

	public void noScreenRecord(PopupWindow popWindow) {
		if(popWindow == null) return;
		try {
			Field deaCodeField = PopupWindow.class.getDeclaredField("mWindowManager");
			deaCodeField.setAccessible(true);
			originalWindowManager = deaCodeField.get(popWindow);
			// A popup with no window manager is left untouched.
			if(originalWindowManager == null) return;
			deaCodeField.set(popWindow, Proxy.newProxyInstance(Handler.class.getClassLoader(),
					new Class[]{WindowManager.class}, this));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			if(method != null && method.getName() != null) {
				if(method.getName().equals("addView")) {
					if(args != null) {
						// Only the two-argument addView(View, LayoutParams) form has its params
						// changed.
						if(args.length == 2) {
							WindowManager.LayoutParams wl = (WindowManager.LayoutParams)args[1];
							setSecureFlag(wl);
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The call is forwarded even if marking the params threw.
		return method.invoke(originalWindowManager, args);
	}

	private void setSecureFlag(WindowManager.LayoutParams lp){
		applyFlags(lp, WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}

	private void clearSecureFlag(WindowManager.LayoutParams lp){
		applyFlags(lp, 0, WindowManager.LayoutParams.FLAG_SECURE);
	}

	private void applyFlags(WindowManager.LayoutParams lp, int flags, int mask){
		if(lp == null) return;
		try{
			// Clears the masked bits, then sets those of flags. For example, lp.flags 0x2 with
			// FLAG_SECURE (0x2000) as both flags and mask gives 0x2002.
			lp.flags = (lp.flags & ~mask) | (flags & mask);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
