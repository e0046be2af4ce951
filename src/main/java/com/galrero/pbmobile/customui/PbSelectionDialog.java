/*
 * Shows a modal list of named choices and reports the tapped one to a listener supplied by the
 * caller. The caller chains the setters in order: builder() inflates the layout and creates the
 * dialog, setListData installs the adapter, setSelection marks the current choice, and show()
 * displays it. The inner adapter draws the rows and colours the selected row by name. On a row tap
 * it calls the listener and dismisses the dialog it shares with the outer class. SelectionItem
 * carries a name and an id, but only the name is shown or compared.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSelectionDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout container;
	private ListView listView;
	private Display display;
	SelectionItemClick itemClickListener;
	private SelectionAdapter adapter;

	/**
	 * Only the default display is captured here. The views and the dialog do not exist until
	 * builder() runs, so the other setters and show() depend on builder() having been called
	 * first.
	 */
	public PbSelectionDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public PbSelectionDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pb_selection_dialog, null);

		container = (LinearLayout) view.findViewById(R.id.pb_selection_dialog_ll);
		listView = (ListView) view.findViewById(R.id.pb_selection_dialog_list);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		// The list panel is 60% of the screen width, truncated to an int; a display 1080 px wide
		// gives 648 px, and the height follows the content.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.6), FrameLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(layoutParams);

		return this;
	}

	/**
	 * A null or empty list leaves any existing adapter in place rather than clearing it.
	 */
	public PbSelectionDialog setListData(ArrayList<SelectionItem> datas) {
		if (datas == null || datas.size() <= 0) {
			return this;
		}
		adapter = new SelectionAdapter(datas);
		listView.setAdapter(adapter);
		return this;
	}

	/**
	 * Has effect only after setListData has created an adapter; before that, the choice is
	 * dropped.
	 */
	public PbSelectionDialog setSelection(SelectionItem item) {
		if (adapter != null) {
			adapter.setSelectedItem(item);
		}
		return this;
	}

	public PbSelectionDialog setOnItemClickListener(SelectionItemClick listener) {
		this.itemClickListener = listener;
		return this;
	}

	public void show() {
		// The dialog is not shown for an Activity that is finishing; any other context shows it
		// directly.
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				prepareDialog();
				dialog.show();
			}
		} else {
			prepareDialog();
			dialog.show();
		}

	}

	public boolean isShowing () {
		if (dialog == null)
			return false;

		return dialog.isShowing();
	}

	public void dismiss () {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// Hook run before the dialog is shown; currently does nothing.
	private void prepareDialog() {

	}

	class SelectionAdapter extends BaseAdapter {
		ArrayList<SelectionItem> items;
		SelectionItem selectedItem;

		public SelectionAdapter(ArrayList<SelectionItem> items) {
			this.items = items;
		}

		public void setItems(ArrayList<SelectionItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final SelectionItem item = (SelectionItem) getItem(position);
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pb_qh_selection_dialog_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.pb_selection_item_field);
				holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.pb_selection_dialog_item_click_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(item.name);
			// Selection is matched by name, not by identity, so every item with the selected name
			// gets the c_1_1 colour and all others get c_1_6.
			if (selectedItem != null && item.name.equals(selectedItem.name)) {
				PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_1");
			} else {
				PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_6");
			}

			// A fresh listener is attached on every bind, so a recycled row reports the item and
			// position it currently shows.
			holder.clickArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MethodInfo.onClickEventEnter(v, PbSelectionDialog.class);
					if (itemClickListener != null) {
						itemClickListener.onSelection(item, position);
					}
					// The dialog closes after each tap, even when no listener is set.
					dialog.dismiss();
					MethodInfo.onClickEventEnd();
				}
			});


			return convertView;
		}

		public void setSelectedItem(SelectionItem item) {
			selectedItem = item;
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView nameView;
			View clickArea;
		}
	}

	public static class SelectionItem {
		public String name;
		public String id;

		public SelectionItem(String name, String id) {
			this.name = name;
			this.id = id;
		}
	}

	public interface SelectionItemClick {
		public void onSelection(SelectionItem item, int index);
	}
}
