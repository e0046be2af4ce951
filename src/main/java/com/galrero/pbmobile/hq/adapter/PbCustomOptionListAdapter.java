/*
 * Binds a list of option quote records to rows of a horizontally scrolling list, each row holding
 * a two-line contract name and eighteen more data columns. getView inflates a row once, or reuses
 * it through its tagged ViewHolder. It registers the row's scroll view with the owning fragment or
 * activity, then fills the record and biaoDiRecord from PbHQDataManager and writes each column's
 * text and colour through PbViewTools. The fields currentHolder, currentRecord and biaoDiRecord
 * are shared scratch state that every getView call overwrites. Tapping a row goes through
 * clickListener, which may show the register page or open the stock detail page through
 * PbUIManager.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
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
import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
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

/**
 * Either constructor can be used. The first stores a fragment and the second stores an activity,
 * and getView uses whichever one is set to register each row's scroll view.
 */
public class PbCustomOptionListAdapter extends PbBaseHQAdapter{
	private LayoutInflater inflater;
	private List<PbStockRecord> datas;
	private Context context;
	private Application application;
	private DisplayMetrics screenMetrics;
	private PbHQBaseFragment fragment;
	private PbBaseActivity activity;

	private View headerView;
	/**
	 * Holds the ViewHolder of every row ever inflated, in creation order. It grows only when a new
	 * row is inflated, because reused rows are not added again.
	 */
	public List<ViewHolder> mHolderList=new ArrayList<ViewHolder>();
	/**
	 * This is overwritten on every getView call, so its value only describes the row bound most
	 * recently.
	 */
	private ViewHolder currentHolder = null;
	private PbStockRecord currentRecord;

	/**
	 * The context must be an Activity, and the fragment must be a PbQiQuanFragment, or the casts
	 * below throw ClassCastException. The activity field stays null, so only the fragment path in
	 * getView may run.
	 */
	public PbCustomOptionListAdapter(Context context, PbHQBaseFragment fragment, List<PbStockRecord> datas, View headerView){
		super();
		this.datas=datas;
		this.headerView = headerView;
		inflater=LayoutInflater.from(context);
		this.context = context;
		application = ((Activity) context).getApplication();
		this.screenMetrics = PbViewTools.getScreenSize(this.context);
		this.fragment = (PbQiQuanFragment)fragment;
	}

	/**
	 * The context must be a PbBaseActivity. With fragment left null, getView registers scroll
	 * views with this activity, and application is never set.
	 */
	public PbCustomOptionListAdapter(Context context, List<PbStockRecord> datas, View headerView) {
		this.datas=datas;
		inflater=LayoutInflater.from(context);
		this.headerView = headerView;
		this.context = context;
		this.screenMetrics = PbViewTools.getScreenSize(this.context);
		this.activity = (PbBaseActivity)context;
	}

	public List<PbStockRecord> getDatas() {
		return datas;
	}

	/**
	 * Only the reference is replaced, and nothing is refreshed here, so the list shows the new
	 * rows only after the caller triggers a redraw.
	 */
	public void setDatas(List<PbStockRecord> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getView, which would
		// dereference datas without a check.
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list still throws from List.get, and only a null list is guarded.
		return datas==null?null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			synchronized(this){
				currentHolder = new ViewHolder();
				// The row is inflated with no parent, so the root layout params from the XML are
				// not applied to the row itself.
				convertView=inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);

				PbObserverCHScrollView scrollView1 = (PbObserverCHScrollView)convertView.findViewById(R.id.item_scroll);

				// The fragment path passes the scroll view even when findViewById found none. Only
				// the activity path skips a null one.
				if (fragment != null) {
					fragment.addHViews(scrollView1);
				} else {
					if (scrollView1 != null) {
						activity.addHViews(scrollView1);
					}
				}

				currentHolder.scrollView = scrollView1;

				currentHolder.bottomLine = convertView.findViewById(R.id.line_bottom);

				currentHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				currentHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);

				currentHolder.item1View = (TextView) convertView.findViewById(R.id.item1);
				currentHolder.item1XqjView = (TextView) convertView.findViewById(R.id.item1_xqj);
				ViewGroup.LayoutParams params = currentHolder.item1View.getLayoutParams();
				// Each column gets 2/7 of the screen width, computed in integer pixels. For
				// example, with a 1080 px wide screen, 1080 * 2 / 7 = 308 px, so about three and a
				// half columns fit on screen before scrolling.
				params.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item1View.setLayoutParams(params);

