/*
 * Builds and shows a Dialog holding one ListView whose rows come from a JSONArray through
 * PbZSZYDialogListViewAdapter. builder must run before setContent and show, because it creates the
 * dialog and the list they use.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;

import net.minidev.json.JSONArray;

public class PbZSZYAlertDialog {
	private Context context;
	private Dialog dialog;
	private ListView listView;
	private Display display;
	private PbZSZYDialogListViewAdapter listAdapter;
	private JSONArray dataArray;
	private PbZSZYDialogListViewAdapter dialogAdapter;
	private Handler handler;
	public PbZSZYAlertDialog(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public PbZSZYAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.pb_zszy_dialog, null);

		// 获取自定义Dialog布局中的控件
		listView = (ListView) view.findViewById(R.id.lv_zszy);


		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The dialog is 90% of the default display's width, truncated to int: a 1080-pixel display
		// gives 972.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);

		return this;
	}

	/**
	 * Does nothing unless builder has run and both arguments are non-null, leaving any earlier
	 * adapter in place. The handler passed here, not the constructor's, is the one given to the
	 * adapter.
	 */
	public PbZSZYAlertDialog setContent(Handler handler, JSONArray jsonArray) {
		if(listView != null && handler != null && jsonArray != null) {
			listAdapter = new PbZSZYDialogListViewAdapter(context, jsonArray, handler);
			listView.setAdapter(listAdapter);
		}


		return this;
	}

	// 通知内容改变
	public void NotifyDataChangedOfZSZYDialog() {
		// Works only while the dialog is showing; the adapter is read back from the dialog's list
		// view rather than from listAdapter.
		if(listAdapter != null && isShowing()) {
			ListView listView = (ListView) dialog.findViewById(R.id.lv_zszy);
			PbZSZYDialogListViewAdapter adapter = (PbZSZYDialogListViewAdapter) listView.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	public void show() {
		// The dialog is not shown when the context is a finishing Activity; other contexts show it
		// directly.
		if (context instanceof Activity) {
			Activity localActivity = (Activity) context;
			if (localActivity != null && (!localActivity.isFinishing()))
			{
				dialog.show();
			}
		}else{
			dialog.show();
		}

	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Does nothing when builder never ran or the dialog is already hidden.
	 */
	public void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
