/*
 * Backs a list whose rows scroll sideways, where each row shows one option contract: columns read
 * from its quote record, and further columns computed with its underlying contract's record.
 * getView creates a holder for each new row view and registers the row's scroll view with
 * hqFragment when that field is non-null, otherwise with the hosting activity. It then fills two
 * records from the shared quote data manager and writes their fields into the columns. A row whose
 * option record or underlying quote is missing shows "--" in every column. Tapping a row opens the
 * stock detail page, unless a login check shows the register page first.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbSaiXuanQQListAdapter extends PbBaseHQAdapter {
	/**
	 * Created lazily on the first bind and then overwritten for every row; it holds the underlying
	 * record found by searchBiaoDi for the row being bound.
	 */
	private PbStockRecord biaoDiRecord;// 标的商品
	private List<PbCodeInfo> codeInfos;

	private LayoutInflater inflater;

	/**
	 * Each holder that getView creates is appended here and none is removed in this class, so the
	 * list holds one entry for every row view inflated so far.
	 */
	public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

	private Context context;

	private PbBaseActivity baseActivity;

	private View titleView;

	private DisplayMetrics screenMetrics;

	/**
	 * A single record reused for all rows: getData overwrites it for each bound row, and its
	 * fields are copied into text views before the next bind.
	 */
	private PbStockRecord stockRecord;

	public List<PbCodeInfo> getDatas() {
		return codeInfos;
	}

	/**
	 * The list reference is replaced rather than copied, and the list is refreshed at once.
	 * Passing null empties the list, because getCount then returns 0.
	 */
	public void setDatas(List<PbCodeInfo> datas) {
		this.codeInfos = datas;
		notifyDataSetChanged();
	}

	public PbSaiXuanQQListAdapter(Context context, List<PbCodeInfo> codes, View titleView) {
		super();
		this.codeInfos = codes;
		inflater = LayoutInflater.from(context);
		this.titleView = titleView;
		this.context = context;
		screenMetrics = PbViewTools.getScreenSize(this.context);
		// The context must be a PbBaseActivity, because getView registers scroll views with it;
		// any other context fails this cast when the adapter is built.
		baseActivity = (PbBaseActivity) context;
	}

	@Override
	public int getCount() {
		if(null == codeInfos){
			return 0;
		}
		return codeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Only a null list is guarded; an out-of-range position still goes to the list lookup.
		if (null == codeInfos) {
			return null;
		}
		return codeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call instead
	 * of using a local variable.
	 */
	private ViewHolder currentHolder = null;

	private PbHQBaseFragment hqFragment = null;

	class ViewHolder {
		PbCHScrollView scrollView;
		LinearLayout leftLayout;// 左侧
		LinearLayout contentLayout;// 内容可滚动部分
		View bottomLine;
		// 内容可滚动部分
		TextView text1;
        TextView subText1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		TextView text6;
		TextView text7;
		TextView text8;
		TextView text9;
		TextView text10;
		TextView text11;
		TextView text12;
		TextView text13;
		TextView text14;
		TextView text15;
		TextView text16;
		TextView text17;
		TextView text18;
		TextView text19;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Building the holder and adding it to mHolderList both run while holding the
			// adapter's lock.
			synchronized (this) {
				currentHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
				PbObserverCHScrollView hScrollView = (PbObserverCHScrollView) convertView
						.findViewById(R.id.item_scroll);

				// When hqFragment is non-null it receives the scroll view; otherwise the activity
				// gets it, but only if the view was found in the layout.
				if (hqFragment != null) {
					hqFragment.addHViews(hScrollView);
				}
				else {
					// 添加头和内容的水平滚动事件
					if (hScrollView != null) {
						baseActivity.addHViews(hScrollView);
					}
				}

				currentHolder.scrollView = hScrollView;
				currentHolder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);

				// 左边可以点击的layout
				currentHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.layout);
				currentHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);
				// 内容部分
				currentHolder.text1 = (TextView) convertView.findViewById(R.id.item1);
				currentHolder.subText1 = (TextView) convertView.findViewById(R.id.item1_xqj);
				ViewGroup.LayoutParams layoutParams = currentHolder.text1.getLayoutParams();
				// Each of the 19 columns is 2/7 of the screen width with integer division, e.g.
				// 1080 * 2 / 7 = 308 px. About three and a half columns fit on screen, so the row
				// must scroll sideways.
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text1.setLayoutParams(layoutParams);

				currentHolder.text2 = (TextView) convertView.findViewById(R.id.item2);
				layoutParams = currentHolder.text2.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text2.setLayoutParams(layoutParams);

				currentHolder.text3 = (TextView) convertView.findViewById(R.id.item3);
				layoutParams = currentHolder.text3.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text3.setLayoutParams(layoutParams);

				currentHolder.text4 = (TextView) convertView.findViewById(R.id.item4);
				layoutParams = currentHolder.text4.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text4.setLayoutParams(layoutParams);

				currentHolder.text5 = (TextView) convertView.findViewById(R.id.item5);
				layoutParams = currentHolder.text5.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text5.setLayoutParams(layoutParams);

				currentHolder.text6 = (TextView) convertView.findViewById(R.id.item6);
				layoutParams = currentHolder.text6.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text6.setLayoutParams(layoutParams);

				currentHolder.text7 = (TextView) convertView.findViewById(R.id.item7);
				layoutParams = currentHolder.text7.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text7.setLayoutParams(layoutParams);

				currentHolder.text8 = (TextView) convertView.findViewById(R.id.item8);
				layoutParams = currentHolder.text8.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text8.setLayoutParams(layoutParams);

				currentHolder.text9 = (TextView) convertView.findViewById(R.id.item9);
				layoutParams = currentHolder.text9.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text9.setLayoutParams(layoutParams);

				currentHolder.text10 = (TextView) convertView.findViewById(R.id.item10);
				layoutParams = currentHolder.text10.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text10.setLayoutParams(layoutParams);

				currentHolder.text11 = (TextView) convertView.findViewById(R.id.item11);
				layoutParams = currentHolder.text11.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text11.setLayoutParams(layoutParams);

				currentHolder.text12 = (TextView) convertView.findViewById(R.id.item12);
				layoutParams = currentHolder.text12.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text12.setLayoutParams(layoutParams);

				currentHolder.text13 = (TextView) convertView.findViewById(R.id.item13);
				layoutParams = currentHolder.text13.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text13.setLayoutParams(layoutParams);

				currentHolder.text14 = (TextView) convertView.findViewById(R.id.item14);
				layoutParams = currentHolder.text14.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text14.setLayoutParams(layoutParams);

				currentHolder.text15 = (TextView) convertView.findViewById(R.id.item15);
				layoutParams = currentHolder.text15.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text15.setLayoutParams(layoutParams);

				currentHolder.text16 = (TextView) convertView.findViewById(R.id.item16);
				layoutParams = currentHolder.text16.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text16.setLayoutParams(layoutParams);

				currentHolder.text17 = (TextView) convertView.findViewById(R.id.item17);
				layoutParams = currentHolder.text17.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text17.setLayoutParams(layoutParams);

				currentHolder.text18 = (TextView) convertView.findViewById(R.id.item18);
				layoutParams = currentHolder.text18.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text18.setLayoutParams(layoutParams);

				currentHolder.text19 = (TextView) convertView.findViewById(R.id.item19);
				layoutParams = currentHolder.text19.getLayoutParams();
				layoutParams.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.text19.setLayoutParams(layoutParams);

				// The tag lets the else branch find this holder again when the row view is
				// recycled.
				convertView.setTag(currentHolder);
				mHolderList.add(currentHolder);
			}

		}
		else {
			currentHolder = (ViewHolder) convertView.getTag();
		}

		// 此时currentHolder为当前选择的item

		PbCodeInfo codeInfo = codeInfos.get(position);

		// 点击事件
		currentHolder.leftLayout.setOnClickListener(new clickListener(position, currentHolder));
		// A new listener is attached on every bind, so the position it captures always matches the
		// data the row now shows.
		currentHolder.contentLayout.setOnClickListener(new clickListener(position, currentHolder));

		// Both records are created only once, on the first bind, and are then reused for all later
		// rows.
		if (stockRecord == null) {
			stockRecord = new PbStockRecord();
		}
		if (biaoDiRecord == null) {
			biaoDiRecord = new PbStockRecord();
		}

		// Fills stockRecord with the quote for this row's market and contract from the shared
		// quote data.
		PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
		
		// An empty OptionRecord means there is no option data for this contract, so every column
		// shows "--" and no underlying lookup is made.
		if (stockRecord.OptionRecord == null) {
			showEmptyRow(currentHolder);
			return convertView;
		}

		// The underlying is looked up by the market and code stored in the option record.
		PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord, stockRecord.OptionRecord.StockMarket,
				stockRecord.OptionRecord.StockCode);

		// Without the underlying quote the computed columns cannot be filled, so the whole row
		// falls back to "--".
		if (stockRecord.OptionRecord == null || biaoDiRecord.HQRecord == null) {
			showEmptyRow(currentHolder);
			return convertView;
		}

		// Field 22 is split into two parts by the helper: the first part goes to text1 and the
		// second to subText1. A null value or a failed split shows "--" in both.
		String symbol = PbViewTools.getStringByFieldID(stockRecord, 22);
        if (symbol == null) {
            currentHolder.text1.setText("--");
            currentHolder.subText1.setText("--");
        }
        else {
            ArrayList<String> jg = new ArrayList<String>();
            boolean result = PbDataTools.separateStringByGouGuorCP(symbol, jg);
            if (result) {
                currentHolder.text1.setText(jg.get(0));
                currentHolder.subText1.setText(jg.get(1));
            }
            else
            {
                currentHolder.text1.setText("--");
                currentHolder.subText1.setText("--");
            }
        }
        // Columns text2 to text9 are read from the option record alone.
        currentHolder.text2.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
		currentHolder.text3.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
		currentHolder.text4.setText(PbViewTools.getStringByFieldID(stockRecord, 23));
		currentHolder.text5.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
		currentHolder.text6.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
		currentHolder.text7.setText(PbViewTools.getStringByFieldID(stockRecord, 6));
		currentHolder.text8.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
		currentHolder.text9.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
		// From text10 on, the underlying record is passed as well, for the columns computed
		// against it.
		currentHolder.text10.setText(PbViewTools.getStringByFieldID(stockRecord, 320, biaoDiRecord));
		currentHolder.text11.setText(PbViewTools.getStringByFieldID(stockRecord, 319, biaoDiRecord));
		currentHolder.text12.setText(PbViewTools.getStringByFieldID(stockRecord, 300, biaoDiRecord));
		currentHolder.text13.setText(PbViewTools.getStringByFieldID(stockRecord, 301, biaoDiRecord));
		currentHolder.text14.setText(PbViewTools.getStringByFieldID(stockRecord, 304, biaoDiRecord));
		currentHolder.text15.setText(PbViewTools.getStringByFieldID(stockRecord, 314, biaoDiRecord));
		currentHolder.text16.setText(PbViewTools.getStringByFieldID(stockRecord, 315, biaoDiRecord));
		currentHolder.text17.setText(PbViewTools.getStringByFieldID(stockRecord, 317, biaoDiRecord));
		currentHolder.text18.setText(PbViewTools.getStringByFieldID(stockRecord, 316, biaoDiRecord));
		currentHolder.text19.setText(PbViewTools.getStringByFieldID(stockRecord, 318, biaoDiRecord));

		// Runs after text2's text has been set from the same field 5; text2 gets no setTextColor
		// in the block below, unlike text3 to text19.
		getHQDownUpPrice(5, currentHolder.text2, biaoDiRecord, stockRecord);

		// The name columns use a fixed theme color, while the other columns take a color from
		// their field value.
		currentHolder.text1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        currentHolder.subText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		currentHolder.text3.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
		currentHolder.text4.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
		currentHolder.text5.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
		currentHolder.text6.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
		currentHolder.text7.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 6));
		currentHolder.text8.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 305));
		currentHolder.text9.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
		// The colors of the underlying-based columns are looked up from the option record only,
		// without the underlying record.
		currentHolder.text10.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 320));
		currentHolder.text11.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 319));
		currentHolder.text12.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 300));
		currentHolder.text13.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 301));
		currentHolder.text14.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 304));
		currentHolder.text15.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 314));
		currentHolder.text16.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 315));
		currentHolder.text17.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 317));
		currentHolder.text18.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 316));
		currentHolder.text19.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 318));

        // The divider and the row background are set from theme color keys on every full bind, so
        // recycled rows follow the current theme.
        currentHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	/**
	 * Sets columns text1, subText1 and text2 to text19 to "--".
	 */
	private void showEmptyRow(ViewHolder holder)
    {
        holder.text1.setText("--");
        holder.subText1.setText("--");
        holder.text2.setText("--");
        holder.text3.setText("--");
        holder.text4.setText("--");
        holder.text5.setText("--");
        holder.text6.setText("--");
        holder.text7.setText("--");
        holder.text8.setText("--");
        holder.text9.setText("--");
        holder.text10.setText("--");
        holder.text11.setText("--");
        holder.text12.setText("--");
        holder.text13.setText("--");
        holder.text14.setText("--");
        holder.text15.setText("--");
        holder.text16.setText("--");
        holder.text17.setText("--");
        holder.text18.setText("--");
        holder.text19.setText("--");
    }
	
	/**
	 * Holds the row position and holder from bind time; the contract itself is read from codeInfos
	 * only when a click happens.
	 */
	@Instrumented
	class clickListener implements View.OnClickListener, View.OnTouchListener {
		private int position;
		private ViewHolder holder;

		public clickListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Each onClickEventEnter must be matched by onClickEventEnd, so both the early return
			// and the normal path call it.
			MethodInfo.onClickEventEnter(v, PbSaiXuanQQListAdapter.class);
			// The listener is attached only to these two layouts, so this check passes for any
			// click that reaches it.
			if (v == holder.leftLayout || v == holder.contentLayout) {

				// A visitor without a token gets the register page instead of the detail page, but
				// only when the detail page is set to require a login check.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
					//验证登录
					PbRegisterManager.getInstance().showRegisterPage(false);
					MethodInfo.onClickEventEnd();
					return;
				}
				// The position indexes the current list, so after setDatas it points to an entry
				// of the new list.
				PbCodeInfo codeInfo = codeInfos.get(position);
				PbGlobalData.getInstance().mCurrentStockArray.clear();
				// The detail page gets the market, code and group flag under the keys "market",
				// "code" and "groupflag".
				Intent intent = new Intent();
				intent.putExtra("market", codeInfo.MarketID);
				intent.putExtra("code", codeInfo.ContractID);
				intent.putExtra("groupflag", codeInfo.GroupFlag);
				// The context is cast to Activity for the jump command.
				PbUICommand jumpCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) context, intent,
						false);
				PbUIManager.getInstance().execUICommand(jumpCmd);
			}
			MethodInfo.onClickEventEnd();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;// false时子view能成功回调

		}
	}

}
