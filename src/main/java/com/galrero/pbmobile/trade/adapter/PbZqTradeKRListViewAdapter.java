/*
 * Feeds a list of JSON rows into reusable row views and keeps one selected row index. Each row
 * holds a market, a name, a code and an available quantity. getView fills a cached ViewHolder for
 * each row and binds a click listener to the row's detail area. That listener toggles the
 * selection, redraws the list and reports the clicked position to the supplied Handler, sharing
 * the row data, the selected index and the Handler with the adapter.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Uses the JSONArray it is given directly, and setDatas only swaps the reference without
 * notifying, so callers must refresh the list themselves after replacing the data.
 */
public class PbZqTradeKRListViewAdapter extends BaseAdapter
{
	public Context mContext;
	private Handler handler;
	public JSONArray mDatas;
	/**
	 * Index of the selected row, or -1 when no row is selected; CCOnClickListener changes it and
	 * getCheckedIndex reads it back.
	 */
	private int checkedIndex = -1;

    public PbZqTradeKRListViewAdapter(Context context,JSONArray datas,Handler handler)
    {
        mContext = context;
        mDatas = datas;
        this.handler = handler;
    }
    
    public JSONArray getDatas()
    {
    	return mDatas;
    }
    
    public void setDatas(JSONArray datas)
    {
    	mDatas = datas;
    }

    @Override
    public int getCount()
    {
        // mDatas must not be null, since size() is called on it directly.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position itself, so an id follows the slot and not the row's data.
        return position;
    }
    
    public void setCheckedIndex(int index){
    	checkedIndex = index;
    }
    
    public int getCheckedIndex(){
    	return checkedIndex;
        
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        View rowView = null;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and stored in the tag; a recycled row gets its holder
        // back from the tag.
        if (convertView == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(
                        R.layout.pb_zq_trade_kr_listview_item, null);
                
                holder.marketText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_jysc);
                holder.nameText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_zqmc);
                holder.codeText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_zqdm);
                holder.availableQtyText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_kysl);
                
                holder.detailLayout = view.findViewById(R.id.zq_trade_fz_layout);
                
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                
                view.setTag(holder);
                rowView = view;
            }
        } else
        {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        
        // Every element must be a JSONObject for this cast; a missing key yields null, which is
        // shown as an empty string below.
        JSONObject json = (JSONObject) mDatas.get(position);
        String marketStr = json.getAsString(PbSTEPDefine.STEP_SCMC);
        String codeStr = json.getAsString(PbSTEPDefine.STEP_ZQDM);
        String nameStr = json.getAsString(PbSTEPDefine.STEP_ZQMC);
        String availableQtyStr = json.getAsString(PbSTEPDefine.STEP_KYSL);
        

        holder.marketText.setText(marketStr == null ? "" : marketStr);
        holder.codeText.setText(codeStr == null ? "" : codeStr);
        holder.nameText.setText(nameStr == null ? "" : nameStr);
        holder.availableQtyText.setText(availableQtyStr == null ? "" : availableQtyStr);

        // A new listener is bound on every call so a recycled row reports its current position
        // rather than the one it was built for.
        holder.detailLayout
                .setOnClickListener(new CCOnClickListener(position));
        
        // Colors are reapplied on every bind, so each row takes the colors PbThemeManager returns
        // at that time.
        holder.marketText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById(
				"c_1_6"));
        holder.availableQtyText.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
        
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance()
                .getColorById("c_4_12"));
        rowView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return rowView;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder
    {
    	PbAutoScaleTextView marketText;
    	TextView nameText;
    	PbAutoScaleTextView codeText;
    	PbAutoScaleTextView availableQtyText;
        View detailLayout;
        View bottomLine;
    }

    @Instrumented
    class CCOnClickListener implements View.OnClickListener
    {
        private int position;

        public CCOnClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            MethodInfo.onClickEventEnter(v, PbZqTradeKRListViewAdapter.class);
            // Clicking the selected row clears the selection to -1, and clicking any other row
            // selects it, so at most one row is selected; with row 2 selected, a click on row 2
            // gives -1 and a click on row 4 gives 4.
            if (-1 != checkedIndex && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
        	
            // Redraws the visible rows after the selection changes.
            notifyDataSetChanged();
            if (handler != null) {
                // arg1 carries the clicked position whether the click selected or cleared the row,
                // so the receiver reads getCheckedIndex to tell the two cases apart.
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }

    }
}
