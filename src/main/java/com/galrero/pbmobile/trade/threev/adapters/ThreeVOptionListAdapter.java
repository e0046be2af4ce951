/*
 * Binds strategy results to list rows that show a title and up to two option legs, each with a
 * trade direction and a strike label. One row at a time is the checked row: it gets a highlight
 * colour and a visible analysis button. A tap on any row makes it checked, redraws the list and
 * sends message 215 with the index to the handler. A tap on the checked row's button sends message
 * 216 with that position. While the handler is null, taps only change the selection and send
 * nothing.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.threev.data.ThreeVResult;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbColorConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class ThreeVOptionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ThreeVResult> results;
	public Context context;
	private Handler handler;
	public static final int TYPE_CHICANG = 0;
	public static final int TYPE_CHEDAN = 1;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row shows as selected before any
	 * tap.
	 */
	private int checkedIndex = 0;

	public ThreeVOptionListAdapter(Context context,
			ArrayList<ThreeVResult> results, Handler handler) {
		this.context = context;
		this.results = results;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	public void setHandler(Handler mHandler){
		handler = mHandler;
	}
	
	public ArrayList<ThreeVResult> getDatas() {
		return results;
	}

	/**
	 * Swaps the list reference without redrawing; getCount and getView read the new list, but the
	 * rows on screen change only after the list is refreshed.
	 */
	public void setDatas(ArrayList<ThreeVResult> results) {
		this.results = results;
	}

	/**
	 * Sets the highlight index only; row colours change on the next getView pass.
	 */
	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public int getCount() {
		return results.size();
	}

	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if(position>=0&&position<getCount()){
			return results.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		View view = convertView;
		// A new row is inflated once, with its views looked up and coloured; recycled rows reuse
		// the holder stored in the tag.
		if (null == view) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.pb_3v_listview_item, null);
			holder.rootView = view
					.findViewById(R.id.llayout_3v_item);
			holder.option1Layout = (LinearLayout) view
					.findViewById(R.id.llayout_option1);
			holder.option2Layout = (LinearLayout) view
					.findViewById(R.id.llayout_option2);
			holder.monthText = (TextView) view.findViewById(R.id.tv_yuefen);
			holder.monthText.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
			holder.direction1Text = (TextView) view.findViewById(R.id.tv_mmfx_1);
			holder.direction1Text.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
			holder.strike1Text = (TextView) view.findViewById(R.id.tv_xqj_1);
			holder.strike1Text.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
			holder.direction2Text = (TextView) view.findViewById(R.id.tv_mmfx_2);
			holder.direction2Text.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
			holder.strike2Text = (TextView) view.findViewById(R.id.tv_xqj_2);
			holder.strike2Text.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
			holder.analyzeButton = (Button) view.findViewById(R.id.btn_fenxi);
			holder.analyzeButton.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
			
			
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if(position>=0&&position<getCount()){
			
			ThreeVResult result = results.get(position);
			// A null or empty title shows as --.
			if (result.optionTitle == null || result.optionTitle.isEmpty()) {
				holder.monthText.setText("--");
			} else {
				holder.monthText.setText(result.optionTitle);
			}

			// Only legs present in both lists are shown. With three directions and two option
			// records, count is 2 and both leg layouts appear; a count above 2 still shows just
			// the first two.
			int count = Math.min(result.mmlbList.size(), result.optionList.size());
			if (count <= 0) {
				holder.option1Layout.setVisibility(View.GONE);
				holder.option2Layout.setVisibility(View.GONE);
			} else if (count == 1) {
				holder.option1Layout.setVisibility(View.VISIBLE);
				holder.option2Layout.setVisibility(View.GONE);

				PbStockRecord record1 = result.optionList.get(0);

				// Direction codes "0" and "1" each map to their own label; any other code shows
				// --.
				if (result.mmlbList.get(0).equals("0")) {
					holder.direction1Text.setText("买");
				} else if (result.mmlbList.get(0).equals("1")) {
					holder.direction1Text.setText("卖");
				} else {
					holder.direction1Text.setText("--");
				}
				
				// field 307: strike price
				String price1 = PbViewTools.getStringByFieldID(record1,
						307);
				// OptionCP 0 and 1 choose the prefix before the strike text; any other value sets
				// no text on this bind.
				if (record1.OptionRecord.OptionCP == 0) {
					holder.strike1Text.setText("购 " + price1);
				} else if (record1.OptionRecord.OptionCP == 1) {
					holder.strike1Text.setText("沽 " + price1);
				}

			} else {
				holder.option1Layout.setVisibility(View.VISIBLE);
				holder.option2Layout.setVisibility(View.VISIBLE);

				PbStockRecord record1 = result.optionList.get(0);
				PbStockRecord record2 = result.optionList.get(1);

				if (result.mmlbList.get(0).equals("0")) {
					holder.direction1Text.setText("买");
				} else if (result.mmlbList.get(0).equals("1")) {
					holder.direction1Text.setText("卖");
				} else {
					holder.direction1Text.setText("--");
				}

				if (result.mmlbList.get(1).equals("0")) {
					holder.direction2Text.setText("买");
				} else if (result.mmlbList.get(1).equals("1")) {
					holder.direction2Text.setText("卖");
				} else {
					holder.direction2Text.setText("--");
				}

				String price1 = PbViewTools.getStringByFieldID(record1,
						307);
				if (record1.OptionRecord.OptionCP == 0) {
					holder.strike1Text.setText("购 " + price1);
				} else if (record1.OptionRecord.OptionCP == 1) {
					holder.strike1Text.setText("沽 " + price1);
				}
				String price2 = PbViewTools.getStringByFieldID(record2,
						307);
				if (record2.OptionRecord.OptionCP == 0) {
					holder.strike2Text.setText("购 " + price2);
				} else if (record2.OptionRecord.OptionCP == 1) {
					holder.strike2Text.setText("沽 " + price2);
				}
			}
			
			// A new listener is attached on each bind, so the captured position matches the row
			// this recycled view now shows.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onOptionClick(position,v);
				}
			});
			
			 
			// Only the checked row gets the highlight and a visible, wired analysis button. Other
			// rows make the button INVISIBLE, so it still takes up layout space.
			if (checkedIndex == position) {
				holder.rootView.setBackgroundColor(PbColorConstants.THREEV_COLOR_SELECT);
				holder.analyzeButton.setVisibility(View.VISIBLE);
				holder.analyzeButton.setOnClickListener(new ClickListener(position,holder));
			} else {
				holder.analyzeButton.setVisibility(View.INVISIBLE);
				holder.rootView.setBackgroundColor(PbThemeManager.getInstance()
						.getColorById("c_4_2"));
			}
		}
		
		return view;
	}

	/**
	 * The list is redrawn even when the tapped row was already checked. The message's arg1 is
	 * checkedIndex, which equals position after the update.
	 */
	final void onOptionClick(int position, View view) {
		if (checkedIndex != position) {
			setCheckedIndex(position);
		}
		
		notifyDataSetChanged();
		
		if(handler != null){
			Message msg = handler.obtainMessage();
			// 215: selected option changed
			msg.what = 215;
			msg.arg1 = checkedIndex;
			handler.sendMessage(msg);
		}
	}

	class ViewHolder {
		LinearLayout option1Layout, option2Layout;
		TextView monthText, direction1Text, strike1Text, direction2Text,
				strike2Text;
		Button analyzeButton;
		View rootView;
	}

	/**
	 * Remembers the row position and holder at bind time, so the analysis message reports the row
	 * whose button was tapped.
	 */
	@Instrumented
	class ClickListener implements View.OnClickListener{
		private int position;
		private ViewHolder holder;
		public ClickListener (int position,ViewHolder holder){
			this.position = position;
			this.holder  = holder;
		}
		@Override
		public void onClick(View v) {
			// The enter and end calls bracket the handling; the early return for a null handler
			// also calls end, so every enter is paired.
			MethodInfo.onClickEventEnter(v, ThreeVOptionListAdapter.class);
			// Only a click on this holder's analysis button sends a message; this listener is
			// attached only to that button.
			if (v==holder.analyzeButton) {
				if(handler == null){
					MethodInfo.onClickEventEnd();
					return;
				}
				Message msg = handler.obtainMessage();
				// 216: open analysis for the selected option
				msg.what = 216;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
			MethodInfo.onClickEventEnd();
		}
	}
}
