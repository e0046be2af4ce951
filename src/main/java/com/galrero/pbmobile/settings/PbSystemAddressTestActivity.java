/*
 * Runs the system address page in test mode: sets isForTest for the trade adapter, hides the HQ
 * section and shows the trade section.
 */
package com.galrero.pbmobile.settings;

import android.view.View;

import com.galrero.pbmobile.R;

/**
 * 系统地址页面
 */
public class PbSystemAddressTestActivity extends PbSystemAddressActivity  {

	@Override
	protected void setAddressVisibility() {
		this.isForTest = true;
		View view = findViewById(R.id.ll_hq_address);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		view = findViewById(R.id.ll_trade_address);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