				currentHolder.item2View = (TextView) convertView.findViewById(R.id.item2);
				ViewGroup.LayoutParams params1 = currentHolder.item2View.getLayoutParams();
				params1.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item2View.setLayoutParams(params1);

				currentHolder.item3View = (TextView) convertView.findViewById(R.id.item3);
				ViewGroup.LayoutParams params2 = currentHolder.item3View.getLayoutParams();
				params2.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item3View.setLayoutParams(params2);

				currentHolder.item4View = (TextView) convertView.findViewById(R.id.item4);
				ViewGroup.LayoutParams params3 = currentHolder.item4View.getLayoutParams();
				params3.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item4View.setLayoutParams(params3);

				currentHolder.item5View = (TextView) convertView.findViewById(R.id.item5);
				ViewGroup.LayoutParams params4 = currentHolder.item5View.getLayoutParams();
				params4.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item5View.setLayoutParams(params4);

				currentHolder.item6View = (TextView) convertView.findViewById(R.id.item6);
				ViewGroup.LayoutParams params5 = currentHolder.item6View.getLayoutParams();
				params5.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item6View.setLayoutParams(params5);

				currentHolder.item7View = (TextView) convertView.findViewById(R.id.item7);
				ViewGroup.LayoutParams params6 = currentHolder.item7View.getLayoutParams();
				params6.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item7View.setLayoutParams(params6);

				currentHolder.item8View = (TextView) convertView.findViewById(R.id.item8);
				ViewGroup.LayoutParams params7 = currentHolder.item8View.getLayoutParams();
				params7.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item8View.setLayoutParams(params7);

				currentHolder.item9View = (TextView) convertView.findViewById(R.id.item9);
				ViewGroup.LayoutParams params8 = currentHolder.item9View.getLayoutParams();
				params8.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item9View.setLayoutParams(params8);

				currentHolder.item10View = (TextView) convertView.findViewById(R.id.item10);
				ViewGroup.LayoutParams params9 = currentHolder.item10View.getLayoutParams();
				params9.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item10View.setLayoutParams(params9);

				currentHolder.item11View = (TextView) convertView.findViewById(R.id.item11);
				ViewGroup.LayoutParams params10 = currentHolder.item11View.getLayoutParams();
				params10.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item11View.setLayoutParams(params10);

				currentHolder.item12View = (TextView) convertView.findViewById(R.id.item12);
				ViewGroup.LayoutParams params11 = currentHolder.item12View.getLayoutParams();
				params11.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item12View.setLayoutParams(params11);

				currentHolder.item13View = (TextView) convertView.findViewById(R.id.item13);
				ViewGroup.LayoutParams params12 = currentHolder.item13View.getLayoutParams();
				params12.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item13View.setLayoutParams(params12);

				currentHolder.item14View = (TextView) convertView.findViewById(R.id.item14);
				ViewGroup.LayoutParams params13 = currentHolder.item14View.getLayoutParams();
				params13.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item14View.setLayoutParams(params13);

				currentHolder.item15View = (TextView) convertView.findViewById(R.id.item15);
				ViewGroup.LayoutParams params14 = currentHolder.item15View.getLayoutParams();
				params14.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item15View.setLayoutParams(params14);

				currentHolder.item16View = (TextView) convertView.findViewById(R.id.item16);
				ViewGroup.LayoutParams params15 = currentHolder.item16View.getLayoutParams();
				params15.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item16View.setLayoutParams(params15);

				currentHolder.item17View = (TextView) convertView.findViewById(R.id.item17);
				ViewGroup.LayoutParams params16 = currentHolder.item17View.getLayoutParams();
				params16.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item17View.setLayoutParams(params16);

				currentHolder.item18View = (TextView) convertView.findViewById(R.id.item18);
				ViewGroup.LayoutParams params17 = currentHolder.item18View.getLayoutParams();
				params17.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item18View.setLayoutParams(params17);

				currentHolder.item19View = (TextView) convertView.findViewById(R.id.item19);
				ViewGroup.LayoutParams params18 = currentHolder.item19View.getLayoutParams();
				params18.width = screenMetrics.widthPixels * 2 / 7;
				currentHolder.item19View.setLayoutParams(params18);

