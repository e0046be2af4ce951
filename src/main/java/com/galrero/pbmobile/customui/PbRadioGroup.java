/*
 * Builds a horizontal row of equal-width, text-only tabs whose labels depend on a type code, then
 * keeps their colors in step with the theme. initRadioButton runs once per instance. It picks the
 * label list, adds one RadioButton per label with ids 0 to n-1, applies the theme through
 * refreshWithTheme and sets the initialized flag. setConditionButtonEnable acts only after that
 * flag is set, and only on a tab labelled "条件单", which only type "8" can add.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbRadioGroup extends RadioGroup {
	public static final int RADIO_1 = 1;
	public static final int RADIO_2 = 2;
	public static final int RADIO_3 = 3;
	public static final int RADIO_4 = 4;
	private int buttonCount = 4; //默认为4个RadioButton 单元
	private String[] tabNamesForType6 = {"下单","委托","成交","持仓"};
	private String[] tabNamesForType8 = {"下单","委托","成交","持仓","条件单"};
	private String[] tabNamesForType0 = {"买入","卖出","委托","成交","持仓"};

	private String[] tabNamesForType7 = {"下单","委托","成交","持仓"};
	private String[] tabNamesForType10 = {"下单","委托","成交","持仓"};

	private boolean initialized = false;

	private int backgroundColor = Color.rgb(0xf3, 0xf3, 0xf3);

	public PbRadioGroup(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public PbRadioGroup(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Type codes "6", "8", "0", "7" and "10" each map to a label list. Any other code yields no
	 * tabs but still marks the group initialized, so a later call cannot add them.
	 */
	public void initRadioButton(Context context, String type) {
		if(initialized) return;
		List<String> tabs = new ArrayList<>();

		// With 3v enabled, type "6" gets five tabs, the fifth labelled "3v"; otherwise it gets
		// four.
		if(type.equals("6")){
			if(PbGlobalData.getInstance().get3vEnable()){
				tabNamesForType6 = new String[]{"下单","委托","成交","持仓", "3v"};
			} else {
				tabNamesForType6 = new String[]{"下单","委托","成交","持仓"};
			}
			for(int i = 0 ; i < tabNamesForType6.length ; i ++) {
				tabs.add(tabNamesForType6[i]);
			}
		} else if(type.equals("8")) {

			for(int i = 0 ; i < tabNamesForType8.length ; i ++) {

				// The "条件单" tab is kept only when cloud trade is supported and the user is not a
				// visitor without a token; otherwise it is skipped and type "8" shows four tabs.
				boolean isBaodanCloudTrade = PbGlobalData.getInstance().checkCloudTradeSupport(-1,-1);
				if(isBaodanCloudTrade && !PbRegisterManager.getInstance().isVisitorWithoutToken()) {

				} else {//剔除报单条件单入口


					if("条件单".equals(tabNamesForType8[i])) continue;

				}

				tabs.add(tabNamesForType8[i]);
			}

		} else if(type.equals("0")) {

			for(int i = 0 ; i < tabNamesForType0.length ; i ++) {
				tabs.add(tabNamesForType0[i]);
			}

		} else if(type.equals("7")) {
			for(int i = 0 ; i < tabNamesForType7.length ; i ++) {
				tabs.add(tabNamesForType7[i]);
			}

		} else if(type.equals("10")) {
			for(int i = 0 ; i < tabNamesForType10.length ; i ++) {
				tabs.add(tabNamesForType10[i]);
			}
		}

		// buttonCount follows the real list, so the loop below and the weights match however many
		// labels survived the filtering.
		buttonCount = tabs.size();

		ColorStateList colorStateList = createTextColorStateList();
		// 添加控件
		for (int i = 0; i < buttonCount; i++) {
			RadioButton button = new RadioButton(context);
			Drawable drawable = getContext().getResources().getDrawable(R.drawable.pb_newtrade_radiogroup_bottomview_selector);
			// setCompoundDrawables uses the drawable's own bounds, so without these bounds the
			// bottom indicator would have zero size and would not draw.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			button.setCompoundDrawables(null, null, null, drawable);

			button.setText(tabs.get(i));
			button.setGravity(Gravity.CENTER);
			// A transparent button drawable hides the radio circle, so only the text color and the
			// bottom indicator show the checked state.
			button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			button.setTextColor(colorStateList);
			//外面设置选中 需要 findViewById(RadioId)
			button.setId(i);
			//按照固定比例划分 不使用wrap content 通过weight实现
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Zero width with weight 1 splits the row evenly: five tabs each get one fifth of the
			// width, whatever the length of their text.
			params.width = 0;
			params.weight = 1.0f;
			this.addView(button, params);
		}

		refreshWithTheme();

		// The flag is set only after the buttons exist, so a repeat call returns early instead of
		// adding a second row.
		initialized = true;
	}

	public void refreshWithTheme(){

		int bgColor = PbThemeManager.getInstance().getColorById("c_3_1");
		setBackgroundColor(bgColor);

		for(int i = 0 ; i < getChildCount() ; i ++){
			View view = getChildAt(i);
			if(view != null && view instanceof RadioButton) {
				((RadioButton)view).setTextColor(createTextColorStateList());
			}
		}
	}

	/**
	 * The first matching state set wins and the empty set matches every state, so the checked
	 * entry must come first or checked tabs would never change color.
	 */
	private ColorStateList createTextColorStateList() {

		// checked color
		int checked = PbThemeManager.getInstance().getColorById("c_1_1");
		// unchecked color
		int unchecked = PbThemeManager.getInstance().getColorById("c_1_6");
		int[] colors = new int[] { checked, unchecked };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_checked };
		states[1] = new int[] {};
		// Return a ColorStateList object containing the given states and their
		// associated colors.
		return new ColorStateList(states, colors);
	}

	public void setConditionButtonEnable(short marketId,short subMarketId) {
		if(initialized) {
			for(int i = 0 ; i < getChildCount() ; i ++) {
				View view = getChildAt(i);
				if(view instanceof RadioButton) {
					RadioButton radioButton = (RadioButton)view;
					if(radioButton.getText().equals("条件单")) {
						boolean isEnable = PbYTZUtils.isConditionEnable(marketId,subMarketId);
						radioButton.setEnabled(isEnable);
					}
				}
			}
		}

	}

}
