/*
 * Lets a screen supply the view that the right-side drawer menu shows.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.view.View;

public interface PbOnDrawerListener {
	
	/** 自己定义右侧抽屉按钮所弹出菜单的内容 */
	View getDrawerMenuView();
}
