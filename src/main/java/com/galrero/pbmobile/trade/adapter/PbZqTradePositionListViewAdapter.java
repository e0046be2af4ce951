/*
 * Turns JSON position rows into list rows showing holdings, average cost, latest price, floating
 * profit and its rate for each instrument. For each row, getView looks up the instrument in the
 * trade name table by market and code, which supplies a fallback name and the price decimal count.
 * It then fills a PbStockRecord from PbHQDataManager and computes the price and profit figures
 * only when that call returns true, showing placeholders otherwise. A click on a row's holding
 * area toggles the single selected index, redraws the list and posts the clicked position to the
 * supplied Handler.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Uses the passed JSONArray directly, and setDatas replaces the reference without notifying, so
 * callers refresh the list themselves.
 */
public class PbZqTradePositionListViewAdapter extends BaseAdapter
{
	public Context mContext;
    private Handler handler;
	public JSONArray mDatas;
    /**
     * Index of the selected row, or -1 when none is selected; changed by CCOnClickListener.
     */
    private int checkedIndex = -1;

    public PbZqTradePositionListViewAdapter(Context context,JSONArray datas,Handler handler)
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
        ViewHolder holder = null;
        View rowView = null;

        // With no recycled view, a row is inflated and its child views are stored in the tag;
        // otherwise the holder is taken back from the recycled view's tag.
        if (convertView == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(
                        R.layout.pb_zq_trade_position_listview_item, null);
                holder.nameText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_name);
                holder.codeText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_code);
                holder.holdingText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_cc);
                holder.availableText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_zq_ky);
                holder.averagePriceText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_average);
                holder.nowPriceText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_nowprice);
                holder.floatProfitText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_fudongyingkui_up);
                holder.floatProfitRateText = (PbAutoScaleTextView) view
                        .findViewById(R.id.tv_fudongyingkui_down);
                holder.holdingLayout = view.findViewById(R.id.zq_trade_cc_layout);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                view.setTag(holder);
                rowView = view;
            }
        } else
        {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        
        // Every entry must be a JSONObject; its code and market id feed both the displayed code
        // and the name table lookup.
        JSONObject json = (JSONObject) mDatas.get(position);
        String codeStr = json.getAsString(PbSTEPDefine.STEP_HYDM);
        String marketIDStr = json.getAsString(PbSTEPDefine.STEP_SCDM);
        holder.codeText.setText(codeStr);
        String nameStr = json.getAsString(PbSTEPDefine.STEP_HYDMMC);
        // pos is null when the name table has no entry; the name may then stay null or empty, and
        // the decimal count keeps its default.
        PbNameTableItem pos = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketIDStr, codeStr);
        // The name table's contract name is used only when the row carries no name of its own.
        if((nameStr == null || nameStr.isEmpty()) && pos != null){
        	nameStr = pos.ContractName;
        }
        holder.nameText.setText(nameStr);
        
        // The quantity is parsed as a double and cast to int, which drops any fraction, so "150.7"
        // becomes "150"; holdingStr is reused below as the quantity in the profit formula.
        String holdingStr = String.valueOf((int) PbSTD.StringToDouble(json.getAsString(PbSTEPDefine.STEP_DQSL)));
        holder.holdingText.setText(holdingStr);
        
        String availableStr = String.valueOf((int) PbSTD.StringToDouble(json.getAsString(PbSTEPDefine.STEP_KYSL)));
        holder.availableText.setText(availableStr);
        
        // Falls back to 3 price decimals when the instrument is not in the name table.
        int iDecimal = 3;
        if (pos != null) {
			iDecimal = pos.PriceDecimal;
		}
        
        // 成本价
        float nAverPrice = (float) PbSTD.StringToDouble(json.getAsString(PbSTEPDefine.STEP_CBJ));
        
        // The cost is rounded half up to one more decimal than the price precision, so with
        // iDecimal 2 a cost of 10.12345 becomes 10.123, and that rounded value is used for display
        // and for both profit figures.
        BigDecimal aver=new BigDecimal(nAverPrice);
        nAverPrice =aver.setScale( iDecimal+1, BigDecimal.ROUND_HALF_UP).floatValue();//价格小数位数加上一位小数
        
        String averPriceStr = PbViewTools.getStringByFloatPrice(nAverPrice, 0, iDecimal+1);
        holder.averagePriceText.setText(averPriceStr);
        
        PbStockRecord stockItem = new PbStockRecord();
        if (pos != null) {
        	 // Only a true result from getData leads to the latest price and profit figures;
        	 // otherwise the row gets placeholders.
        	 boolean needHQQuery = PbHQDataManager.getInstance().getHQData_Other().getData(stockItem, pos.MarketID, pos.ContractID, false);  // 独立数据
        	if (needHQQuery) {
                // The price is read from the filled record by field number and printed with
                // iDecimal decimals.
                float nLastPrice = PbViewTools.getPriceByFieldNo(5, stockItem);
                String lastPriceStr = String.format("%."+iDecimal+"f",nLastPrice);
                holder.nowPriceText.setText(lastPriceStr);
                
                //浮动盈亏
                double dFuDongYingKui = (nLastPrice - nAverPrice) * (PbSTD.StringToValue(holdingStr));
                // Floating profit is (latest price - rounded cost) * whole holding, so 10.5 and
                // 10.0 with 100 held give 50; its sign picks the up, down or equal theme color for
                // both profit fields.
                if(dFuDongYingKui > 0) {
               		holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getUpColor());
               		holder.floatProfitRateText.setTextColor(PbThemeManager.getInstance().getUpColor());
               } else if(dFuDongYingKui < 0) {
            	   holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getDownColor());
            	   holder.floatProfitRateText.setTextColor(PbThemeManager.getInstance().getDownColor());
               } else if(dFuDongYingKui == 0) {
            	   holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getEqualColor());
            	   holder.floatProfitRateText.setTextColor(PbThemeManager.getInstance().getEqualColor());
               }
                // Shown with two decimals regardless of the price precision.
                holder.floatProfitText.setText(String.format("%.2f", dFuDongYingKui));
                
                //浮动盈亏比例
                BigDecimal nAver_FuDong=new BigDecimal(nAverPrice);
                // Both prices are scaled by 1000 before subtracting, and the factor cancels in the
                // division below, so the rate is (last - cost) / cost.
                nAver_FuDong =nAver_FuDong.multiply(new BigDecimal(1000));
                BigDecimal nLast_FuDong=new BigDecimal(nLastPrice);
                nLast_FuDong =nLast_FuDong.multiply(new BigDecimal(1000));
                nLast_FuDong =nLast_FuDong.subtract(nAver_FuDong);
                // A zero cost would make the division fail, so the rate shows "----" instead.
                if(!nAver_FuDong.equals(BigDecimal.ZERO))
                {

                	try
                	{
                		// The quotient keeps iDecimal+2 digits rounded half up before becoming a
                		// percent: last 10.5 and cost 10.0 with iDecimal 2 give 0.0500, then
                		// 5.0000, shown as "5.00%".
                		BigDecimal rate_fudong_yk = nLast_FuDong.divide(nAver_FuDong, iDecimal+2, BigDecimal.ROUND_HALF_UP);
                		rate_fudong_yk = rate_fudong_yk.multiply(new BigDecimal(100));
                		holder.floatProfitRateText.setText(String.format("%.2f", rate_fudong_yk) + "%");
                	}
                	catch (Exception e)
                	{
                		// Any failure in the division or formatting shows "----" rather than
                		// leaving a value from an earlier bind.
                		holder.floatProfitRateText.setText("----");
                	}

                }
                else
                {
                	holder.floatProfitRateText.setText("----");
                }
        	}else{
        		 // A recycled row may still show another position's figures and colors, so both
        		 // no-quote branches reset the text to "----" and the profit colors to the equal
        		 // color.
        		 holder.nowPriceText.setText("----");
                 holder.floatProfitText.setText("----");
                 holder.floatProfitRateText.setText("----");
                 holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getEqualColor());
                 holder.floatProfitRateText.setTextColor(PbThemeManager.getInstance().getEqualColor());
        	}
        }else{
        	 holder.nowPriceText.setText("----");
             holder.floatProfitText.setText("----");
             holder.floatProfitRateText.setText("----");
             holder.floatProfitText.setTextColor(PbThemeManager.getInstance().getEqualColor());
             holder.floatProfitRateText.setTextColor(PbThemeManager.getInstance().getEqualColor());
        }

        // Rebound on every call so a recycled row reports its current position.
        holder.holdingLayout.setOnClickListener(new CCOnClickListener(position));
        
        // Static theme colors are reapplied on every bind; the profit fields keep the colors
        // chosen above.
        holder.nameText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById(
                "c_1_7"));
        holder.holdingText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_10"));
        holder.availableText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_6"));
        holder.averagePriceText.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_10"));
        holder.nowPriceText.setTextColor(PbThemeManager.getInstance()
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
    	PbAutoScaleTextView nameText;
    	PbAutoScaleTextView codeText;
    	PbAutoScaleTextView holdingText;
    	PbAutoScaleTextView availableText;
    	PbAutoScaleTextView averagePriceText;
    	PbAutoScaleTextView nowPriceText;
    	PbAutoScaleTextView floatProfitText;
    	PbAutoScaleTextView floatProfitRateText;
        View holdingLayout;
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
            MethodInfo.onClickEventEnter(v, PbZqTradePositionListViewAdapter.class);
            // Clicking the selected row clears the selection to -1, and clicking another row
            // selects it, so at most one row is selected at a time.
            if (-1 != checkedIndex && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }

            notifyDataSetChanged();
            // The message carries the clicked position in arg1 whether the click selected or
            // cleared the row; getCheckedIndex tells the two apart.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }

    }
}
