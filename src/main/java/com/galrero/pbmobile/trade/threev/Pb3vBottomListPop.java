/*
 * A full-width bottom popup that shows a themed, optionally titled list and reports which row was
 * tapped. Callers fill it with setContent, register a listener with setDialogCallback, and then
 * show it. A tap passes the row position to the listener and closes the popup.
 */
package com.galrero.pbmobile.trade.threev;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb3vBottomListPop extends PopupWindow
{
    private final ListView listView;
    private final TextView titleView;
    private Context context;

    public Pb3vBottomListPop(Context context)
    {
        this.context = context;

        View inflate = View.inflate(context, R.layout.pb_3v_bottom_dialog_view, null);

        // 设置View
        setContentView(inflate);
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight((int) this.context.getResources().getDimension(R.dimen.pb_hq_pixel764));
        // 设置焦点
        setFocusable(true);
        // 设置动画风格
        setAnimationStyle(R.style.ActionSheetDialogAnimation);

        titleView = (TextView) inflate.findViewById(R.id.pb_3v_bottom_list_title);
        listView = (ListView) inflate.findViewById(R.id.lv_3v_dialog);
        inflate.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        setOutsideTouchable(true);
        // Without a background drawable, setOutsideTouchable does not dismiss a PopupWindow on
        // older Android versions.
        ColorDrawable dw = new ColorDrawable(0xff000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MethodInfo.onItemClickEnter(view, position, Pb3vBottomListPop.class);
                if (callback != null)
                {
                    callback.dialogdo(position);
                }
                // The popup closes on every tap, even when no callback has been registered.
                dismiss();
                MethodInfo.onItemClickEnd();
            }
        });
    }

    public void setDialogCallback(DialogcallbackTarget target)
    {
        this.callback = target;
    }

    /**
     * 事件回调
     */
    public interface DialogcallbackTarget
    {
        void dialogdo(int position);
    }

    /**
     * Null until setDialogCallback is called. Until then, taps only dismiss the popup.
     */
    private DialogcallbackTarget callback;

    public void setContent(ListAdapter adapter, String title)
    {
        listView.setAdapter(adapter);
        // A null or empty title hides the title bar, so the list starts at the top.
        if (TextUtils.isEmpty(title))
        {
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        // setContent must have set an adapter before showing. An empty list shows nothing at all,
        // and the call returns without opening the popup.
        if (listView.getAdapter().getCount() == 0)
        {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

}