				// The tag lets a recycled convertView skip inflation and reuse these lookups in
				// the else branch.
				convertView.setTag(currentHolder);
				mHolderList.add(currentHolder);
			}
		} else {
			currentHolder = (ViewHolder) convertView.getTag();
		}

		currentRecord = datas.get(position);
		// Fresh listeners are attached on every bind, so a recycled row carries the position it
		// now shows rather than the one it was inflated for.
		currentHolder.layout.setOnClickListener(new clickListener(position, currentHolder));
		currentHolder.contentLayout.setOnClickListener(new clickListener(position, currentHolder));
		// Without option data the row is blanked and returned early, so no colours are set. A
		// recycled row keeps the colours from its previous binding.
		if(currentRecord.OptionRecord == null){
			// All columns, including the contract-name pair, are reset.
			resetTexts(currentHolder);
			return convertView;
		}

		// One record is created lazily and shared by all rows. searchBiaoDi refills it for each
		// row before it is read.
		if(biaoDiRecord == null){
			biaoDiRecord = new PbStockRecord();
		}

		// This fills the current record's fields in place before any column is read, and
		// searchBiaoDi then fills biaoDiRecord using the market and code stored in the option
		// record.
		PbHQDataManager.getInstance().getHQData_QQ().
				getData(currentRecord, currentRecord.MarketID, currentRecord.ContractID, false);
		PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDiRecord,
				currentRecord.OptionRecord.StockMarket, currentRecord.OptionRecord.StockCode);

		// If no HQRecord was found for biaoDiRecord, the row is blanked. Like the branch above, it
		// returns before any colour is set.
		if(biaoDiRecord.HQRecord == null){
			resetTexts(currentHolder);
			return convertView;
		}
		// Field 22 is split into two parts for item1View and item1XqjView. This reads index 0 and
		// 1, so it relies on separateStringByGouGuorCP adding at least two entries whenever it
		// returns true.
		String contractName = PbViewTools.getStringByFieldID(currentRecord, 22);
		if (contractName == null) {
			currentHolder.item1View.setText("--");
			currentHolder.item1XqjView.setText("--");
		} else {
			ArrayList<String> lineStr = new ArrayList<String>();
			if (PbDataTools.separateStringByGouGuorCP(contractName, lineStr)) {
				currentHolder.item1View.setText(lineStr.get(0));
				currentHolder.item1XqjView.setText(lineStr.get(1));
			}

			else {
				currentHolder.item1View.setText("--");
				currentHolder.item1XqjView.setText("--");
			}
		}
		// Columns 2 to 9 are formatted from the option record alone. Columns 10 to 19 also pass
		// biaoDiRecord for their text, although their colours below use only the option record.
		currentHolder.item2View.setText(PbViewTools.getStringByFieldID(currentRecord, 5));
		currentHolder.item3View.setText(PbViewTools.getStringByFieldID(currentRecord, 17));
		currentHolder.item4View.setText(PbViewTools.getStringByFieldID(currentRecord, 23));
		currentHolder.item5View.setText(PbViewTools.getStringByFieldID(currentRecord, 72));
		currentHolder.item6View.setText(PbViewTools.getStringByFieldID(currentRecord, 73));
		currentHolder.item7View.setText(PbViewTools.getStringByFieldID(currentRecord, 6));
		currentHolder.item8View.setText(PbViewTools.getStringByFieldID(currentRecord, 305));
		currentHolder.item9View.setText(PbViewTools.getStringByFieldID(currentRecord, 306));
		currentHolder.item10View.setText(PbViewTools.getStringByFieldID(currentRecord, 320,biaoDiRecord));
		currentHolder.item11View.setText(PbViewTools.getStringByFieldID(currentRecord, 319,biaoDiRecord));
		currentHolder.item12View.setText(PbViewTools.getStringByFieldID(currentRecord, 300,biaoDiRecord));
		currentHolder.item13View.setText(PbViewTools.getStringByFieldID(currentRecord, 301,biaoDiRecord));
		currentHolder.item14View.setText(PbViewTools.getStringByFieldID(currentRecord, 304,biaoDiRecord));
		currentHolder.item15View.setText(PbViewTools.getStringByFieldID(currentRecord, 314,biaoDiRecord));
		currentHolder.item16View.setText(PbViewTools.getStringByFieldID(currentRecord, 315,biaoDiRecord));
		currentHolder.item17View.setText(PbViewTools.getStringByFieldID(currentRecord, 317,biaoDiRecord));
		currentHolder.item18View.setText(PbViewTools.getStringByFieldID(currentRecord, 316,biaoDiRecord));
		currentHolder.item19View.setText(PbViewTools.getStringByFieldID(currentRecord, 318,biaoDiRecord));
		// item2View is the only data column without a setTextColor call below. Instead it is
		// handed to getHQDownUpPrice from the base adapter together with both records.
		getHQDownUpPrice(5, currentHolder.item2View, biaoDiRecord, currentRecord);
		currentHolder.item1View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		currentHolder.item1XqjView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		currentHolder.item3View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 17));
		currentHolder.item4View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 23));
		currentHolder.item5View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 72));
		currentHolder.item6View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 73));
		currentHolder.item7View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 6));
		currentHolder.item8View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 305));
		currentHolder.item9View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 306));
		currentHolder.item10View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 320));
		currentHolder.item11View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 319));
		currentHolder.item12View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 300));
		currentHolder.item13View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 301));
		currentHolder.item14View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 304));
		currentHolder.item15View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 314));
		currentHolder.item16View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 315));
		currentHolder.item17View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 317));
		currentHolder.item18View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 316));
		currentHolder.item19View.setTextColor(PbViewTools.getColorByFieldID(currentRecord, 318));
		// Theme colours are read again on every full bind, so a rebind picks up the current theme.
		// Rows that return early keep their old colours.
		currentHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	/**
	 * Blanks every data column, including the contract-name pair.
	 */
	private void resetTexts(ViewHolder holder){
		holder.item1View.setText("--");
		holder.item1XqjView.setText("--");
		holder.item2View.setText("--");
		holder.item3View.setText("--");
		holder.item4View.setText("--");
		holder.item5View.setText("--");
		holder.item6View.setText("--");
		holder.item7View.setText("--");
		holder.item8View.setText("--");
		holder.item9View.setText("--");
		holder.item10View.setText("--");
		holder.item11View.setText("--");
		holder.item12View.setText("--");
		holder.item13View.setText("--");
		holder.item14View.setText("--");
		holder.item15View.setText("--");
		holder.item16View.setText("--");
		holder.item17View.setText("--");
		holder.item18View.setText("--");
		holder.item19View.setText("--");
	}

	/**
	 * This is shared scratch state for getView and is only valid during the bind that last filled
	 * it.
	 */
	private PbStockRecord biaoDiRecord;

	/**
	 * These are cached view lookups for one inflated row, so a rebind avoids repeated findViewById
	 * calls. item1View and item1XqjView hold the two parts of the split contract name.
	 */
	class ViewHolder {
		PbCHScrollView scrollView;
		LinearLayout layout;
		LinearLayout contentLayout;
		TextView item1View;
		TextView item1XqjView;
		TextView item2View;
		TextView item3View;
		TextView item4View;
		TextView item5View;
		TextView item6View;
		TextView item7View;
		TextView item8View;
		TextView item9View;
		TextView item10View;
		TextView item11View;
		TextView item12View;
		TextView item13View;
		TextView item14View;
		TextView item15View;
		TextView item16View;
		TextView item17View;
		TextView item18View;
		TextView item19View;
		View bottomLine;
	}

	@Instrumented
	class clickListener implements View.OnClickListener,View.OnTouchListener {
		private int position;
		private ViewHolder holder;

		public clickListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View arg0) {
			// The enter call is matched by exactly one onClickEventEnd on each exit path,
			// including the early return for the register page.
			MethodInfo.onClickEventEnter(arg0, PbCustomOptionListAdapter.class);
			if (arg0 == holder.layout || arg0 == holder.contentLayout) {
				/*
				 * 点击某一个期权
				 */
				// 首先判断是否需要登录
				if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
					// Only a visitor without a token is checked. If the detail page requires
					// login, the register page is shown instead and navigation stops.
					if (PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
						PbRegisterManager.getInstance().showRegisterPage(false);
						MethodInfo.onClickEventEnd();
						return;
					}
				}

				// The position is resolved against datas when the tap happens. If setDatas
				// replaced the list since the last bind, this reads the new list.
				PbStockRecord record = datas.get(position);
				// The global stock array is emptied before the detail page opens, and only the
				// tapped record's market, code and group flag are passed in the intent.
				PbGlobalData.getInstance().mCurrentStockArray.clear();

				Intent intent = new Intent();
				intent.putExtra("market", record.MarketID);
				intent.putExtra("code", record.ContractID);
				intent.putExtra("groupflag", record.GroupFlag);
				// The stored context is cast to Activity for the command, which holds for both
				// constructors since each needs an Activity context.
				PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) context, intent, false);
				PbUIManager.getInstance().execUICommand(command);
			}
			MethodInfo.onClickEventEnd();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves touch events unconsumed, so normal click handling still runs.
			return false;
		}
	}
}
