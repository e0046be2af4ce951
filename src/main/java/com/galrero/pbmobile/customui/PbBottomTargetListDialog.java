/*
 * Wraps a themed Dialog that shows a centered list; tapping a row passes its position to a
 * DialogcallbackTarget and closes the dialog. The constructor sets the layout, colors it from the
 * theme and attaches the click listener. setContent supplies the rows and sizes the window from
 * their count, so call it before show.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbBottomTargetListDialog
{
	private Context hostContext;
	private Dialog dialog;
	private DialogcallbackTarget callback;
	private ListView listView;
	private TextView titleView;
	private View separatorView;
	private final Window window;
	private final float maxListHeight;
	private final float itemHeight;
	
	public PbBottomTargetListDialog(Context context)
	{
		this.hostContext = context;
		this.dialog = new Dialog(this.hostContext, R.style.PbSearchDialogStyle);
		this.dialog.setContentView(R.layout.pb_view_sheet_dialog);
		// 获取对话框所在的窗体
		this.window = this.dialog.getWindow();
		// 设置窗体显示位置
		this.window.setGravity(Gravity.CENTER);
		// A transparent window background leaves only the themed layout visible.
		this.window.setBackgroundDrawable(new ColorDrawable(0));
		
		this.maxListHeight = context.getResources().getDimension(R.dimen.pb_hq_pixel764);
		this.itemHeight = context.getResources().getDimension(R.dimen.pb_hq_pixel115);
		
        this.dialog.findViewById(R.id.ll_sheet_dialog).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        this.dialog.findViewById(R.id.view_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        
		this.listView = (ListView) this.dialog.findViewById(R.id.device_list);
		this.separatorView = this.dialog.findViewById(R.id.line_sep);
		this.separatorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		this.listView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_2")));
		this.listView.setDividerHeight(1);
		this.titleView = (TextView) this.dialog.findViewById(R.id.txt_mydialog_title);
		this.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long num)
			{
				MethodInfo.onItemClickEnter(view, index, PbBottomTargetListDialog.class);
				// There is no null check here, so setDialogCallback must be called before the list
				// can be tapped; the index is the adapter position.
				callback.dialogdo(index);
				dismiss();
				MethodInfo.onItemClickEnd();
			}
			
		});
	}
	
	public void setDialogCallback(DialogcallbackTarget callback)
	{
		this.callback = callback;
	}
	
	public void setCancelable(boolean flag)
	{
		dialog.setCancelable(flag);
	}
	
	public void setCanceledOnTouchOutside(boolean flag)
	{
		dialog.setCanceledOnTouchOutside(flag);
	}
	
	public void setContent(ListAdapter adapter)
	{
		this.listView.setAdapter(adapter);
		resizeWindow(adapter);
	}
	
	private void resizeWindow(ListAdapter adapter)
	{
		WindowManager.LayoutParams params = this.window.getAttributes();
		
		int count = adapter.getCount();
		// Five or more rows get a fixed maximum height, and the list scrolls inside it.
		if(count >= 5)
		{
			params.height = (int) this.maxListHeight;
		}
		else
		{
			// Fewer rows get room for one extra row height plus 6 px; e.g. 3 rows of 100 px give
			// 406 px.
			params.height = (int) (this.itemHeight * (1 + adapter.getCount()) + 6);
		}
		
		// Width is set only here, so until setContent runs the window width comes from the dialog
		// style.
		params.width = (int) hostContext.getResources().getDimension(R.dimen.pb_hq_pixel720);
		this.window.setAttributes(params);
	}
	
	public void setTitle(String title)
	{
		this.titleView.setText(title);
	}
	
	public void show()
	{
		dialog.show();
	}
	
	/**
	 * hide keeps the dialog for a later show, while dismiss removes it.
	 */
	public void hide()
	{
		dialog.hide();
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
	

	public interface DialogcallbackTarget
	{
		void dialogdo(int cid);
	}
}
