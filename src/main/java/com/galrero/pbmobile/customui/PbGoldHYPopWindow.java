/*
 * Builds a focusable popup that lists the codes from PbGlobalData.getGoldHY() and shows them
 * through PbGoldListAdapter, after filling each entry's contract name and group fields from its
 * market's name table. Tapping a row sends MSG_ADAPTER_GOLDHY_BUTTON_CLICK to the caller's
 * Handler, with the row index under the key "pos", and then closes the popup.
 * changeBackground(true) dims the host window and the dismiss listener sets its alpha back to 1.0.
 * For that reason the context passed in must be an Activity.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbGoldListAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import java.util.ArrayList;

/**
 * 品种切换弹出窗口
 *
 */
public class PbGoldHYPopWindow extends PopupWindow {
    private Context mContext;
    private View mPopupView;
    /**
     * Receives the selection message and must be non-null, because every row tap calls
     * obtainMessage on it.
     */
    private Handler mHandler;
    private ListView mListView;
    /**
     * The constructor loop fills in these entries before the same list is handed to the adapter,
     * so a row position is an index into this list.
     */
    private ArrayList<PbCodeInfo> mGoldHYList;
    private PbGoldListAdapter mAdapter;

    public PbGoldHYPopWindow(Context context, View.OnClickListener onClickListener, Handler handler) {
        super();
        mContext = context;
        mHandler = handler;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupView = layoutInflater.inflate(R.layout.pb_jy_search_pop, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.setContentView(mPopupView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        //设置PopupWindow背景图片
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A fully transparent ColorDrawable gives the popup a background, so only the inflated
        // layout is seen.
        this.setBackgroundDrawable(dw);

        //设置可以获得焦点
        this.setFocusable(true);
        // However the popup closes, this resets the host window alpha to 1.0 and undoes a
        // changeBackground(true) made when it was shown.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackground(false);
            }
        });

        mListView = (ListView) mPopupView.findViewById(R.id.zq_shijailist);
        mGoldHYList = PbGlobalData.getInstance().getGoldHY();
        for (int i = 0; i < mGoldHYList.size(); i++) {
            PbCodeInfo codeInfo = mGoldHYList.get(i);
            // Each code is looked up by its own MarketID, so a list that mixes markets resolves
            // each entry against its own market's table.
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (nameTable == null) {
                continue;
            }
            PbNameTableItem nameTableItem = new PbNameTableItem();
            // A MarketID whose name table is not loaded yet is skipped and keeps its current
            // fields.
            nameTable.getItemData(nameTableItem, codeInfo.MarketID, codeInfo.ContractID);
            // Writes the looked-up name and group fields onto the list entry, so the entries carry
            // them when the adapter is built below.
            codeInfo.ContractName = nameTableItem.ContractName;
            codeInfo.GroupFlag = nameTableItem.GroupFlag;
            codeInfo.GroupOffset = nameTableItem.GroupOffset;
        }
        mAdapter = new PbGoldListAdapter(mContext, mGoldHYList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(view, position, PbGoldHYPopWindow.class);
                // Only the row index travels in this message, under the key "pos"; the PbCodeInfo
                // itself is not sent.
                Message message = mHandler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK;
                Bundle bundle = new Bundle();
                message.setData(bundle);
                bundle.putInt("pos", position);

                mHandler.sendMessage(message);
                // Dismissing here fires the dismiss listener, which restores the window alpha.
                dismiss();
                MethodInfo.onItemClickEnd();
            }
        });
    }

    /**
     * Returns this so it can be chained before a show call. true sets the window alpha to 0.5 and
     * false sets it to 1.0. A null context leaves the window untouched, and a context that is not
     * an Activity makes the cast throw ClassCastException.
     */
    public PbGoldHYPopWindow changeBackground(boolean flag) {
        if (null == mContext) {
            return this;
        }

        if (flag) {
            this.setWindowAlpha((Activity) mContext, 0.5f);
        } else {
            this.setWindowAlpha((Activity) mContext, 1.0f);
        }
        return this;
    }

    private void setWindowAlpha(Activity activity, float alphaValue) {
        // Changes the alpha of the whole host activity window, not of the popup. FLAG_DIM_BEHIND
        // is added on every call, including the call that restores the alpha.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alphaValue;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置选中的项
     *
     * @param position
     */
    public void setSelection(int position) {
        // The adapter keeps the highlighted row; this method only forwards the index.
        if (mAdapter != null) {
            mAdapter.setSelection(position);
        }
    }
}
